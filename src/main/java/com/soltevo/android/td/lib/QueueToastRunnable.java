/*
 * When run, shows a short bottom toast naming the download being queued. The file name is read at
 * run time, and the application context is taken from the activity.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;

import com.soltevo.android.utils.DialogUtils;

class QueueToastRunnable implements Runnable {
    private final Activity activity;
    private final Download download;

    QueueToastRunnable(Activity activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    @Override
    public void run() {
        DialogUtils.showShortBottomToast(this.activity.getApplicationContext(),
                "Queueing Download: " + this.download.fileName);
    }
}
