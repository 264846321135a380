/*
 * Starts the download's timer, then blocks on the download's lock until timerStopped becomes true.
 * Before it exits, it wakes any other threads waiting on that lock.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.DialogUtils;

class TimeListenerRunnable implements Runnable {
    final Download download;

    TimeListenerRunnable(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        try {
            DialogUtils.logDebug(Download.TAG, "Download Time Listener Started...");
            this.download.runTimer();
            synchronized (this.download.lock) {
                // The loop re-checks after each wake-up. Whoever sets timerStopped must notify on
                // this same lock, or this thread keeps waiting.
                while (!this.download.timerStopped) {
                    this.download.lock.wait();
                }
                this.download.lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.logDebug(Download.TAG, "Download Time listener thread error: " + e.getMessage());
        }
        DialogUtils.logDebug(Download.TAG, "Time listener thread exited...");
    }
}
