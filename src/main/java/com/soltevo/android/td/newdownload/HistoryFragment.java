/*
 * Lists completed downloads from the service database in a ListView and supports sorting,
 * multi-select, clearing, and actions on single items. Nearly all state is static: historyItems
 * holds one RowMap per Download under the keys "filename", "download" and "date", the adapter
 * renders that same list, and each operation changes historyItems and then calls
 * notifyDataSetChanged. initView has to run first, because it loads resource ids, finds the list
 * view, sets listeners and creates historyItems before loadHistory fills it. Sorting flips the
 * static ascending flag on the matching comparator class, and sortMode records the last chosen
 * sort so the sort dialog can preselect it.
 */
package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.DrawableIds;
import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.ActivityResultCodes;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DateComparator;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.FilenameComparator;
import com.soltevo.android.td.lib.HistoryDownloadSimpleAdapter;
import com.soltevo.android.td.lib.TypeComparator;
import com.soltevo.android.td.lib.SizeComparator;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.BaseFragment;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public class HistoryFragment extends BaseFragment{

    /**
     * Set by initView and null until then, which is why most methods check it before use.
     */
    public static ListView listView;

    /**
     * Resource ids below are filled in by loadResourceIds before the layout is inflated or the
     * list view is looked up.
     */
    private static int layoutId;
    public static int listViewId;
    public static int rowLayoutId;

    public static int typeColumnId;
    public static int nameColumnId;
    private static int dateColumnId;


    public static ArrayList visibleDownloads = new ArrayList();
    protected static String logTag = "HistoryActivity";

    public static boolean pendingReload = false;    //Reloads the list on next resume.
    /**
     * When set, the next onResume clears it and calls resetTabSelection once.
     */
    public static boolean pendingTabReset = false;

    /**
     * Shared comparator instances; each sort sets the direction through the comparator class's
     * static ascending field before Collections.sort runs.
     */
    public static FilenameComparator nameSorter = new FilenameComparator ();
    public static DateComparator dateSorter = new DateComparator ();
    public static TypeComparator typeSorter = new TypeComparator ();
    public static SizeComparator sizeSorter = new SizeComparator ();
    /**
     * Result of the last fetchDownloads call, replaced on every reload.
     */
    protected static ArrayList downloads;
    /**
     * Index of the last sort: 0 name, 1 date, 2 type, 3 size. This matches the label order in
     * showSortDialog and is used there as the preselected choice.
     */
    private static int sortMode = 0;
    /**
     * Rebuilt by setupAdapter each time loadHistory finds downloads, and null before the first
     * successful load.
     */
    static HistoryDownloadSimpleAdapter adapter;

    /**
     * Backing list of the adapter; sorts and removals work on it in place so the adapter sees them
     * after notifyDataSetChanged.
     */
    public static ArrayList historyItems;

    /**
     * Dismissed at the end of setupAdapter; any failure there, such as a null dialog, is
     * swallowed.
     */
    public static ProgressDialog progressDialog;

    String appId = "TURBOD";

    public String scanningLabel ="Scanning";
    public String waitMessage = "Please Wait...";
    public boolean ready = false;
    public int requestCode = ActivityResultCodes.SETTINGS;

    @Override
    public void setup(){
        // The static handler is passed to the rename, MD5 and confirm dialogs started from the
        // static methods below.
        handler = new HistoryMessageHandler(this);
    }

    /**
     * Deletes idle downloads from the database first, then empties the in-memory list; a null list
     * or adapter is skipped, so this works before initView has run.
     */
    public static void clearHistory(){

        TurboDownloadService.database.deleteIdleDownloads();

        if(historyItems != null) historyItems.clear();
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter over historyItems that maps "filename" to the name column and "date" to
     * the date column, sizes icons to the thumbnail size, and attaches it to the list view if one
     * exists.
     */
    public static void setupAdapter(Activity activity)
    {
        // The image loader is created on the first call only and reused by every later adapter.
        if(DownloadUtils.imageLoader == null)DownloadUtils.imageLoader=new ImageLoader(activity.getApplicationContext(), DrawableIds.download_small, null);
        rowLayoutId = DownloadUtils.getHistoryRowLayout(activity);
        adapter = new HistoryDownloadSimpleAdapter(activity,
                historyItems,
                rowLayoutId,
                new String[]{"filename", "date"},
                new int[]{nameColumnId, dateColumnId},
                DrawableIds.download_small,
                DownloadUtils.imageLoader);
        adapter.setIconSize(DownloadUtils.getThumbnailSize(activity));
        if(listView != null) {
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(false);
            listView.setFastScrollEnabled(false);
        }
        // onLoaded is an empty hook here, called after the adapter is attached and before the
        // progress dialog is closed.
        onLoaded(activity);
        // Wrapped so that a missing or already closed dialog does not interrupt loading.
        try{
            progressDialog.dismiss();
        }
        catch(Exception ex){}
    }

    public Intent createSettingsIntent(){
        return new Intent(activity.getBaseContext(),  AppConfig.settingsActivityClass);
    }

    /**
     * Synchronized on the class so two reloads cannot interleave clearing and refilling
     * historyItems. Requires historyItems to be non-null, which initView ensures. When no
     * downloads come back, the list stays empty and no new adapter is built.
     */
    public static synchronized void loadHistory(Activity activity) {
        historyItems.clear();
        fetchDownloads(activity);
        if (downloads != null && !downloads.isEmpty())
        {
            Iterator iterator = downloads.iterator();
            visibleDownloads.clear();
            while (iterator.hasNext())
            {
                Download download = (Download)iterator.next();
                RowMap temp = new RowMap();

                temp.put("filename", download.fileName);
                temp.put("download", download);
                // The date column shows download.extraParam, not a date computed here.
                temp.put("date", download.extraParam);
                historyItems.add(temp);
            }

            setupAdapter(activity);

        }
    }

    public static void fetchDownloads(Activity activity){
            // Queries completed downloads with a null second argument and stores them in the
            // static field that loadHistory reads.
            downloads = TurboDownloadService.database.getCompletedDownloads(activity, null );
    }

    /**
     * The position is an adapter position. The database record is deleted first, then the same
     * RowMap object is removed from historyItems.
     */
    private static void removeItemAt(int position)
    {
        RowMap item = (RowMap)adapter.getItem(position);
        Download download = (Download)item.get("download");
        TurboDownloadService.database.deleteDownload(download);
        historyItems.remove(item);
        adapter.notifyDataSetChanged();
    }
    // Deletes the file at the given path in the background.
    private static void deleteFile(String path)
    {
        FileUtils.deleteFileInBackground(path);
    }
    /**
     * The full path is built as localDir + "/" + fileName, for example "/sdcard/dl" and "a.zip"
     * give "/sdcard/dl/a.zip".
     */
    public static void openFile(int position)
    {
        RowMap item = (RowMap)adapter.getItem(position);
        Download download = (Download)item.get("download");
        FileUtils.openFile(activity, download.localDir + "/" + download.fileName);
    }
    protected static void openWith(int position)
    {
        RowMap item = (RowMap)adapter.getItem(position);
        Download download = (Download)item.get("download");
        FileUtils.openFileWithChooser(activity, download.localDir + "/" + download.fileName);
    }
    private static void openFolder(int position)
    {
        RowMap item = (RowMap)adapter.getItem(position);
        Download download = (Download)item.get("download");
        FileUtils.openFolder(activity, download.localDir);
    }
    /**
     * Does nothing when no adapter exists yet. forceRestart is set on the stored Download before
     * it goes to the service, and the toast text follows isUpload.
     */
    private static void restartDownload(int position)
    {
        if (adapter != null)
        {
            RowMap item = (RowMap)adapter.getItem(position);
            Download download = (Download)item.get("download");
            // isUpload is kept, so an upload entry restarts as an upload.
            download.forceRestart = true;
            DownloadUtils.launchDownloadService(activity, download, false);
            if(download.isUpload) {
                DialogUtils.showShortBottomToast(activity.getApplicationContext(), "Upload Restarting");
            }
            else
            {
                DialogUtils.showShortBottomToast(activity.getApplicationContext(), "Download Restarting");
            }
            //Switch back to the first tab.
            resetTabSelection();
        }
    }

    /**
     * Supports two hosts: an action bar with navigation items, or a parent TabActivity; either way
     * tab 0 is selected.
     */
    public static void resetTabSelection() {
        if(activity !=null && activity instanceof ActionBarActivity && ((ActionBarActivity)activity).getSupportActionBar() != null)
        {
            // The queue fragment is flagged to refresh before the tab switch, so it reloads when
            // it becomes visible.
            DownloadQueueFragment.pendingListRefresh = true;
            ((ActionBarActivity)activity).getSupportActionBar().setSelectedNavigationItem(0);
        }
        else if(activity.getParent() != null && activity.getParent() instanceof TabActivity){
            TabActivity parentActivity = (TabActivity)activity.getParent();
            parentActivity.getTabHost().setCurrentTab(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After any returning activity, such as settings, the keep-screen-on preference is read
        // again and applied.
        super.onActivityResult(requestCode, resultCode, intent);
        updateKeepScreenOn();
    }

    @Override
    public void goBack() {
        confirmExit(activity, false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return handleContextItem(item);
    }

    /**
     * Always returns true. When the list is null or empty, or the position is past its end, it
     * returns without acting.
     */
    public static boolean handleContextItem(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        if (historyItems == null || historyItems.isEmpty() || info.position >= historyItems.size()) {
            return true;
        }
        RowMap temp = (RowMap)historyItems.get(info.position);
        Download useDownload = (Download)temp.get("download");

        //handle click
        MenuAction action = MenuAction.values()[item.getItemId()];
        switch(action)
        {
            case OPEN:
                openFile(info.position);
                break;
            case OPEN_FOLDER:
                openFolder(info.position);
                break;
            case OPENWITH:
                openWith(info.position);
                break;
            case SHARE:
                // Shares the file at the download's file path with its file name and an empty
                // third argument.
                FileUtils.shareFile(activity, useDownload.getFilePath(), useDownload.fileName, "");
                break;
            case RENAME:
                // Passes the adapter and handler along so the rename dialog can refresh the list
                // and report back.
                DownloadUtils.showRenameDialog(useDownload, activity, adapter, false, false, handler, false);
                break;
            case RESTART:
                restartDownload(info.position);
                break;
            case CLEAR:
                removeItemAt(info.position);
                break;
            case PROPERTIES:
                DownloadUtils.showItemProperties(activity, adapter, info.position);
                break;
            // The path is read from useDownload before the row is removed; the file delete is
            // queued in the background while the record and row go right away.
            case CLEAR_AND_DELETE:
                deleteFile(useDownload.getFilePath());
                removeItemAt(info.position);
                break;
            case DEBUG_PROPERTIES:
                DownloadUtils.showProperties(activity, adapter, info.position);
                break;
            case CHECK_MD5_HASH:
                // The hash is computed with the handler passed in, through which the result is
                // reported.
                DownloadUtils.calculateMd5(useDownload, activity, handler);

                break;
            case UPLOAD:
                showOverwriteDialog(useDownload);
                break;
        }
        return true;
    }


    /**
     * Builds a Yes/Cancel dialog. The check box and tips text are placed in the view only when
     * tips is non-null, but the check box is always passed to the Yes listener, so it stays
     * unchecked whenever it is not shown.
     */
    public static void showConfirmDialog(final Activity activity, final Handler handler, final MenuAction action, String title, String tips)
    {
        AlertDialog.Builder builder =  new AlertDialog.Builder(activity);


        final AlertDialog dialog = builder.create();
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedvalueattr, false);

        dialog.setTitle(title);
        final CheckBox checkBox = new CheckBox(activity);

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        // With tips set, the text is aligned left and vertically centred and the check box is
        // aligned right, both in a RelativeLayout.
        if(tips != null)
        {
            TextView tipsText = new TextView(activity);
            tipsText.setText(tips);
            tipsText.setPadding(20, 0, 20, 0);
            tipsText.setGravity(Gravity.CENTER_VERTICAL);
            tipsText.setEnabled(true);
            tipsText.setVisibility(View.VISIBLE);
            final int id = 33334444;
            tipsText.setId(id);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(tipsText,buttonParams);

            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(checkBox,checkParams);
            dialog.setView(relativeLayout);
        }

        // The Yes listener is given the menu action and the check box.
        dialog.setButton("Yes", new ClearAllClickListener(action, checkBox));

        dialog.setButton2("Cancel", new DismissDialogClickListener(dialog));

        // Cancel, Back and a touch outside the dialog all close it through these listeners.
        dialog.setOnCancelListener(new DialogCancelListener(dialog));


        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }



    @Override
    public void bindActivity() {
        // Stores the host activity in the shared static field that the static helpers use.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            // The activity is set before super.onCreate and scheduleAlarmIfNeeded, because both
            // may read it.
            activity = getActivity();
        super.onCreate(savedInstanceState);
        scheduleAlarmIfNeeded();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        DialogUtils.logDebug(logTag, "onViewCreated()");
        showSettings = true;
        bindActivity();
    }

    /**
     * Order matters: the database is opened before loadHistory reads it, resource ids are loaded
     * before setContentView and findViewById use them, and historyItems is created fresh before it
     * is filled.
     */
    public static void initView(Activity activity)
    {
        TurboDownloadService.initDb(activity);
        // Load UI Resource Ids.
        HistoryFragment.loadResourceIds();

        // Set the content view from XML.
        if(!AppConfig.hostSetsContentView){
            // When hostSetsContentView is set, the content view is not set here and the list must
            // already exist in the current layout. findViewById would otherwise return null.
            activity.setContentView(layoutId);
        }

        // Initialize UI Elements.
        listView = (ListView) activity.findViewById(listViewId);
        // findViewById must have returned the list here; everything that follows depends on it.
        listView.setItemsCanFocus(false);

        //Initialization
        updateKeepScreenOn();

        //Set listeners.
        setListeners();

        historyItems = new ArrayList();
        HistoryFragment.loadHistory(activity);
        // The first display is sorted by date with ascending set to false.
        applyDateSort(false);
    }

    /**
     * Flips the current direction, so repeated taps alternate. For example, if ascending was
     * false, it becomes true, the toast reads "Sorted by File Name in ascending order" and
     * sortMode becomes 0.
     */
    static void sortByName()
    {
        applyNameSort(!FilenameComparator.ascending);
        String message = "Sorted by File Name in ";
        message += (FilenameComparator.ascending ? "ascending" : "descending");
        message += " order";
        DialogUtils.showShortCenterToast(activity, message);
        sortMode = 0;
    }

    /**
     * Same toggle as sortByName, applied to DateComparator, with sortMode set to 1.
     */
    static void sortByDate()
    {
        applyDateSort(!DateComparator.ascending);
        String message = "Sorted by Date in ";
        message += (DateComparator.ascending ? "ascending" : "descending");
        message += " order";
        DialogUtils.showShortCenterToast(activity, message);
        sortMode = 1;
    }

    /**
     * Same toggle, applied to TypeComparator, with sortMode set to 2.
     */
    static void sortByType()
    {
        applyTypeSort(!TypeComparator.ascending);
        String message = "Sorted by Type in ";
        message += (TypeComparator.ascending ? "ascending" : "descending");
        message += " order";
        DialogUtils.showShortCenterToast(activity, message);
        sortMode = 2;
    }

    /**
     * Same toggle, applied to SizeComparator, with sortMode set to 3.
     */
    static void sortBySize()
    {
        applySizeSort(!SizeComparator.ascending);
        String message = "Sorted by Size in ";
        message += (SizeComparator.ascending ? "ascending" : "descending");
        message += " order";
        DialogUtils.showShortCenterToast(activity, message);
        sortMode = 3;
    }

    /**
     * Sorts historyItems in place, refreshes the adapter if there is one and scrolls back to the
     * first row.
     */
    private static void applyNameSort(boolean ascending)
    {
        //Sort By Name
        FilenameComparator.ascending = ascending;
        Collections.sort(historyItems, nameSorter);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        if (listView != null)
        {
            listView.setSelection(0);
        }
    }

    /**
     * Date version of the same sort-notify-scroll pattern; it is also used by initView and
     * reloadAndSort with a fixed direction.
     */
    private static void applyDateSort(boolean ascending)
    {
        //Sort By Date
        DateComparator.ascending = ascending;
        Collections.sort(historyItems, dateSorter);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        if (listView != null)
        {
            listView.setSelection(0);
        }
    }

    /**
     * Type version of the same sort-notify-scroll pattern.
     */
    private static void applyTypeSort(boolean ascending)
    {
        //Sort By Type
        TypeComparator.ascending = ascending;
        Collections.sort(historyItems, typeSorter);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        if (listView != null)
        {
            listView.setSelection(0);
        }
    }
    /**
     * Size version of the same sort-notify-scroll pattern.
     */
    private static void applySizeSort(boolean ascending)
    {
        //Sort By Size
        SizeComparator.ascending = ascending;
        Collections.sort(historyItems, sizeSorter);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        if (listView != null)
        {
            listView.setSelection(0);
        }
    }

    public void scheduleAlarmIfNeeded() {
            // A retry alarm is scheduled only when retryAlarmEnabled is set and the
            // auto-retry-on-interval setting is enabled.
            if (AppConfig.retryAlarmEnabled) {
                if (SettingsActivity.isAutoRetryOnInterval(activity))
                {
                    DialogUtils.logDebug(logTag, "Alarm Setting is on so setting next Alarm");
                    scheduleAlarm(activity);
                }
            }
    }

    /**
     * Delegates to DownloadUtils.scheduleRetryAlarm with the given activity.
     */
    public void scheduleAlarm(Activity activity)
    {
        DownloadUtils.scheduleRetryAlarm(activity);
    }

    /**
     * Switches the adapter into selection mode with an empty checkedItems table keyed by download
     * dbId; without an adapter nothing changes.
     */
    private static void enableMultiSelect(Activity activity) {
        if(adapter != null)
        {
            adapter.selectionMode = true;
            adapter.checkedItems = new Hashtable();
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Leaves selection mode and drops the current selection by replacing checkedItems with an
     * empty table.
     */
    private static void disableMultiSelect(Activity activity) {
        if(adapter != null)
        {
            adapter.selectionMode = false;
            adapter.checkedItems = new Hashtable();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Respond to menu clicks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of handleMenuItem is ignored; the superclass decides the return value.
        handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on MenuAction ordinals and returns true for every id it recognises, false
     * otherwise.
     */
    public static boolean handleMenuItem(MenuItem item) {
        //Multiselect.
        if (item.getItemId() == MenuAction.MULTISELECT.ordinal())
        {
                // Toggles selection mode; with no adapter this calls enableMultiSelect, which then
                // does nothing.
                if ((adapter == null) || (!adapter.selectionMode))
                {
                    enableMultiSelect(activity);
                }
                else
                {
                    disableMultiSelect(activity);
                }
            return true;
        }
        else if(item.getItemId() == MenuAction.CLEARALL.ordinal())
        {
            // The dialog title depends on whether selection mode is on; with no adapter, no dialog
            // is shown.
            if (adapter != null)
            {
                String title = "Clear all Downloads?";
                if (adapter.selectionMode) {
                    title = "Clear Selected Downloads?";
                }
                // The "Delete from Disk?" check box is offered only when offerDeleteFromDisk is set.
                String tips = (AppConfig.offerDeleteFromDisk ? "Delete from Disk?" : null);
                showConfirmDialog(activity, handler, MenuAction.CLEARALL, title, tips);
            }
            return true;
        }
        else if(item.getItemId() == MenuAction.SELECTALL.ordinal())
        {
            // Select All and UnSelect All only act while selection mode is on.
            if ((adapter != null) && (adapter.selectionMode)) {
                selectAll(activity);
            }
            return true;
        }
        else if(item.getItemId() == MenuAction.UNSELECTALL.ordinal())
        {
            if ((adapter != null) && (adapter.selectionMode)) {
                unselectAll(activity);
            }
            return true;
        }
        else if(item.getItemId() == MenuAction.SORT.ordinal())
        {
            showSortDialog();
            return true;
        }
        else if(item.getItemId() == MenuAction.SEARCH.ordinal())
        {
            // The "Refresh" item reloads from the database and sorts by date with ascending set to
            // true.
            reloadAndSort(activity);
            return true;
        }
        return false;
    }
    /**
     * Sort History Tab.
     */
    public static void showSortDialog()
    {
        // No dialog is shown for an empty or null list.
        if ((historyItems == null) || (historyItems.size() == 0)) {
            return;
        }

        // Label order must match sortMode numbering, because sortMode is the preselected index.
        ArrayList<String> items = new ArrayList<String>();
        items.add("File name");
        items.add("Date");
        items.add("Type");
        items.add("Size");


        CharSequence[] cs = items.toArray(new CharSequence[items.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sort by");
        // The chosen index is handled by SortChoiceListener.
        builder.setSingleChoiceItems(cs, sortMode, new SortChoiceListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Collects checked rows first and removes them afterwards, so removals do not shift the
     * indices being walked. Each database record is deleted during the first pass.
     */
    public static void removeSelectedItems()
    {
        if (historyItems != null)
        {
            ArrayList deletedList = new ArrayList();
            for (int i = 0; i < historyItems.size(); i++)
            {
                RowMap item = (RowMap)adapter.getItem(i);
                Download useDownload = (Download)item.get("download");
                // Rows are matched by dbId, not by position, so the selection stays valid
                // after sorting.
                if ((adapter != null) && (adapter.checkedItems.containsKey(useDownload.dbId)))
                {
                    TurboDownloadService.database.deleteDownload(useDownload);
                    deletedList.add(item); //Add to delete list
                }
            }
            for (int i = 0; i < deletedList.size(); i++)
            {
                RowMap remove = (RowMap)deletedList.get(i);
                historyItems.remove(remove); //remove historyItem
            }
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same two-pass removal as removeSelectedItems, but also collects each file path and hands the
     * whole batch to a single background delete after the rows are gone.
     */
    public static void deleteSelectedFiles()
    {
        if (historyItems != null)
        {
            ArrayList deletedList = new ArrayList();
            ArrayList deletedFileList = new ArrayList();

            for (int i = 0; i < historyItems.size(); i++)
            {
                RowMap item = (RowMap)adapter.getItem(i);
                Download useDownload = (Download)item.get("download");
                if ((adapter != null) && (adapter.checkedItems.containsKey(useDownload.dbId)))
                {
                    TurboDownloadService.database.deleteDownload(useDownload);
                    deletedList.add(item); //Add to delete list
                    deletedFileList.add(useDownload.getFilePath());
                }
            }
            for (int i = 0; i < deletedList.size(); i++)
            {
                RowMap remove = (RowMap)deletedList.get(i);
                historyItems.remove(remove); //remove historyItem
            }
            FileUtils.deleteFilesInBackground(activity, (String[]) deletedFileList.toArray(new String[deletedFileList.size()]));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * pauseDownloads is false when called from goBack and true when called from exitApp; the
     * prompt text is fixed.
     */
    public void confirmExit(Activity activity, boolean pauseDownloads)
    {
        new DownloadUtils().confirmExit(activity, pauseDownloads, "Pause downloads and Exit?", false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Multi Select
        buildOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the menu from scratch on each prepare, with every item shown as an action if room
     * allows. For example, with multiSelectEnabled and selection mode on, the items read "Clear
     * Selected" and "Single Select" and Select All and UnSelect All appear too.
     */
    public  static void buildOptionsMenu(Menu menu) {
        int i = 0;
        String clearMessage = " All";
        String selectMessage = "Multi Select";
        // The "Selected" and "Single Select" labels, and the multi-select item itself, appear only
        // when multiSelectEnabled is set.
        if(AppConfig.multiSelectEnabled) {
            if (adapter != null && adapter.selectionMode) {
                selectMessage = "Single Select";
                clearMessage = " Selected";
            }
        }
        menu.clear();
        menu.add(0, MenuAction.SEARCH.ordinal(), 0, "Refresh").setIcon(DrawableIds.ic_menu_refresh);
        // Select All and UnSelect All depend only on selection mode, not on multiSelectEnabled.
        if (adapter !=null && adapter.selectionMode) {
            menu.add(0, MenuAction.SELECTALL.ordinal(), 0, "Select All").setIcon(android.R.drawable.ic_menu_agenda);
            menu.add(0, MenuAction.UNSELECTALL.ordinal(), 0, "UnSelect All").setIcon(android.R.drawable.ic_menu_agenda);
        }
        menu.add(0, MenuAction.SORT.ordinal(), 0, "Sort").setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        menu.add(0, MenuAction.CLEARALL.ordinal(), 0, "Clear" + clearMessage).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        if(AppConfig.multiSelectEnabled) {
            menu.add(0, MenuAction.MULTISELECT.ordinal(), 0, selectMessage).setIcon(android.R.drawable.ic_menu_set_as);
        }

        for(i = 0;i < menu.size();i++) {
            MenuItemCompat.setShowAsAction(menu.getItem(i),MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }



    }

    @Override
    public void onResume(){
        super.onResume();
        //Invalidate menu.
        getActivity().supportInvalidateOptionsMenu();
        updateKeepScreenOn();
        if(pendingReload) {
            // Each flag is cleared before its work, so a reload or tab reset happens once per
            // request.
            pendingReload = false;
            // The image loader is updated before the reload, so the rebuilt adapter uses the
            // updated loader.
            DownloadUtils.updateImageLoader(activity);
            reloadAndSort(activity);
        }

        if(pendingTabReset){
            pendingTabReset = false;
            resetTabSelection();
        }
    }




    @Override
    public void openSettings() {
        startActivityForResult(createSettingsIntent(), ActivityResultCodes.SETTINGS);
        return;
    }

    public static void onLoaded(Activity activity){}

    /**
     * Reloads from the database and then sorts by date with ascending set to true, unlike
     * initView, which sets it to false.
     */
    protected  static void reloadAndSort(Activity activity)
    {
        HistoryFragment.loadHistory(activity);
        applyDateSort(true);
    }
    /**
     * Reads the preference on every call; with no list view yet, nothing is applied.
     */
    public static void updateKeepScreenOn(){
        boolean keepScreenOn = SettingsActivity.isScreenOnEnabled(activity);
        if(listView != null)
            listView.setKeepScreenOn(keepScreenOn);
    }

    /**
     * Requires listView to be set; taps and long presses are handled by these two listeners.
     */
    public static void setListeners(){
        listView.setOnItemClickListener(new HistoryItemClickListener());

        listView.setOnCreateContextMenuListener(new HistoryContextMenu());
    }
    /**
     * Must run before initView inflates the layout or looks up the list view.
     */
    public static void loadResourceIds(){
        layoutId = LayoutIds.history_list;
        rowLayoutId = LayoutIds.history_file_row;
        listViewId = ViewIds.history_list;
        typeColumnId = ViewIds.FILE_TYPE;
        nameColumnId = ViewIds.FILE_NAME;
        dateColumnId = ViewIds.FILE_DATE;
    }
    /**
     * Adds each row's dbId as both key and value, skipping ids already checked, then redraws once.
     */
    private static void selectAll(Activity activity)
    {
        if (historyItems != null)
        {
            for (int i = 0; i < historyItems.size(); i++)
            {
                RowMap item = (RowMap)adapter.getItem(i);
                Download useDownload = (Download)item.get("download");
                if ((adapter != null) && (!adapter.checkedItems.containsKey(useDownload.dbId)))
                {
                    adapter.checkedItems.put(useDownload.dbId, useDownload.dbId);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Empties the selection but stays in selection mode.
     */
    private static void unselectAll(Activity activity)
    {
        if (historyItems != null)
        {
            adapter.checkedItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void exitApp() {
        confirmExit(activity, true);
    }

    /**
     * Offers Overwrite, Cancel and Auto Rename; the Overwrite and Auto Rename listeners each
     * receive the download.
     */
    public static void showOverwriteDialog(Download download)
    {
        OverwriteClickListener positive = new OverwriteClickListener(download);

        AutoRenameClickListener neutral = new AutoRenameClickListener(download);
        NoOpClickListener negative = new NoOpClickListener();
        TextView message = new TextView(activity);
        // The SPANNABLE buffer type is what lets getText be cast to Spannable on the next line.
        message.setText("Do you want to Overwrite or Rename if file exists?", TextView.BufferType.SPANNABLE);
        DialogUtils.showThreeButtonDialog("Upload", (Spannable) message.getText(), activity, "Overwrite", positive, "Cancel", negative, "Auto Rename", neutral, true);

    }

    /**
     * Changes the passed Download in place by marking it as an upload with the url set to
     * "EMPTY_URL", then hands it to the download service.
     */
    public static void retryUpload(Download existingDownload) {
        existingDownload.isUpload = true;
        existingDownload.url = "EMPTY_URL";
        DownloadUtils.launchDownloadService(activity, existingDownload, false);
        return;
    }
}
