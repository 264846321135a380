/*
 * Shows the message as a long toast in the middle of the screen with zero offsets. Gravity.CENTER
 * already includes horizontal centring, so the OR with CENTER_HORIZONTAL changes nothing.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class LongCenterToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    LongCenterToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {

    		 int duration = Toast.LENGTH_LONG;

    	        Toast toast = Toast.makeText(context, message, duration);
    	        toast.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 0, 0);
    	        toast.show();
    }
}
