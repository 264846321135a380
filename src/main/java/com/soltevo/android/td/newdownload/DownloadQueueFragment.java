/*
 * Shows the download queue held by TurboDownloadService as a list, redraws its rows on a
 * background timer and turns options-menu and context-menu picks into actions sent through
 * DownloadUtils. loadQueue wraps each Download in a RowMap under the keys "filename" and
 * "download" and adds it to downloadItems. rebuildAdapter then binds those rows to a
 * DownloadSimpleAdapter on listView, and updateRowView fills each visible row from its Download.
 * Almost all state is static, so every instance shares one list, adapter, receiver and timer
 * thread. initView must run first because every later step reads the shared activity;
 * resumeUpdates and pauseUpdates then bracket the lifecycle by registering the receiver and
 * starting or stopping the timer.
 */
package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.DrawableIds;
import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.ActivityResultCodes;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadSimpleAdapter;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.SegmentedDownloadProgressBar;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.BaseFragment;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.LoginSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Fields and most methods are static, so ListUpdateReceiver, QueueMessageHandler and the
 * background tasks can drive the list without holding a reference to a fragment instance.
 */
public class DownloadQueueFragment extends BaseFragment {

    /**
     * Rebuilt by every rebuildAdapter call. Its checkedItems table, keyed by Download.dbId, holds
     * the multi-select choice, and selectionMode tells whether that mode is on.
     */
    public static DownloadSimpleAdapter adapter;

    public static ListView listView;
    public static ProgressDialog progressDialog;
    
    /**
     * Cleared by loadQueue, and only when the service queue is non-empty.
     */
    public static ArrayList pendingItems = new ArrayList();
    
    /**
     * One RowMap per queued Download. It is handed to the adapter, and every row removal here is
     * followed by notifyDataSetChanged so the list redraws.
     */
    public static ArrayList<RowMap> downloadItems;

    /**
     * rowLayout is set in setupViews but replaced by DownloadUtils.getQueueRowLayout each time
     * rebuildAdapter runs.
     */
    public static int rowLayout, fileTypeId, fileNameId, listId;

    private static int layoutId;

    /**
     * runUiTimer keeps looping only while the current thread is the one stored here, so assigning
     * a new thread retires the old loop after its next tick.
     */
    private static volatile Thread timerThread;

    private static int fileTimeId;

    private static int gapId;

    public static boolean pendingSelection = false;

    private static TextView statusView;



    protected static String logTag = "QueueActivity";

    /**
     * Set by stopUiTimer and cleared by startTimer. It is volatile so the timer thread sees a
     * write made on the UI thread.
     */
    public static volatile boolean timerStopped = false;

    /**
     * When set, the next resumeUpdates with a listView reschedules the retry alarm and reloads the
     * list, then clears the flag.
     */
    public static boolean listDirty = false;

    /**
     * Monitor used only by stopUiTimer to wake threads waiting on it.
     */
    static Object lock = new Object();

    /**
     * When set, the next resumeUpdates with a listView scrolls the list to its last row and clears
     * the flag.
     */
    public static boolean pendingListRefresh = false;

    /**
     * Registered for AppConfig.downloadListUpdatedAction in resumeUpdates and unregistered in
     * pauseUpdates.
     */
    private static BroadcastReceiver downloadReceiver = new ListUpdateReceiver();

    /**
     * Created once by initHandler and passed to the rename, MD5 and URL dialogs so they can post
     * results back.
     */
    public static Handler queueHandler;

    /**
     * Holds the LoginSession.accountName that updateDownloadList last loaded for. A different
     * value forces a full reload.
     */
    protected static String lastDownloadDir = null;

    public int requestCode = ActivityResultCodes.SETTINGS;

    /**
     * Both comparators are built in the constructor with this fragment passed in, so each instance
     * has its own pair.
     */
    public Comparator sortByName;

    public Comparator sortByFileName;

    public DownloadQueueFragment() {
        sortByName = new NameComparator(this);
        sortByFileName = new FileNameComparator(this);
    }


    /**
     * Gathers completed rows in a first loop and removes them in a second. Removing inside the
     * scan would shift rows: with rows [A done, B done, C], dropping A at i=0 moves B to index 0
     * while i moves on to C, so B would stay. Files are kept, since the remove action gets
     * deleteFile false.
     */
    public static void clearCompleted() {
        ArrayList settledDownloads = new ArrayList();
        // Only the service queue is checked for null; the row scan itself reads downloadItems and
        // adapter.
        if (TurboDownloadService.downloadQueue != null) {
            for (int i = 0; i < downloadItems.size(); i++) {
                RowMap row = (RowMap) adapter.getItem(i);
                Download item = (Download) row.get("download");
                if (item.status == DownloadStatus.DOWNLOAD_COMPLETED) {
                    settledDownloads.add(row);
                    DownloadUtils.sendRemoveAction(activity, item, false);
                    // Tells the history tab to reload, since completed items leave the queue here.
                    HistoryFragment.pendingReload = true;
                }
            }

            for (int i = 0; i < settledDownloads.size(); i++) {
                RowMap row = (RowMap) settledDownloads.get(i);
                downloadItems.remove(row);
            }
            adapter.notifyDataSetChanged();
            // Moves focus to the gap view that setupViews found, away from the rows that were just
            // removed.
            statusView.requestFocusFromTouch();
        }

    }




    /**
     * Same as clearCompleted; kept as the entry point for the REMOVE_COMPLETED action.
     */
    public static void removeCompleted() {

        clearCompleted();

    }

