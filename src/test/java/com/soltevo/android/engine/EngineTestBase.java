package com.soltevo.android.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.ddb.service.DDBDownloaderService;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.UtilConstants;
import com.soltevo.android.RangeFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Shared set-up of the engine tests: a fresh download service started as DownloadUtils starts it,
 * a plain HTTP file server on loopback that honours Range, and waiting helpers that keep the main
 * looper running while the download threads work.
 */
abstract class EngineTestBase {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    SharedPreferences prefs;
    Activity activity;
    DDBDownloaderService service;
    File dir;

    RangeFileServer files;
    byte[] content;

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the engine keeps its queue and database in statics; each test starts from nothing
        DownloadDatabaseHelper.database = null;
        TurboDownloadService.database = null;
        TurboDownloadService.downloadQueue = null;
        TurboDownloadService.currentDownload = null;
        TurboDownloadService.foreground = false;
        ConfigInitializer.initialized = false;
        ConfigInitializer.configure(app);
        // a logged-in account (the service refuses work without one)
        UtilConstants.defaultText = "tester";
        UtilConstants.currentText = "token";
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("numChunkPref", "3").commit();

        files = new RangeFileServer(300 * 1024 + 17, 6);
        content = files.content;
        dir = tmp.newFolder("downloads");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(DDBDownloaderService.class).create().get();
    }

    @After
    public void stopEngine() {
        for (Object o : TurboDownloadService.downloadQueue) {
            Download d = (Download) o;
            if (DownloadUtils.isDownloadActive(d)) d.pause();
        }
        TurboDownloadService.timerStopped = true; // ends the service's time listener loop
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
        DownloadUtils.launchDownloadService(activity, d, true);
        deliver();
        return queued(d.url);
    }

    /** Sends a service action for one queue entry, as the queue page does. */
    void action(String action, Download d, boolean deleteFromDisk) {
        Intent i = DownloadUtils.createServiceIntent(app, action);
        Bundle extras = new Bundle();
        extras.putString("url", d.url);
        extras.putString("localPath", d.getFilePath());
        extras.putBoolean("deleteFromDisk", deleteFromDisk);
        i.putExtras(extras);
        app.startService(i);
        deliver();
    }

    /** Hands the intents started so far to the service, as the system would. */
    void deliver() {
        Intent i;
        int id = 1;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(AppConfig.receiverClass.getName()))
                service.onStartCommand(i, 0, id++);
        }
    }

    Download queued(String url) {
        for (Object o : TurboDownloadService.downloadQueue)
            if (((Download) o).url.equals(url)) return (Download) o;
        return null;
    }

    DownloadStatus dbStatus(Download d) {
        Cursor c = DownloadDatabaseHelper.database.rawQuery(
                "select STATUS from downloads where FILE_SEQ = ?", new String[]{"" + d.dbId});
        try {
            return c.moveToFirst() ? DownloadStatus.values()[c.getInt(0)] : null;
        } finally {
            c.close();
        }
    }

    void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitForStatus(Download d, DownloadStatus status) throws Exception {
        waitFor(status.toString(), () -> d.status == status && dbStatus(d) == status);
    }
}
