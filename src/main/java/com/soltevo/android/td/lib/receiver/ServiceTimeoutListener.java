/*
 * Runs the service's time-listener loop, then blocks on timerLock until timerStopped is true and
 * wakes every other waiter on that lock. The wait sits in a loop, so a wakeup that comes before
 * the flag flips just waits again; any exception is logged and ends the thread.
 */
package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.utils.DialogUtils;

class ServiceTimeoutListener implements Runnable {
    public void run() {
        try {
            DialogUtils.logDebug("TurboDownloadService", "DownloadServiceTimeListener Started...");
            TurboDownloadService.runTimeListenerLoop();
            synchronized (TurboDownloadService.timerLock) {
                while (!TurboDownloadService.timerStopped) {
                    TurboDownloadService.timerLock.wait();
                }
                TurboDownloadService.timerLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.logError("TurboDownloadService", "DownloadServiceTimeListener thread error: " + e.getMessage());
        }
        DialogUtils.logDebug("TurboDownloadService", "DownloadServiceTimeListener thread exited...");
    }
}
