/*
 * Retries pending downloads when the retry alarm fires. onReceive starts a minimum-priority thread
 * running RetryAlarmRunnable, which calls back checkAndRetry. That method cancels further alarms
 * when nothing is pending or interval retry is off. Otherwise it marks the service as woken by the
 * alarm, may switch Wi-Fi on and wait, and starts the download service once the Wi-Fi-only rule
 * and an internet check allow it.
 */
package com.soltevo.android.td.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.utils.DialogUtils;

public class RetryAlarmReceiver extends BroadcastReceiver {

    private static boolean alarmRunning = false;

    public RetryAlarmReceiver() {
    }


    /**
     * Empty hook that checkAndRetry calls when AppConfig.serviceClass is null; a subclass can
     * override it to set the library up first.
     */
    public void initLib(Context context) {
        //Do nothing
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Received Alarm");
        if (alarmRunning) {
            DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Received Alarm, Another alarm is executing");
        } else {
            alarmRunning = true;
            Thread thread = new Thread(new RetryAlarmRunnable(this, context));
            thread.setName("execAlarm");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            alarmRunning = false;
        }
    }

    protected void checkAndRetry(Context context) {
        if (AppConfig.serviceClass == null) {
            DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Init Lib");
            initLib(context);
        }
        // With nothing pending, further retry alarms are cancelled before returning, so no more
        // alarms arrive for an empty queue.
        if (!TurboDownloadService.hasPendingDownloads(context, true)) {
            DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm No Pending Downloads, canceling further alarms and exiting");
            DownloadUtils.cancelRetryAlarm(context);
        } else {

            // Set before the settings checks, so the flag is raised even when the alarm then turns
            // out to be disabled.
            TurboDownloadService.wokenByAlarm = true;
            if (!SettingsActivity.isAutoRetryOnInterval(context)) {
                DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm is disabled, canceling further alarms");
                DownloadUtils.cancelRetryAlarm(context);
            } else if (SettingsActivity.isAutoRetryOnInterval(context)) {
                DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Auto Retry enabled");
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // When Wi-Fi is off and the force-reconnect setting is on, Wi-Fi is switched on
                // and the thread sleeps 10 * 1000 = 10000 ms, giving it time to connect before the
                // check below; an interrupt only cuts the wait short.
                if (!wifi.isWifiEnabled() && SettingsActivity.isAutoRetryForceReconnectWifi(context)) {
                    DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Auto Retry, wifi disabled bringing online");
                    wifi.setWifiEnabled(true);
                    DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Auto Retry, wait till wifi comes online");
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Auto Retry, checking wifi again");
                // Exits only when retry is limited to Wi-Fi and Wi-Fi is off or unavailable;
                // without that setting the retry goes ahead on any network.
                if ((!wifi.isWifiEnabled() || !TurboDownloadService.isWifiAvailable(context)) && SettingsActivity.isAutoRetryOnlyWifi(context)) {
                    DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Auto Retry, wifi is not avail or not connected so exit");
                } else {
                    DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Checking Internet Avail");
                    // If the first internet check fails, it is run once more before giving up.
                    if (TurboDownloadService.isInternetAvailable(context)) {
                        DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Internet avail checking if pending downloads");
                        DownloadUtils.startDownloadsService(context, true,false);
                    } else if (TurboDownloadService.isInternetAvailable(context)) {
                        DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Final Check Internet avail checking if pending downloads");
                        DownloadUtils.startDownloadsService(context, true,false);
                    } else {
                        DialogUtils.logDebug("TurboDownloadServiceAlarmReceiver", "Alarm Final, No Internet avail, doing nothing");
                    }
                }
            }
        }
    }
}
