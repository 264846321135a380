/*
 * Runnable that shows a long bottom toast; NotificationHelper.showToast posts it to the main
 * thread, and a null message shows as "null".
 */
package com.soltevo.android.utils;

import android.content.Context;

class ToastRunnable implements Runnable {
    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        DialogUtils.showLongBottomToast(context, message + "");
    }

    private final Context context;
    private final String message;
}
