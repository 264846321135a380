/*
 * Sends the pause-all action, polls once a second until no downloads are active, then exits the
 * app, passing the held flag to exitApp.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;

class WaitForTasksRunnable implements Runnable {
    final DownloadUtils downloadUtils;
    private final Activity activity;
    private final boolean flag;

    WaitForTasksRunnable(DownloadUtils downloadUtils, Activity activity, boolean b) {
        this.downloadUtils = downloadUtils;
        this.activity = activity;
        this.flag = b;
    }

    @Override
    public void run() {
        DownloadUtils.sendPauseAllAction(this.activity);
        // An interrupt is only printed and the loop goes on, so exitApp runs only once the count
        // reaches zero.
        while (this.downloadUtils.getActiveDownloadCount() > 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.downloadUtils.exitApp(this.activity, this.flag);
    }
}
