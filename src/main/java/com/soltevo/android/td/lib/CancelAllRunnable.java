/*
 * When run, starts the download service with the cancel-all action, built from the held activity.
 * The intent carries no extras naming a download.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.Intent;

import com.soltevo.android.td.core.AppConfig;

class CancelAllRunnable implements Runnable {
    private final Activity activity;

    CancelAllRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = DownloadUtils.createServiceIntent(this.activity, AppConfig.cancelAllAction);
        this.activity.startService(intent);
    }
}
