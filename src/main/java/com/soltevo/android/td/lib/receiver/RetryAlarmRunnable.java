/*
 * Runs the alarm receiver's checkAndRetry with the stored context on whatever thread executes it.
 */
package com.soltevo.android.td.lib.receiver;

import android.content.Context;

class RetryAlarmRunnable implements Runnable {

    final RetryAlarmReceiver receiver;
    private final Context context;
    RetryAlarmRunnable(RetryAlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
    public void run() {
        receiver.checkAndRetry(context);
    }
}
