/*
 * Runnable that ServiceState posts with a delay. It adds the action-bar tabs first and then runs
 * the first-run check on the same activity.
 */
package com.soltevo.android.td.newdownload;

class DelayedStartTask implements Runnable {
    final ServiceState activity;

    DelayedStartTask(ServiceState activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.addTabs();
        activity.checkSpeedTip();
    }
}
