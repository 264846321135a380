package com.soltevo.android.queue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.ddb.service.DDBDownloaderService;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.UtilConstants;
import com.soltevo.android.RangeFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Common set-up of the queue, history and new-download tests: the app configured as at start-up,
 * a logged-in account, the download service fed with the intents the pages start, and a plain
 * HTTP file server on localhost that honours Range.
 */
abstract class QueueTestBase {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    Activity caller;
    DDBDownloaderService service;
    File dir;
    RangeFileServer files;
    byte[] content;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // queue, database and pages live in statics; every test starts from nothing
        DownloadDatabaseHelper.database = null;
        TurboDownloadService.database = null;
        TurboDownloadService.downloadQueue = null;
        TurboDownloadService.currentDownload = null;
        DownloadQueueFragment.downloadItems = null;
        DownloadQueueFragment.adapter = null;
        HistoryFragment.historyItems = null;
        ConfigInitializer.initialized = false;
        ConfigInitializer.configure(app);
        UtilConstants.defaultText = "tester";
        UtilConstants.currentText = "token";
        dir = tmp.newFolder("downloads");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("lastDir", dir.getPath()).putString("numChunkPref", "2").commit();

        files = new RangeFileServer(64 * 1024 + 5, 7);
        content = files.content;
        service = Robolectric.buildService(DDBDownloaderService.class).create().get();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopApp() {
        DownloadQueueFragment.stopUiTimer();
        if (TurboDownloadService.downloadQueue != null)
            for (Object o : TurboDownloadService.downloadQueue)
                if (DownloadUtils.isDownloadActive((Download) o)) ((Download) o).pause();
        files.stop();
    }

    String url(String name) {
        return files.url(name);
    }

    /** Queues a URL download the way the app's dialogs do. */
    Download request(String name) {
        Download d = new Download();
        d.url = url(name);
        d.fileName = name;
        d.localDir = dir.getPath();
        DownloadUtils.launchDownloadService(caller, d, true);
        deliver();
        return queued(d.url);
    }

    /** Queues a URL download and waits until it is complete. */
    Download download(String name) throws Exception {
        Download d = request(name);
        waitFor("complete " + name, () -> d.status == DownloadStatus.DOWNLOAD_COMPLETED);
        return d;
    }

    /** Hands the intents started so far to the service, as the system would. */
    void deliver() {
        Intent i;
        int id = 1;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null
                    && i.getComponent().getClassName().equals(AppConfig.receiverClass.getName()))
                service.onStartCommand(i, 0, id++);
        }
        idle();
    }

    /** Waits for the service intents that the pages start from their worker threads. */
    void deliverWhen(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            deliver();
            return condition.call();
        });
    }

    static Download queued(String url) {
        for (Object o : TurboDownloadService.downloadQueue)
            if (((Download) o).url.equals(url)) return (Download) o;
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            Thread.sleep(30);
        }
        idle();
    }

    /** The on-screen view of a list row (the list is laid out first). */
    static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row, as the user does to open its context menu or (multi-select) to pick it. */
    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    static MenuItem item(MenuAction action) {
        return new RoboMenuItem(action.ordinal());
    }

    /** Answers the confirmation dialog that is on screen. */
    static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    static AlertDialog yes() {
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an entry of a list dialog (context menu or choice list) by its title. */
    static void clickMenuItem(AlertDialog menu, String title) {
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        throw new AssertionError("no menu entry " + title);
    }
}
