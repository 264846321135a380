/*
 * Carries a broadcast's context and intent to a worker thread and passes them to the receiver's
 * handleChange there, keeping that work out of onReceive.
 */
package com.soltevo.android.td.lib.receiver;

import android.content.Context;
import android.content.Intent;

class NetworkChangeRunnable implements Runnable {

    final NetworkChangeReceiver receiver;
    private final Context context;
    private final Intent intent;

    NetworkChangeRunnable(NetworkChangeReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        receiver.handleChange(context, intent);
    }
}
