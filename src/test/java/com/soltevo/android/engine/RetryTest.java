/*
 * Checks the automatic retry path after a failed download: a 404 from the test files makes the
 * request fail, the engine counts a trial, shows a failure notification and schedules an alarm,
 * and the network-change and alarm receivers then decide whether to send a queue start intent.
 * Each test builds the failure through failedDownload first, then inspects the alarm manager, the
 * notification manager or the services the app started. The receivers work on named threads, so
 * queueStartBy waits for those threads to end before it reads the started services.
 */
package com.soltevo.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.soltevo.android.dd.R;
import com.soltevo.android.ddb.service.DDBNetworkChangeReceiver;
import com.soltevo.android.ddb.service.DDBServiceAlarmReceiver;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RetryTest extends EngineTestBase {

    /**
     * Turns on interval retry, makes requests fail with 404 and waits until both the object and
     * its database row show DOWNLOAD_FAILED; failWith goes back to 0 afterwards so that a later
     * restart of the queue can succeed.
     */
    private Download failedDownload() throws Exception {
        prefs.edit().putBoolean("autoRetryOnIntervalPref", true).commit();
        files.failWith = 404;
        Download d = request("missing.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_FAILED);
        files.failWith = 0;
        return d;
    }

    /** The receivers do their work on a thread of their own; returns the queue start they sent. */
    private Intent queueStartBy(String thread) throws Exception {
        // Waits until no live thread carries the given name, so the receiver has finished sending
        // its intents before they are read.
        waitFor(thread, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(thread)));
        Intent i, start = null;
        // Drains every started service, not just the first, keeping the last queue start; draining
        // also keeps these intents out of a later call. Returns null when no queue start was sent.
        while ((i = shadowOf(app).getNextStartedService()) != null)
            if (AppConfig.startQueueAction.equals(i.getAction())) start = i;
        return start;
    }

    @Test
    public void failedDownloadCountsARetryNotifiesAndSetsTheAlarm() throws Exception {
        Download d = failedDownload();

        assertNotNull(d.errorMessage);
        // One failed attempt counts as one trial, in memory and in the TRIALS column alike.
        assertEquals(1, d.autoRetryTrials);
        Cursor c = DownloadDatabaseHelper.database.rawQuery(
                "select TRIALS from downloads where FILE_SEQ = ?", new String[]{"" + d.dbId});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The pending intent of the scheduled alarm must target the alarm receiver.
        assertEquals(DDBServiceAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("failed notification", () -> DownloadEngineTest.notification(nm, d, "Download Failed: missing.bin"));
        assertEquals(R.layout.download_notif_row, shadowOf(nm).getNotification(d.notifId).contentView.getLayoutId());
    }

    @Test
    public void receiversRestartTheQueueAsTheSettingsSay() throws Exception {
        Download d = failedDownload();

        // mobile data comes back while only wifi may retry: nothing starts
        prefs.edit().putBoolean("autoRetryWhenInternetAvailPref", true)
                .putBoolean("autoRetryOnlyWifiPref", true).commit();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, mobile);
        new DDBNetworkChangeReceiver().onReceive(app, change);
        // With wifi-only retry on, a connected mobile network must not restart the queue.
        assertNull(queueStartBy("execNetworkChange"));

        prefs.edit().putBoolean("autoRetryOnlyWifiPref", false).commit();
        new DDBNetworkChangeReceiver().onReceive(app, change);
        assertNotNull(queueStartBy("execNetworkChange"));

        // the alarm does the same while interval retry is on, and the restarted queue finishes
        new DDBServiceAlarmReceiver().onReceive(app, new Intent(app, DDBServiceAlarmReceiver.class));
        Intent start = queueStartBy("execAlarm");
        // The queue start is handed to the service directly; since failWith is now 0, the retried
        // download completes.
        service.onStartCommand(start, 0, 1);
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
    }

    @Test
    public void noAlarmAndNoRestartOnceTheRetriesAreUsedUp() throws Exception {
        // Allows a single trial, so the first failure already uses up the retries.
        prefs.edit().putString("autoRetryTrialsPref", "1").commit();
        failedDownload();

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        new DDBServiceAlarmReceiver().onReceive(app, new Intent(app, DDBServiceAlarmReceiver.class));
        assertNull(queueStartBy("execAlarm"));
    }

    @Test
    public void noAlarmWhileNoRetryReceiverIsSet() throws Exception {
        // With no receiver class set, even an explicit scheduleRetryAlarm call leaves the alarm
        // manager without an alarm.
        AppConfig.retryAlarmReceiverClass = null;
        failedDownload();

        DownloadUtils.scheduleRetryAlarm(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
