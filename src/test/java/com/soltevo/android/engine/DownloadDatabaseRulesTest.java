/*
 * Checks how the download database reads its queue back: which stored statuses count as pending,
 * which status each returns with, and when rows still count as retryable under the trial limit.
 * Each test writes rows under account "me" through the helper's insert and update calls, then
 * queries by account.
 */
package com.soltevo.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the queue rests on when it is read back from SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseRulesTest {

    private Application app;
    private DownloadDatabaseHelper db;

    @Before
    public void openDb() {
        app = RuntimeEnvironment.getApplication();
        ConfigInitializer.initialized = false;
        ConfigInitializer.configure(app);
        // The shared static handle is cleared before a new helper is built, and the helper is
        // placed where TurboDownloadService reads it.
        DownloadDatabaseHelper.database = null;
        db = new DownloadDatabaseHelper(app);
        TurboDownloadService.database = db;
    }

    private Download row(String name, DownloadStatus status) {
        Download d = new Download(app, "/tmp", name, 3, "http://host/" + name, DownloadStatus.DOWNLOAD_PENDING,
                null, -1, 1000, 0, false, true, "", "D");
        d.account = "me";
        // The row goes in as pending; account and the wanted status are written afterwards, the
        // status as its ordinal.
        d.dbId = db.insertDownload(d);
        db.updateAccount(d);
        db.updateStatus(d, status.ordinal());
        return d;
    }

    @Test
    public void interruptedStatesComeBackResumableAndOnlyForTheirAccount() {
        row("running", DownloadStatus.DOWNLOAD_RUNNING);
        row("pausing", DownloadStatus.DOWNLOAD_PAUSING);
        row("canceling", DownloadStatus.DOWNLOAD_CANCELING);
        row("done", DownloadStatus.DOWNLOAD_COMPLETED);

        java.util.ArrayList pending = db.getPendingDownloads(app, "me");
        // The completed row is left out; running returns paused, pausing and canceling return
        // failed, in insertion order.
        assertEquals(3, pending.size());
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, ((Download) pending.get(0)).status);
        assertEquals(DownloadStatus.DOWNLOAD_FAILED, ((Download) pending.get(1)).status);
        assertEquals(DownloadStatus.DOWNLOAD_FAILED, ((Download) pending.get(2)).status);
        assertEquals(0, db.getPendingDownloads(app, "other").size());
        // An empty account yields null, not an empty list.
        assertNull(db.getPendingDownloads(app, ""));
    }

    @Test
    public void retryableRowsStopAtTheTrialLimit() {
        // The limit is stored as the string "3".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("autoRetryTrialsPref", "3").commit();
        Download failed = row("failed", DownloadStatus.DOWNLOAD_FAILED);
        row("paused", DownloadStatus.DOWNLOAD_PAUSED);

        assertTrue(db.hasRetryableDownloads(app, "me", false, true));
        // TRIALS equal to the limit stops the failed row counting under these flags; flipping
        // either boolean flag makes rows count again, though not for the empty account.
        db.updateField(failed, "TRIALS", "3");
        assertFalse(db.hasRetryableDownloads(app, "me", false, true));
        assertTrue(db.hasRetryableDownloads(app, "me", false, false));
        assertTrue(db.hasRetryableDownloads(app, "me", true, true));
        assertFalse(db.hasRetryableDownloads(app, "", true, false));
    }
}