    /**
     * The reset runs in ResetDownloadsTask on a low-priority background thread, so the UI thread
     * returns at once.
     */
    public static void enqueueAll() {
        Thread t = new Thread(new ResetDownloadsTask());
        t.setName("DownloadManagerItemEnqueueAll");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Sends one cancel-all action to the service. The redraw shows whatever status the Download
     * objects hold now; later status changes appear through the timer refresh.
     */
    public static void cancelAll() {
        DownloadUtils.sendCancelAllAction(activity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the service queue rather than the list rows. A cancel goes only to checked items that
     * are running or paused; checked items that are queued, failed or completed get nothing.
     */
    public static void cancelSelected() {

        if (TurboDownloadService.downloadQueue != null) {
            for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++) {
                Download download = (Download) TurboDownloadService.downloadQueue.get(i);
                if (adapter != null && adapter.checkedItems.containsKey(download.dbId)
                        && (download.status == DownloadStatus.DOWNLOAD_RUNNING
                        || download.status == DownloadStatus.DOWNLOAD_PAUSED)) {
                    DownloadUtils.sendCancelAction(activity, download);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while the service queue is null; otherwise EnqueueSelectedTask does the work on
     * a low-priority thread.
     */
    public static void enqueueSelected() {
        if (TurboDownloadService.downloadQueue != null) {
            Thread t = new Thread(new EnqueueSelectedTask());
            t.setName("DownloadManagerEnqueueSeleted");
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();

        }
    }

    /**
     * Sorts the service queue into running items (a), selected paused, queued, failed or canceled
     * items (b), and unselected items (c). It then sets maxConcurrent from a plus b and asks the
     * service to start only flagged items.
     */
    public static void startSelected() {
        if (TurboDownloadService.downloadQueue == null || adapter == null)
            return;
        final ArrayList a = new ArrayList();
        final ArrayList b = new ArrayList();
        final ArrayList c = new ArrayList();
        // Running downloads first, then the selected ones, then the rest
        for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++) {
            final Download d = (Download) TurboDownloadService.downloadQueue.get(i);
            if (d.status == DownloadStatus.DOWNLOAD_RUNNING) {
                a.add(d);
            } else {
                if (adapter.checkedItems.containsKey(d.dbId)) {
                    if (d.status == DownloadStatus.DOWNLOAD_PAUSED || d.status == DownloadStatus.DOWNLOAD_QUEUED) {
                        b.add(d);
                    } else if (d.status == DownloadStatus.DOWNLOAD_FAILED || d.status == DownloadStatus.DOWNLOAD_CANCELED) {

                        // A failed or canceled item is reset and set back to queued in turbo mode
                        // (normalMode false) before it joins the start set.
                        requeue(d, false);

                        b.add(d);
                    }
                    // Every selected item that is not running gets autoStart, including selected
                    // items in states not added to b.
                    d.autoStart = true;

                } else {
                    // Unselected items lose autoStart unless the service is resuming everything,
                    // so the forced-only start below passes over them.
                    if (!TurboDownloadService.resumeAll)
                        d.autoStart = false;
                    c.add(d);
                }
            }

        }

        a.addAll(b);
        // The count covers running plus selected startable items only. With 2 running and 3
        // selected paused items, a holds 5 entries here and maxConcurrent becomes 4; the
        // unselected items added next do not count.
        TurboDownloadService.maxConcurrent = a.size() - 1;
        a.addAll(c);
        // Passing false leaves autoStart as set above, and onlyforced restricts the service start
        // to items flagged here.
        boolean startAll = false;
        boolean onlyforced = true;
        applyQueueChange(startAll, onlyforced);
    }

    /**
     * Only checked items that are running get a pause action; other checked items are passed over.
     */
    public static void pauseSelected() {
        if (TurboDownloadService.downloadQueue != null) {
            for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++) {
                Download download = (Download) TurboDownloadService.downloadQueue.get(i);
                if (adapter != null && adapter.checkedItems.containsKey(download.dbId)) {
                    if (download.status == DownloadStatus.DOWNLOAD_RUNNING) {
                        DownloadUtils.sendPauseAction(activity, download);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same two-pass removal as clearCompleted, but only for checked rows. deleteFile is passed on
     * to the service's remove action.
     */
    public static void removeSelected(boolean deleteFile) {
        if (TurboDownloadService.downloadQueue != null) {
            ArrayList settledDownloads = new ArrayList();
            ArrayList itemsToRemove = new ArrayList();
            // Removal is deferred to the second loop for the same reason as in
            // clearCompleted: indexes must stay stable during the scan.
            for (int i = 0; i < downloadItems.size(); i++) {
                RowMap row = (RowMap) adapter.getItem(i);
                final Download item = (Download) row.get("download");
                if (adapter != null && adapter.checkedItems.containsKey(item.dbId)) {

                    // Files are only queued for deletion when the download is not in a
                    // transitional or running state; either way the row is dropped from the
                    // list.
                    if (deleteFile && item.status != DownloadStatus.DOWNLOAD_CANCELING
                            && item.status != DownloadStatus.DOWNLOAD_FAILING
                            && item.status != DownloadStatus.DOWNLOAD_RUNNING
                            && item.status != DownloadStatus.DOWNLOAD_PAUSING) {
                        itemsToRemove.add(item.getFilePath());
                    }
                    settledDownloads.add(row);
                    // The remove action is sent for every checked row with deleteFile as given,
                    // whatever the item's state.
                    DownloadUtils.sendRemoveAction(activity, item, deleteFile);

                }
            }

            for (int i = 0; i < settledDownloads.size(); i++) {
                RowMap row = (RowMap) settledDownloads.get(i);
                downloadItems.remove(row);
            }
            adapter.notifyDataSetChanged();

            statusView.requestFocusFromTouch();
        }
    }

    /**
     * supportInvalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, so
     * populateMenu rebuilds the labels for the current selection mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        DialogUtils.logDebug(logTag, "onResume On Resume Called");
        resumeUpdates();
        getActivity().supportInvalidateOptionsMenu();
    }


    /**
     * Registers the receiver first, then makes sure a timer is running, then acts on the pending
     * flags. It always clears ServiceState.pendingResume and HistoryFragment.pendingTabReset, even
     * when neither flag led to any work.
     */
    public static void resumeUpdates() {

        DialogUtils.logDebug(logTag, "onResumeStatic On Resume Called");

        registerReceivers();

        // A new timer thread is started only when none exists or the previous loop has been told
        // to stop; a previous thread still asleep then leaves its loop, as it is no longer
        // timerThread.
        if (timerThread == null || timerStopped) {
            startTimer();
        }
        // Both flags need listView. While it is null they stay set, and a later call handles them.
        if (listDirty && listView != null) {
            listDirty = false;

            DownloadUtils.scheduleRetryAlarm(activity);

            refreshList();
        }


        if (pendingListRefresh && listView != null) {
            pendingListRefresh = false;
            scrollToBottom();
        }

        ServiceState.pendingResume = false;

        HistoryFragment.pendingTabReset = false;

    }

    /**
     * Back goes through the exit confirmation with pauseAndExit false; exitApp passes true.
     */
    @Override
    public void goBack() {

        DialogUtils.logDebug(logTag, "onBackPressed()");
        final boolean runInBackground = false;
        onQuit(activity, runInBackground);

    }

    @Override
    public void onPause() {
        DialogUtils.logDebug(logTag, "onPause()");
        super.onPause();
        // pauseUpdates undoes what resumeUpdates set up in onResume, so the receiver and timer
        // live only while the fragment is resumed.
        pauseUpdates();
    }


    /**
     * Counterpart of resumeUpdates. After this, list-update broadcasts are ignored and the timer
     * thread ends after its current sleep.
     */
    public static void pauseUpdates() {
        DialogUtils.logDebug(logTag, "onPauseStatic()");

        unregisterReceivers();

        stopUiTimer();
    }


    public static void stopUiTimer() {
        DialogUtils.logDebug(logTag, "UI Time Listener Stopped");
        // Sets the flag; the running timer thread finishes its current sleep before it sees it
        // and exits. Threads that a restart replaced wait on lock for the flag and end here.
        timerStopped = true;
        // notifyAll has to be called while holding lock's monitor; otherwise Java throws
        // IllegalMonitorStateException.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Body of the timer thread. Each tick posts a RefreshTask to the main looper through
     * postUiUpdate, then sleeps AppConfig.updateIntervalMs.
     */
    public static void runUiTimer() {
        // The loop checks timerStopped only between ticks, so after stopUiTimer one more UI update
        // may still be posted before the thread ends. A thread that startTimer has replaced leaves
        // the loop too.
        while (!timerStopped && Thread.currentThread() == timerThread) {
            try {
                postUiUpdate();
                // Any exception, including an interrupt during sleep, is logged and the loop goes
                // on; only timerStopped or a newer timer thread ends it.
                Thread.sleep(AppConfig.updateIntervalMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Delegates to the static handler so the same logic also serves callers that hold no
        // fragment instance.
        return handleContextItem(item);
    }

    /**
     * Resolves the long-pressed row and maps the menu item id back to MenuAction by ordinal, then
     * runs the chosen action on that row's Download. Every id added to this context menu must
     * therefore be a MenuAction ordinal, as the add*Menu helpers use. An empty list or a stale
     * position returns true without any action.
     */
    static public boolean handleContextItem(MenuItem item) {
        boolean consumed;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (downloadItems == null || downloadItems.isEmpty() || info.position >= downloadItems.size())
            return true;

        RowMap i = downloadItems.get(info.position);


        Download d = (Download) i.get("download");

        // Indexes values() by the item id. An id that is not an ordinal throws
        // ArrayIndexOutOfBoundsException instead of reaching the default branch.
        MenuAction action = MenuAction.values()[item.getItemId()];

        switch (action) {
            case PAUSE:
                pauseAt(info.position);
                consumed = true;
                break;
            case CANCEL:
                cancelAt(info.position);
                updateAllRows();
                consumed = true;
                break;
            case OPEN:
                openCompletedAt(info.position);
                consumed = true;
                break;
            case REMOVE:
                removeItemAt(info.position, d, false);
                updateAllRows();
                consumed = true;
                break;
            // Uploads can resume only when AppConfig.resumableUploads is set. Otherwise the limit
            // check compares active downloads with the user's setting. restartAt then acts only on
            // paused or failed items; other states are left alone.
            case RESUME:
                if (d.isUpload && !AppConfig.resumableUploads) {
                    DialogUtils.showShortCenterToast(activity, "Resume for Uploads is not supported");
                } else {
                    int numActive = TurboDownloadService.countActive();
                    if (numActive >= SettingsActivity.getNumDownloads(activity)) {
                        TurboDownloadService.warnMaxConcurrent();

                        consumed = true;

                        break;
                    }
                    restartAt(info.position);
                }

                consumed = true;
                break;
            case OPENWITH:
                openWithAt(info.position);
                consumed = true;
                break;
            case OPEN_FOLDER:
                openFolderAt(info.position);
                consumed = true;
                break;
            case SHARE:
                FileUtils.shareFile(activity, d.getFilePath(), d.fileName, "");
                consumed = true;
                break;
            // requeue runs before the limit check, so when the limit is reached the item stays
            // reset and queued in turbo mode, and only the launch is skipped.
            case START_TURBO:
                requeue(d, false);
                d.isUpload = false;

                int numActive = TurboDownloadService.countActive();
                if (numActive >= SettingsActivity.getNumDownloads(activity)) {
                    TurboDownloadService.warnMaxConcurrent();

                    consumed = true;

                    break;
                }
                reloadAt(info.position);

                consumed = true;
                break;
            // EnqueueItemTask gets the whole menu info, so it resolves the row position itself on
            // a low-priority thread.
            case ENQUEUE:
                Thread t = new Thread(new EnqueueItemTask(info));
                t.setName("DownloadManagerItemEnqueue");
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
                consumed = true;
                break;
            case START_NORMAL:
                final boolean resume = true;
                // Normal mode means one thread: maxDownloaders is forced to 1 after requeue sets
                // normalMode.
                requeue(d, resume);
                d.maxDownloaders = 1;
                d.normalMode = true;
                d.isUpload = false;
                numActive = TurboDownloadService.countActive();
                if (numActive >= SettingsActivity.getNumDownloads(activity)) {
                    TurboDownloadService.warnMaxConcurrent();

                    consumed = true;

                    break;
                }
                reloadAt(info.position);
                consumed = true;
                break;
            case UPLOAD:
                onItemChanged(d);
                consumed = true;
                break;
            case RENAME:
                // All three dialog flags are passed as false.
                boolean isRename = false;
                boolean reloadNecessary = false;
                boolean copyToOther = false;

                DownloadUtils.showRenameDialog(d, activity, adapter,
                        isRename, reloadNecessary, queueHandler, copyToOther);

                consumed = true;
                break;
            case CHECK_MD5_HASH:
                // For uploads with no stored hash one is computed first; computeMd5Hash currently
                // returns null, so md5 stays null.
                if (d.isUpload && (d.md5 == null || d.md5.equals("")))
                    d.md5 = computeMd5Hash(d);
                DownloadUtils.calculateMd5(d, activity, queueHandler);
                consumed = true;
                break;
            case UPDATE_URL:
                DownloadUtils.showUpdateUrlDialog(d, activity, adapter, queueHandler);
                consumed = true;
                break;
            case SHOW_ERROR:
                showErrorAt(info.position);
                consumed = true;
                break;

            case PROPERTIES:

                DownloadUtils.showItemProperties(
                        activity, adapter, info.position);

                consumed = true;
                break;
            case PLAY:
                playAt(info.position);

                consumed = true;
                break;

            case PLAY_WITH:

                openInPlayerAt(info.position);

                consumed = true;
                break;

            case DEBUG_PROPERTIES:
                DownloadUtils.showProperties(activity, adapter, info.position);
                consumed = true;
                break;
            // Deletes the database record directly first, then sends the remove action with
            // deleteFile true and drops the row from the list.
            case REMOVE_AND_DELETE:

                removeFromQueue(d);
                removeItemAt(info.position, d, true);
                consumed = true;
                break;
            // Returning false lets the framework offer the item to other handlers.
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    public static void onItemChanged(Download d) {
    }

    public static String computeMd5Hash(Download d) {
        return null;

    }

    /**
     * Stores the resume flag as normalMode, then clears the item's progress with reset before it
     * is marked queued.
     */
    private static void requeue(final Download d, boolean resume) {
        d.normalMode = resume;
        d.reset();
        d.setStatus(DownloadStatus.DOWNLOAD_QUEUED, true);
    }

    /**
     * The flag is cleared before the new thread starts, so the new loop does not exit at once. A
     * previous thread now fails the timerThread check and ends after its sleep.
     */
    public static void startTimer() {
        timerStopped = false;
        timerThread = new Thread(new TimeListenerTask());
        timerThread.setName("DownloadManagerQueueTimer");
        timerThread.setPriority(Thread.MIN_PRIORITY);
        timerThread.start();
    }

    /**
     * Turns on media thumbnails in the shared image loader when the setting allows, then reloads
     * the whole list from the service queue.
     */
    static void refreshList() {
        DialogUtils.logDebug(logTag, "updateList()");
        if (SettingsActivity.isThumbnailsEnabled(activity) && DownloadUtils.imageLoader != null)
            DownloadUtils.imageLoader.mediaThumbnails = true;
        updateDownloadList(true, activity);
    }

    /**
     * Stores the host activity in the static field that every static method here reads.
     */
    @Override
    public void bindActivity() {
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        DialogUtils.logDebug(logTag, "onCreate()");

        super.onCreate(savedInstanceState);
    }

    /**
     * Only binds the activity. Views, adapter and listeners are built by the separate static
     * initView.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        DialogUtils.logDebug(logTag, "onViewCreated()");
        showSettings = false;
        bindActivity();
    }


    /**
     * Sets the shared activity before anything else, because each later step reads it. setupViews
     * must come before setListeners, which needs listView. updateDownloadList already rebuilds the
     * adapter and redraws the rows, and the next two calls do both again.
     */
    public static void initView(Activity act) {

        BaseFragment.activity = act;
        initHandler();
        initServiceIntent();

        setupAlarm();

        updateKeepScreenOn();

        DialogUtils.logDebug(logTag, "init()");


        setupViews();

        setListeners();

        updateDownloadList(true, act);

        rebuildAdapter();

        updateAllRows();
    }


    /**
     * An alarm is scheduled only when retry alarms are enabled in AppConfig and the user has
     * turned on auto-retry on interval.
     */
    public static void setupAlarm() {

        if (AppConfig.retryAlarmEnabled) {
            if (SettingsActivity.isAutoRetryOnInterval(activity)) {
                DialogUtils.logDebug(logTag, "Alarm Setting is on so setting next Alarm");
                scheduleAlarm(activity);
            }
        }
    }

    public static void scheduleAlarm(Activity a) {

        DownloadUtils.scheduleRetryAlarm(a);
    }

    /**
     * Gives the service an intent aimed at AppConfig.notificationActivityClass, built from the
     * current activity.
     */
    private static void initServiceIntent() {

        TurboDownloadService.intent = createServiceIntent();
    }


    public static Intent createServiceIntent() {
        return new Intent(activity, AppConfig.notificationActivityClass);
    }

    private static void registerReceivers() {
        DialogUtils.logDebug(logTag, "registerReceivers()");

        activity.registerReceiver(downloadReceiver, new IntentFilter(AppConfig.downloadListUpdatedAction));
    }


    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example when pauseUpdates runs twice. That case is logged and skipped.
     */
    private static void unregisterReceivers() {
        DialogUtils.logDebug(logTag, "unregisterReceivers()");
        try {
            activity.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            DialogUtils.logError(logTag, "Could not unregister receiver");
        }
    }


    /**
     * Creates the handler once; later initView calls reuse it.
     */
    private static void initHandler() {
        if (queueHandler == null)
            queueHandler = new QueueMessageHandler();
    }


    public static void handleMessage(Message msg) {
    }

    /**
     * Picks one of three paths. When accountName differs from lastDownloadDir, it reloads with the
     * database reinit. When the list is missing or replace is true, it reloads from the service
     * queue. Otherwise it keeps the rows. Example: after "a" was loaded, a switch to "b" takes the
     * first path and records "b", and a later call with the same "b" and replace false keeps the
     * list. A null accountName never takes the first path. The adapter is rebuilt and rows redrawn
     * in every case.
     */
    public static void updateDownloadList(boolean replace, Context context) {

        DialogUtils.logDebug(logTag, "updateDownloadList");

        // A change in LoginSession.accountName forces a full reload, database included, and
        // records the new value so the next call takes the cheaper path.
        if (LoginSession.accountName != null && !LoginSession.accountName.equals(lastDownloadDir)) {
            downloadItems = new ArrayList();
            loadQueue(true, context);
            lastDownloadDir = LoginSession.accountName;
        } else if (downloadItems == null || replace) {
            downloadItems = new ArrayList();
            loadQueue(false, context);
        }

        rebuildAdapter();

        updateAllRows();

    }


    @Override
    public void onDestroy() {

        DialogUtils.logDebug(logTag, "onDestroy()");

        super.onDestroy();

        // Only stops the timer thread; the receiver is unregistered earlier, in onPause.
        release();
    }


    public static void release() {

        stopUiTimer();
    }

    public static void onAdapterReset() {
    }

    /**
     * Stores the view ids in static fields and finds the list and gap views on the activity. When
     * AppConfig.hostSetsContentView is true, the host must already have set a layout holding these
     * ids.
     */
    public static void setupViews() {
        layoutId = getLayoutId();

        rowLayout = LayoutIds.queue_file_row;
        listId = ViewIds.list;
        fileTypeId = ViewIds.FILE_TYPE;
        fileNameId = ViewIds.FILE_NAME;
        fileTimeId = ViewIds.FILE_TIME;
        gapId = ViewIds.gap;

        if (!AppConfig.hostSetsContentView)
            activity.setContentView(layoutId);

        listView = (ListView) activity.findViewById(listId);

        listView.setItemsCanFocus(false);
        statusView = (TextView) activity.findViewById(gapId);

    }

    public static int getLayoutId() {
        return LayoutIds.download_list;
    }


    static void showDownloadFailed(String message) {
        DialogUtils.showLongBottomToast(activity.getApplicationContext(),
                "Download failed" + "\n" + "Refresh your page and try downloading using fewer " +
                        "\"Threads/Connections\"");
    }

    /**
     * Row clicks go to QueueItemClickListener. Long presses build their menu in
     * DownloadContextMenu, whose picks return through onContextItemSelected.
     */
    public static void setListeners() {
        listView.setOnItemClickListener(new QueueItemClickListener());

        listView.setOnCreateContextMenuListener(new DownloadContextMenu());
    }

    /**
     * Added only when the item has a URL and it is not the literal "EMPTY_URL". The label says
     * Restart or Start according to restart.
     */
    public static void addStartNormalMenu(ContextMenu menu, boolean restart, Download d) {
        if (d.url != null && !d.url.equals("EMPTY_URL"))
            menu.add(0, MenuAction.START_NORMAL.ordinal(), 0, ((restart) ? "Restart" : "Start") +
                    " (Normal Mode)");
    }

    public static void addUploadMenu(ContextMenu menu, boolean restart, Download d) {
        menu.add(0, MenuAction.UPLOAD.ordinal(), 0, "Upload");
    }

    public static void addStartTurboMenu(ContextMenu menu, boolean restart, Download d) {
        if (d.url != null && !d.url.equals("EMPTY_URL"))
            menu.add(0, MenuAction.START_TURBO.ordinal(), 0, ((restart) ? "Restart" : "Start") +
                    " (Turbo Mode)");
    }


    /**
     * Empties downloadItems and initializes the service database when it is absent or firstTime is
     * set. It then wraps each Download of the service queue, in queue order, in a new RowMap. A
     * null or empty queue leaves the list empty and is only logged.
     */
    public static void loadQueue(boolean firstTime, Context context) {

        DialogUtils.logDebug(logTag, "getQueueFromService");
        downloadItems.clear();

        if (TurboDownloadService.database == null || firstTime) {
            loadServiceQueue(context);
        }

        if (TurboDownloadService.downloadQueue != null &&
                !TurboDownloadService.downloadQueue.isEmpty()) {
            Iterator i = TurboDownloadService.downloadQueue.iterator();

            DialogUtils.logDebug(logTag, "Found Queue");

            pendingItems.clear();

            while (i.hasNext()) {
                final Download p = (Download) i.next();

                RowMap h = new RowMap();
                h.put("filename", p.fileName);
                h.put("download", p);
                downloadItems.add(h);
            }
        } else if (TurboDownloadService.downloadQueue == null) {
            DialogUtils.logDebug(logTag, "Queue is null");
        } else if (TurboDownloadService.downloadQueue.isEmpty()) {
            DialogUtils.logDebug(logTag, "Queue is empty");
        }

    }


    public static void loadServiceQueue(Context context) {
        TurboDownloadService.initDb(context);
    }

    /**
     * After the settings screen returns, the keep-screen-on flag and thumbnail setting are applied
     * again before the list reloads, so changed settings show at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        updateKeepScreenOn();
        if (SettingsActivity.isThumbnailsEnabled(activity) && DownloadUtils.imageLoader != null)
            DownloadUtils.imageLoader.mediaThumbnails = true;
        refreshList();
    }

    /**
     * Reads the user setting on each call; does nothing while listView is null.
     */
    public static void updateKeepScreenOn() {
        boolean showKeepScreenOn = SettingsActivity.isScreenOnEnabled(activity);
        if (listView != null)
            listView.setKeepScreenOn(showKeepScreenOn);
    }

    private static void scrollToBottom() {

        // Posting defers the scroll until the list has finished its current layout pass.
        listView.post(new ScrollToBottomTask());
    }

    /**
     * Updates one row in place without rebinding it. The adapter position becomes a child index by
     * subtracting the first visible position. Example: with row 10 first on screen, i=12 maps to
     * child 2, while i=5 maps to -5, getChildAt returns null, and the method returns.
     */
    private static void updateRowView(int i) {
        View convertView = listView.getChildAt(i - listView.getFirstVisiblePosition());
        if (convertView == null)
            return;
        final TextView fileTime = (TextView) convertView.findViewById(ViewIds.FILE_TIME);
        final SegmentedDownloadProgressBar fileProgress =
                (SegmentedDownloadProgressBar) convertView.findViewById(ViewIds.FILE_PROGRESS);
        final TextView speedView = (TextView) convertView.findViewById(ViewIds.speed_str);
        if (downloadItems == null || i >= downloadItems.size())
            return;

        RowMap row = downloadItems.get(i);

        Download d = (Download) row.get("download");

        final TextView fileSize = (TextView) convertView.findViewById(ViewIds.FILE_SIZE);
        final TextView debugInfo = (TextView) convertView.findViewById(ViewIds.FILE_DEBUG);
        final ImageView fileType = (ImageView) convertView.findViewById(ViewIds.FILE_TYPE);

        // The size text stays empty until something is known. Otherwise it reads read/total, and a
        // total of Long.MAX_VALUE shows as "Inf" for an unknown length.
        String str = "";
        if (d.totalBytesRead != 0 || d.contentLength != 0) {
            String tot = FormatUtils.formatFileSize(d.contentLength);
            if (d.contentLength == Long.MAX_VALUE)
                tot = "Inf";
            str = FormatUtils.formatFileSize(d.totalBytesRead) + "/" + tot;

        }


        if (AppConfig.debugFeatures) {
            debugInfo.setVisibility(View.VISIBLE);
            debugInfo.setText(d.debugLog.toString());
        }
        fileSize.setText(str);

        speedView.setText(d.speedText);

        // Detailed segments appear only when the item has a segment list, AppConfig allows it and
        // the user turned it on.
        DownloadUtils.updateSegmentBar(d, fileProgress, speedView, d != null && d.segmentList != null && AppConfig.allowSegmentsDetail && SettingsActivity.isShowSegmentsDetail(activity));

        // The status branch runs after the generic text above, so each state overwrites the speed
        // field. A completed item also replaces the size and time fields and fills the bar.
        if (d.status == DownloadStatus.DOWNLOAD_COMPLETED) {

            speedView.setText("Complete");
            fileProgress.showFullSegment();
            fileTime.setText("Time: " + d.elapsedText);
            String str2 = "";
            // Completed items show total/total unless debugFeatures is on, in which case the real
            // downloaded size is shown.
            if (AppConfig.debugFeatures)
                str2 = FormatUtils.formatFileSize(d.totalBytesRead) + "/" +
                        FormatUtils.formatFileSize(d.contentLength);
            else
                str2 = FormatUtils.formatFileSize(d.contentLength) + "/" + FormatUtils.formatFileSize(d.contentLength);
            fileSize.setText(str2);

        } else if (d.status == DownloadStatus.DOWNLOAD_PAUSED) {
            speedView.setText("Paused");
        } else if (d.status == DownloadStatus.DOWNLOAD_FAILED ||
                d.status == DownloadStatus.DOWNLOAD_FAILING) {

            speedView.setText("Failed");

        } else if (d.status == DownloadStatus.DOWNLOAD_QUEUED) {
            speedView.setText("Queued");
            fileTime.setText("");
            fileProgress.clearSegments();
        } else if (d.status == DownloadStatus.DOWNLOAD_CANCELED) {
            speedView.setText("Canceled");
        } else if (d.status == DownloadStatus.DOWNLOAD_CANCELING) {
            speedView.setText(d.speedText);
        } else if (d.status == DownloadStatus.DOWNLOAD_PAUSING) {
            speedView.setText(d.speedText);
        } else if (d.status == DownloadStatus.DOWNLOAD_RUNNING) {

            speedView.setText(d.speedText);

            if (d.etaText != null && !d.etaText.equals("")) {
                final String eta = d.etaText + " Remaining";

                fileTime.setText(eta);
            }

        }

        // With thumbnails on, a thumbnail loads for a video whose first chunk passed the minimum,
        // or for a completed image; any other item returns here. The tag carries the file path so
        // the loader can match the view it fills.
        if (SettingsActivity.isThumbnailsEnabled(activity)) {
            if (!((d.firstChunkExceedsMin() && FileUtils.isVideoFile(d.fileName) ||
                    d.status == DownloadStatus.DOWNLOAD_COMPLETED && FileUtils.isImageFile(d.fileName))))
                return;
            d.thumbnailShown = true;
            fileType.setTag(d.localDir + "/" + d.fileName);
            adapter.state.load(d.localDir + "/" + d.fileName, fileType, true);
        }
    }

    /**
     * Redraws every adapter row that has a Download. When the completion mode setting is 2,
     * completed rows are also removed from the queue as they are drawn, and the history tab is
     * told to reload.
     */
    public static void updateAllRows() {
        if (adapter == null || listView == null)
            return;

        for (int i = 0; i < adapter.getCount(); i++) {

            RowMap row = (RowMap) adapter.getItem(i);

            Download d = (Download) row.get("download");

            if (d != null) {
                updateRowView(i);

                if (d.status == DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.getCompletionMode(activity.getApplicationContext()) == 2) {
                    removeItemAt(i, d, false);
                    HistoryFragment.pendingReload = true;
                }
            }


        }
    }


    /**
     * The timer thread calls this, so RefreshTask is posted to the main looper; views may only be
     * changed on the UI thread.
     */
    static void postUiUpdate() {

        new Handler(Looper.getMainLooper()).post(new RefreshTask());
    }


    /**
     * Tells the service first, then drops the row by index. The index must match downloadItems at
     * the time of the call.
     */
    private static void removeItemAt(int i, Download d, boolean deleteFile) {
        DownloadUtils.sendRemoveAction(activity, d, deleteFile);

        downloadItems.remove(i);
        adapter.notifyDataSetChanged();

    }


    /**
     * Deletes the record from the service database directly, without going through a service
     * action.
     */
    private static void removeFromQueue(Download d) {
        TurboDownloadService.database.deleteDownload(d);
    }

    private static void showErrorAt(int i) {

        Download item = (Download) ((RowMap) adapter.getItem(i)).get("download");

        showError(item);
    }

    /**
     * The dialog renders HTML, so newlines become <br>. A null errorMessage shows only
     * AppConfig.errorDialogSuffix.
     */
    private static void showError(Download item) {
        String msg = "";
        if (item.errorMessage != null)
            msg = item.errorMessage.replaceAll("\n", "<br>");
        DialogUtils.showHtmlNoticeDialog("Download failed", msg + AppConfig.errorDialogSuffix,
                activity);
    }


    /**
     * Hands the already requeued Download to the service launcher; the START_TURBO and
     * START_NORMAL actions call this after the limit check.
     */
    private static void reloadAt(int i) {

        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");

        DownloadUtils.launchDownloadService(activity, d, false);
    }


    private static void pauseAt(int i) {
        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");


        if (d.status == DownloadStatus.DOWNLOAD_RUNNING) {
            DownloadUtils.sendPauseAction(activity, d);
        }
    }

    /**
     * Only paused or failed items get a resume action; rows in any other state are ignored.
     */
    private static void restartAt(int i) {
        Download item = (Download) ((RowMap) adapter.getItem(i)).get("download");


        if (item.status == DownloadStatus.DOWNLOAD_PAUSED ||
                item.status == DownloadStatus.DOWNLOAD_FAILED) {
            DownloadUtils.sendResumeAction(activity, item, false);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Opens the file at localDir + "/" + fileName, but only once the download has completed.
     */
    protected static void openCompletedAt(int i) {

        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");

        if (d.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            FileUtils.openFile(activity, d.localDir + "/" + d.fileName);
        }
    }

    private static void openFolderAt(int i) {
        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");
        FileUtils.openFolder(activity, d.localDir);

    }

    /**
     * Opens the partly written file while the download is running or paused, so media can play
     * before it finishes.
     */
    private static void playAt(int i) {
        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");

        if (d.status == DownloadStatus.DOWNLOAD_RUNNING || d.status == DownloadStatus.DOWNLOAD_PAUSED) {
            FileUtils.openFile(activity, d.localDir + "/" + d.fileName);
        }
    }


    private static void openInPlayerAt(int i) {
        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");

        if (d.status == DownloadStatus.DOWNLOAD_RUNNING || d.status == DownloadStatus.DOWNLOAD_PAUSED) {
            FileUtils.openFileWithChooser(activity, d.localDir + "/" + d.fileName);
        }
    }


    /**
     * Reads the row from downloadItems rather than the adapter, unlike the other *At helpers.
     */
    public static void openWithAt(int i) {
        Download d = (Download) downloadItems.get(i).get("download");

        if (d.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            FileUtils.openFileWithChooser(activity, d.localDir + "/" + d.fileName);
        }
    }


    /**
     * Creates the shared ImageLoader only once, then a fresh adapter that maps the "filename" key
     * to fileNameId and uses the current row layout and thumbnail size. The adapter is set on
     * listView only when the list exists.
     */
    public static void rebuildAdapter() {

        if (DownloadUtils.imageLoader == null)
            DownloadUtils.imageLoader =
                    new ImageLoader(activity.getApplicationContext(), DrawableIds.download_small, null);

        rowLayout = DownloadUtils.getQueueRowLayout(activity);
        adapter = new DownloadSimpleAdapter(
                activity, downloadItems,
                rowLayout, new String[]{"filename"}, new int[]{fileNameId},
                DrawableIds.download_small, DownloadUtils.imageLoader);

        final int sizePx = DownloadUtils.getThumbnailSize(activity);

        adapter.setIconSize(sizePx);

        if (listView != null) {

            listView.setAdapter(adapter);

            listView.setItemsCanFocus(false);

            listView.setFastScrollEnabled(false);
        }

        onAdapterReset();

        // Any exception from dismiss is ignored, including when progressDialog is null or not
        // showing.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }


    @Override
    public void openSettings() {
        // The result comes back through onActivityResult, which reapplies settings and reloads the
        // list.
        startActivityForResult(createSettingsIntent(), ActivityResultCodes.settingsRequest);
    }

    public Intent createSettingsIntent() {

        return new Intent(activity.getBaseContext(), AppConfig.settingsActivityClass);

    }


    public static Intent createAddDownloadIntent() {
        return new Intent(activity.getBaseContext(), AppConfig.newDownloadActivityClass);
    }

    /**
     * Builds a Yes/Cancel dialog. When a description is given, a row holds the description on the
     * left and a checkbox on the right. The checkbox is always handed to ActionClickListener,
     * which performs the action on Yes; without a description it is never shown and stays
     * unchecked. Child views are themed with the resource that android.R.attr.alertDialogTheme
     * resolves to.
     */
    public static void showConfirmDialog(
            final Activity activity, final Handler handler, final MenuAction action,
            String title, String description) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedValue, false);
        final CheckBox deleteBox = new CheckBox(new ContextThemeWrapper(activity, typedValue.data));

        RelativeLayout relativeLayout =
                new RelativeLayout(new ContextThemeWrapper(activity, typedValue.data));

        if (description != null) {
            TextView textViewLeft = new TextView(new ContextThemeWrapper(activity, typedValue.data));
            textViewLeft.setText(description);
            textViewLeft.setEnabled(true);
            textViewLeft.setVisibility(View.VISIBLE);
            textViewLeft.setId(33334444);
            RelativeLayout.LayoutParams paramsLeft =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView(textViewLeft, paramsLeft);


            RelativeLayout.LayoutParams paramsRight =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(deleteBox, paramsRight);


            alertDialog.setView(relativeLayout);

        }

        alertDialog.setButton("Yes", new ActionClickListener(action, deleteBox));
        alertDialog.setButton2("Cancel", new DialogDismissListener(alertDialog));
        alertDialog.setOnCancelListener(new DialogCancelListener(alertDialog));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();


    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The result of handleMenuItem is not used; super decides what is returned.
        handleMenuItem(item);

        return super.onOptionsItemSelected(item);
    }


    /**
     * Matches the item id against MenuAction ordinals, the ids populateMenu assigns. Most bulk
     * actions only open a confirmation dialog; the work happens in ActionClickListener once Yes is
     * pressed. Titles switch to "Selected" wording in selection mode. ADD, MULTISELECT, SELECTALL
     * and UNSELECTALL act at once. Ids not listed, SETTINGS included, return false.
     */
    public static boolean handleMenuItem(final MenuItem item) {
        boolean consumed;
        if (item.getItemId() == MenuAction.ADD.ordinal()) {

            Intent intent = createAddDownloadIntent();
            launchAddDownload(activity, intent);

            consumed = true;
        } else if (item.getItemId() == MenuAction.CANCELALL.ordinal()) {

            String title = adapter.selectionMode ? "Cancel Selected Downloads?" : "Cancel all Downloads?";


            showConfirmDialog(activity, queueHandler, MenuAction.CANCELALL, title, null);
            consumed = true;
        } else if (item.getItemId() == MenuAction.ENQUEUEALL.ordinal()) {
            String title = adapter.selectionMode ? "Enqueue/Reset Selected Downloads?" : "Enqueue/Reset all Downloads?";

            showConfirmDialog(activity, queueHandler, MenuAction.ENQUEUEALL, title, null);
            consumed = true;

        } else if (item.getItemId() == MenuAction.STARTQUEUE.ordinal()) {

            showConfirmDialog(activity, queueHandler, MenuAction.STARTQUEUE, "Start Queue?", null);
            consumed = true;
        } else if (item.getItemId() == MenuAction.MULTISELECT.ordinal()) {

            if (!adapter.selectionMode) {
                enterMultiSelect(activity);
            } else
                exitMultiSelect(activity);

            consumed = true;
        } else if (item.getItemId() == MenuAction.SELECTALL.ordinal()) {
            if (adapter.selectionMode)
                selectAll(activity);

            consumed = true;
        } else if (item.getItemId() == MenuAction.UNSELECTALL.ordinal()) {
            if (adapter.selectionMode)
                clearSelection(activity);
            consumed = true;
        } else if (item.getItemId() == MenuAction.START_SELECTED.ordinal()) {

            showConfirmDialog(activity, queueHandler, MenuAction.START_SELECTED,
                    "Start Selected Downloads?", null);
            consumed = true;

        } else if (item.getItemId() == MenuAction.ENQUEUE_SELECTED.ordinal()) {
            showConfirmDialog(activity, queueHandler, MenuAction.ENQUEUE_SELECTED,
                    "Enqueue/Start Selected Downloads?", null);

            consumed = true;

        } else if (item.getItemId() == MenuAction.CLEAR_SELECTED.ordinal()) {

            // The delete-from-disk checkbox is offered only when AppConfig.offerDeleteFromDisk is
            // set.
            String description = AppConfig.offerDeleteFromDisk ? "Delete from Disk?" : null;

            showConfirmDialog(activity, queueHandler, MenuAction.CLEAR_SELECTED,
                    "Clear Selected Downloads?", description);
            consumed = true;
        } else if (item.getItemId() == MenuAction.REMOVEALL.ordinal()) {

            String title = adapter.selectionMode ? "Remove Selected Items?" : "Remove all Items?";
            String description = AppConfig.offerDeleteFromDisk ? "Delete from Disk?" : null;

            showConfirmDialog(activity, queueHandler, MenuAction.REMOVEALL, title, description);
            consumed = true;

        } else if (item.getItemId() == MenuAction.REMOVE_COMPLETED.ordinal()) {

            showConfirmDialog(activity, queueHandler, MenuAction.REMOVE_COMPLETED,
                    "Clear Completed Downloads from Queue?", null);
            consumed = true;
        } else if (item.getItemId() == MenuAction.PAUSEALL.ordinal()) {
            String title = adapter.selectionMode ? "Pause Selected Downloads?" : "Pause all Downloads?";

            showConfirmDialog(activity, queueHandler, MenuAction.PAUSEALL, title, null);
            consumed = true;
        } else if (item.getItemId() == MenuAction.PAUSE_SELECTED.ordinal()) {
            showConfirmDialog(activity, queueHandler, MenuAction.PAUSE_SELECTED,
                    "Pause Selected Downloads?", null);

            consumed = true;
        } else if (item.getItemId() == MenuAction.CANCEL_SELECTED.ordinal()) {
            showConfirmDialog(activity, queueHandler, MenuAction.CANCEL_SELECTED,
                    "Cancel Selected Downloads?", null);

            consumed = true;
        } else
            consumed = false;
        return consumed;
    }


    /**
     * With startAll true, every queued Download is flagged autoStart before the service call.
     * onlyforced is passed through to DownloadUtils.startDownloadsService.
     */
    static void applyQueueChange(boolean startAll, boolean onlyforced) {
        if (startAll) {
            if (TurboDownloadService.downloadQueue != null)
                for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++)
                    ((Download) TurboDownloadService.downloadQueue.get(i)).autoStart = true;
        }

        DownloadUtils.startDownloadsService(activity, false, onlyforced);
    }


    /**
     * pauseAndExit comes from the caller; the title and proceedInBackground false are fixed here.
     */
    public void onQuit(Activity activity, final boolean pauseAndExit) {
        DialogUtils.logDebug(logTag, "onQuit()");

        final String dialogTitle = "Pause downloads and Exit?";

        final boolean proceedInBackground = false;

        new DownloadUtils().confirmExit(activity, pauseAndExit, dialogTitle, proceedInBackground);

    }

    @Override
    public void exitApp() {

        final boolean pauseAndExit = true;

        onQuit(activity, pauseAndExit);


    }

    /**
     * A fresh Hashtable drops any earlier selection when the mode is entered.
     */
    private static void enterMultiSelect(Activity activity) {
        if (adapter != null) {
            adapter.selectionMode = true;
            adapter.checkedItems = new Hashtable();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores each row's dbId under itself in checkedItems, skipping ids already present.
     */
    private static void selectAll(Activity activity) {
        if (downloadItems != null) {
            for (int i = 0; i < downloadItems.size(); i++) {
                RowMap row = (RowMap) adapter.getItem(i);
                final Download item = (Download) row.get("download");
                if (adapter != null && !adapter.checkedItems.containsKey(item.dbId))
                    adapter.checkedItems.put(item.dbId, item.dbId);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties checkedItems but leaves selection mode on.
     */
    private static void clearSelection(Activity activity) {
        if (downloadItems != null) {
            adapter.checkedItems.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Leaving the mode also discards the selection, so re-entering starts with none checked.
     */
    private static void exitMultiSelect(Activity activity) {
        if (adapter != null) {
            adapter.selectionMode = false;
            adapter.checkedItems = new Hashtable();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        populateMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adds menu items whose ids are MenuAction ordinals, matching handleMenuItem. Selection mode
     * swaps the all-item commands for selected-item ones, so only one set is ever shown. Without
     * an adapter neither set appears.
     */
    public static void populateMenu(Menu menu) {
        String mA = " All";
        String mQ = " Queue";
        String mM = "Multi Select";
        // Labels switch to "Selected" only when multiSelectEnabled is set and selection mode is
        // active.
        if (AppConfig.multiSelectEnabled && adapter != null && adapter.selectionMode) {
            mM = "Single Select";
            mA = " Selected";
            mQ = " Selected";
        }

        MenuItem item = menu.add(0, MenuAction.ADD.ordinal(), 0, "Add Download");

        item.setIcon(android.R.drawable.ic_menu_add);

        item = menu.add(0, MenuAction.SETTINGS.ordinal(), 0, "Settings");

        item.setIcon(android.R.drawable.ic_menu_preferences);

        item = menu.add(0, MenuAction.STARTQUEUE.ordinal(), 0, "Start/Resume Queue");

        item.setIcon(android.R.drawable.ic_menu_recent_history);

        if (AppConfig.multiSelectEnabled) {
            item = menu.add(0, MenuAction.MULTISELECT.ordinal(), 0, mM);

            item.setIcon(android.R.drawable.ic_menu_set_as);

        }

        item = menu.add(0, MenuAction.REMOVE_COMPLETED.ordinal(), 0, "Clear Completed");

        item.setIcon(android.R.drawable.ic_menu_delete);

        if (adapter != null && !adapter.selectionMode) {
            item = menu.add(0, MenuAction.PAUSEALL.ordinal(), 0, "Pause All");
            item.setIcon(android.R.drawable.ic_media_pause);
        }

        if (adapter != null && adapter.selectionMode) {
            item = menu.add(0, MenuAction.SELECTALL.ordinal(), 0, "Select All");
            item.setIcon(android.R.drawable.ic_menu_agenda);

            item = menu.add(0, MenuAction.UNSELECTALL.ordinal(), 0, "UnSelect All");
            item.setIcon(android.R.drawable.ic_menu_agenda);

            item = menu.add(0, MenuAction.START_SELECTED.ordinal(), 0, "Start/Resume" + mQ);
            item.setIcon(android.R.drawable.ic_menu_recent_history);

            item = menu.add(0, MenuAction.PAUSE_SELECTED.ordinal(), 0, "Pause" + mA);
            item.setIcon(android.R.drawable.ic_media_pause);

            item = menu.add(0, MenuAction.CANCEL_SELECTED.ordinal(), 0, "Cancel" + mA);
            item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);


            item = menu.add(0, MenuAction.CLEAR_SELECTED.ordinal(), 0, "Clear" + mA);
            item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

            item = menu.add(0, MenuAction.ENQUEUE_SELECTED.ordinal(), 0, "Enqueue/Reset" + mA);
            item.setIcon(android.R.drawable.ic_menu_rotate);

        }

        if (adapter != null && !adapter.selectionMode)
            menu.add(0, MenuAction.CANCELALL.ordinal(), 0, "Cancel" + mA).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        if (adapter != null && !adapter.selectionMode)
            menu.add(0, MenuAction.REMOVEALL.ordinal(), 0, "Clear" + mA).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        if (adapter != null && !adapter.selectionMode)
            menu.add(0, MenuAction.ENQUEUEALL.ordinal(), 0, "Reset/Enqueue" + mA).setIcon(android.R.drawable.ic_menu_rotate);

        // Every item may move to the action bar when there is room; the rest stay in the overflow
        // menu.
        for (int i = 0; i < menu.size(); i++)
            MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

    }

    /**
     * Resets a finished, paused, queued or canceled item and marks it queued, passing restart on
     * to setStatus.
     */
    static void requeueAt(int position, boolean restart) {
        Download d = (Download) ((RowMap) adapter.getItem(position)).get("download");
        // Downloads that are still active are left untouched
        if (d.status == DownloadStatus.DOWNLOAD_RUNNING || d.status == DownloadStatus.DOWNLOAD_PAUSING ||
                d.status == DownloadStatus.DOWNLOAD_FAILING || d.status == DownloadStatus.DOWNLOAD_CANCELING) {
            return;
        } else {
            d.reset();
            d.setStatus(DownloadStatus.DOWNLOAD_QUEUED, restart);
        }
    }

    /**
     * Sends a remove action for each item in the service queue. downloadItems and the adapter are
     * not changed here.
     */
    static void removeAll(boolean deleteFiles) {

        for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++) {

            final Download p = (Download) TurboDownloadService.downloadQueue.get(i);
            DownloadUtils.sendRemoveAction(activity, p, deleteFiles);
        }
    }

    /**
     * One pause-all action to the service, then a redraw from the current Download states.
     */
    static void pauseAll() {
        DownloadUtils.sendPauseAllAction(activity);
        adapter.notifyDataSetChanged();
    }


    private static void cancelAt(int i) {

        Download d = (Download) ((RowMap) adapter.getItem(i)).get("download");

        DownloadUtils.sendCancelAction(activity, d);
    }


    /**
     * Needs mounted external storage; otherwise it shows a toast. The intent gets an empty "url"
     * extra, and the result returns under addDownloadRequest. A failure to start, such as an
     * unresolved activity, is logged.
     */
    public static void launchAddDownload(Activity activity, final Intent intent) {

        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {

            DialogUtils.showLongBottomToast(activity.getApplicationContext(), "Error: SD card is not mounted");

        } else {
            try {
                Bundle extras = new Bundle();
                extras.putString("url", "");
                intent.putExtras(extras);
                activity.startActivityForResult(intent, ActivityResultCodes.addDownloadRequest);

            } catch (Exception e) {
                DialogUtils.logError(logTag, e.getMessage());

            }
        }
    }

}
