/*
 * Restarts the download service when a broadcast reports a usable connection. onReceive hands the
 * intent to a minimum-priority thread running NetworkChangeRunnable, which calls back
 * handleChange. handleChange runs the library hook if needed, then requires pending downloads and
 * the auto-retry-on-internet setting before it looks at the action. A Wi-Fi state change starts
 * the service for connected Wi-Fi with internet. A connectivity change starts it for mobile data
 * with a connected active network and internet, unless retry is limited to Wi-Fi.
 */
package com.soltevo.android.td.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.utils.DialogUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver() {
    }


    /**
     * Empty hook that handleChange calls when AppConfig.serviceClass is null; a subclass can
     * override it to set the library up before the pending-download check.
     */
    public void initLib(Context context) {
        //Do nothing
    }

    /**
     * onReceive runs on the main thread, so the checks in handleChange are moved to a new
     * minimum-priority thread and onReceive returns at once.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "onReceive");
        Thread thread = new Thread(new NetworkChangeRunnable(this, context, intent));
        thread.setName("execNetworkChange");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    protected void handleChange(Context context, Intent intent) {
        // A null serviceClass is taken to mean the library has not been set up in this process
        // yet.
        if (AppConfig.serviceClass == null) {
            DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Init Lib");
            initLib(context);
        }
        // Every later branch is skipped when there are no pending downloads, so an idle app does
        // no connectivity work.
        if (!TurboDownloadService.hasPendingDownloads(context, true)) {
            DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "No Pending Downloads, exiting");
        } else {
            DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Change, execNetworkChange, action=" + intent.getAction());
            if (!(SettingsActivity.isAutoRetryWhenInternetAvail(context))) {
                DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Change but Auto Retry when internet Available is not enable in settings");
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network State Changed");

                NetworkInfo networkInfo =
                        intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network State Changed, could not get info");
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected() && TurboDownloadService.isInternetAvailable(context)) {
                    DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network State Changed, Wifi is connected: " + networkInfo);
                    DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network State Changed, Wifi connected so we start queue");
                    // Reached only for a Wi-Fi network that is connected and also passes the
                    // internet check.
                    DownloadUtils.startDownloadsService(context, true,false);
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity");
                NetworkInfo networkInfo =
                        intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, could not get info");
                } else {
                    // These two checks only log disconnects; the decision below rests on the
                    // active network, not on this intent alone.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !networkInfo.isConnected() && !TurboDownloadService.isInternetAvailable(context)) {
                        DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, Wifi is disconnected: " + networkInfo);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected() && !TurboDownloadService.isInternetAvailable(context)) {
                        DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, Mobile Data is disconnected: " + networkInfo);
                    }

                    ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conman.getActiveNetworkInfo();
                    if (activeNetwork == null) {
                        DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, could not get info");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected() && TurboDownloadService.isInternetAvailable(context)) {
                        DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, Mobile Data is connected: " + networkInfo);
                        // With Wi-Fi-only auto retry set, mobile data never starts the queue.
                        if ((SettingsActivity.isAutoRetryOnlyWifi(context))) {
                            DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, Mobile Data connected only wifi is disabled settings are only wifi autoretry so we exit");
                        } else {
                            DialogUtils.logDebug("TurboDownloadNetworkChangeReceiver", "Network Connectivity, Mobile Data connected settings allow Mobile Data use so we start queue");
                            DownloadUtils.startDownloadsService(context, true,false);
                        }
                    }
                }
            }
        }
    }
}
