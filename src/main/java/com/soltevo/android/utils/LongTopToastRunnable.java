/*
 * Shows the message as a long toast at the top, horizontally centred with zero offsets.
 * DialogUtils.showLongTopToast posts it to the main looper so it runs on the UI thread.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class LongTopToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    LongTopToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {

    		 int duration = Toast.LENGTH_LONG;

    	        Toast toast = Toast.makeText(context, message, duration);
    	        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
    	        toast.show();
    }
}
