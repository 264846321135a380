/*
 * Shows the message as a short toast at the bottom, horizontally centred with zero offsets.
 * DialogUtils.showShortBottomToast posts it to the main looper, so the toast is built on the UI
 * thread.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ShortBottomToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ShortBottomToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {

    		 int duration = Toast.LENGTH_SHORT;

    	        Toast toast = Toast.makeText(context, message, duration);
    	        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    	        toast.show();
    }
}
