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
            this.download.startTimer();
            // Waits until timerStopped is set, then wakes every other thread waiting on the same
            // lock.
            synchronized (this.download.timerLock) {
                while (!this.download.timerStopped) {
                    this.download.timerLock.wait();
                }
                this.download.timerLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.logDebug(Download.TAG, "Download Time listener thread error: " + e.getMessage());
        }
        DialogUtils.logDebug(Download.TAG, "Time listener thread exited...");
    }
}
