/*
 * When run, asks the download service to cancel one transfer by sending the cancel action with the
 * download's URL and local file path as extras.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soltevo.android.td.core.AppConfig;

class CancelDownloadRunnable implements Runnable {
    private final Activity activity;
    private final Download download;

    CancelDownloadRunnable(Activity activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    @Override
    public void run() {
        Intent serviceIntent = DownloadUtils.createServiceIntent(this.activity, AppConfig.cancelAction);
        Bundle bundle = new Bundle();
        // The service gets the download only as these two strings, under the keys url and
        // localPath, so these keys must match what the service reads.
        bundle.putString("url", this.download.url);
        bundle.putString("localPath", this.download.getFilePath());
        serviceIntent.putExtras(bundle);
        this.activity.startService(serviceIntent);
    }
}
