/*
 * Starts the fragment's UI timer, then parks this thread until DownloadQueueFragment.timerStopped
 * becomes true.
 */
package com.soltevo.android.td.newdownload;

import com.soltevo.android.utils.DialogUtils;

class TimeListenerTask implements Runnable {
    
    @Override
    public void run() {
        try {
            DialogUtils.logDebug( DownloadQueueFragment.logTag, "UI Time Listener Started..." );
            DownloadQueueFragment.runUiTimer();
            // Block until the timer is stopped
            synchronized( DownloadQueueFragment.lock ) {
                // The loop rechecks timerStopped after each wake-up, so a spurious wake-up, or a
                // notify sent before the flag is set, puts the thread back to waiting. wait()
                // needs the lock held, hence the enclosing synchronized block.
                while( !DownloadQueueFragment.timerStopped ) {
                    DownloadQueueFragment.lock.wait();
                }
                // On leaving the loop, the thread wakes every other thread waiting on the same
                // lock.
                DownloadQueueFragment.lock.notifyAll();
            }
        } catch( Exception e ) {
            // An InterruptedException from wait() also lands here, ending the thread after
            // logging.
            e.printStackTrace();
            DialogUtils.logDebug( DownloadQueueFragment.logTag, "Time listener thread error: " + e.getMessage() );
        }
    }
}
