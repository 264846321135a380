package com.soltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.ddb.service.DDBDownloaderService;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.LoginSession;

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
 * Shared set-up of the download tests: the app configured as at start-up with a logged-in account,
 * a fresh download service fed with the intents that DownloadUtils and the pages start, a plain HTTP
 * file server on loopback that honours Range, and waiting helpers that keep the main looper running
 * while the download threads work.
 */
public abstract class DownloadTestBase {

    /**
     * A fresh folder for each test, which JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;
    protected SharedPreferences prefs;
    protected Activity activity;
    protected DDBDownloaderService service;
    protected File dir;
    protected RangeFileServer files;
    protected byte[] content;

    /**
     * size and seed fix the served bytes, while connections is stored as numChunkPref.
     */
    private final int size;
    private final long seed;
    private final String connections;

    protected DownloadTestBase(int size, long seed, String connections) {
        this.size = size;
        this.seed = seed;
        this.connections = connections;
    }

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the engine and the pages keep the queue and database in statics; each test starts from nothing
        DownloadDatabaseHelper.database = null;
        TurboDownloadService.database = null;
        TurboDownloadService.downloadQueue = null;
        TurboDownloadService.currentDownload = null;
        TurboDownloadService.foreground = false;
        DownloadQueueFragment.downloadItems = null;
        DownloadQueueFragment.adapter = null;
        HistoryFragment.historyItems = null;
        ConfigInitializer.initialized = false;
        ConfigInitializer.configure(app);
        // a logged-in account (the service refuses work without one)
        LoginSession.accountName = "tester";
        LoginSession.accessToken = "token";
        dir = tmp.newFolder("downloads");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit, unlike apply, writes synchronously, so the values are in place before the
        // service is built.
        prefs.edit()
                .putString("lastDir", dir.getPath()).putString("numChunkPref", connections).commit();

        files = new RangeFileServer(size, seed);
        content = files.content;
        // setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only created: intents reach it through onStartCommand, called by hand in deliver().
        service = Robolectric.buildService(DDBDownloaderService.class).create().get();
    }

    @After
    public void stopEngine() {
        // Active downloads are paused before the server stops, so their threads do not go on
        // fetching from a closed port.
        if (TurboDownloadService.downloadQueue != null)
            for (Object o : TurboDownloadService.downloadQueue)
                if (DownloadUtils.isDownloadActive((Download) o)) ((Download) o).pause();
        TurboDownloadService.timerStopped = true; // ends the service's time listener loop
        files.stop();
    }

    protected String url(String name) {
        return files.url(name);
    }

    /** Queues a URL download the way the app's dialogs do. */
    protected Download request(String name) {
        Download d = new Download();
        d.url = url(name);
        d.fileName = name;
        d.localDir = dir.getPath();
        DownloadUtils.launchDownloadService(activity, d, true);
        deliver();
        // Null when the service did not queue this url.
        return queued(d.url);
    }

    /** Hands the intents started so far to the service, as the system would. */
    protected void deliver() {
        Intent i;
        // Start ids count from 1 again on each call.
        int id = 1;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // getNextStartedService consumes each intent, so intents for other classes are
            // dropped, not kept.
            if (i.getComponent() != null
                    && i.getComponent().getClassName().equals(AppConfig.serviceClass.getName()))
                service.onStartCommand(i, 0, id++);
        }
        // Runs the main looper afterwards, so work the service posted while starting takes effect.
        idle();
    }

    protected static Download queued(String url) {
        // Matches the exact url and returns the first match; this throws NullPointerException
        // while downloadQueue is null.
        for (Object o : TurboDownloadService.downloadQueue)
            if (((Download) o).url.equals(url)) return (Download) o;
        return null;
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper, which does not advance on its own in
        // these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Allows 30 s; the condition is polled every 30 ms, with the main looper idled in between.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            Thread.sleep(30);
        }
        // One more idle, so work posted by the step that met the condition also runs.
        idle();
    }
}
