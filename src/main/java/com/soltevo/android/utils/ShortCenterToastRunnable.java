/*
 * Shows the message as a short toast in the middle of the screen with zero offsets. Gravity.CENTER
 * already centres horizontally, so adding CENTER_HORIZONTAL has no further effect.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ShortCenterToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ShortCenterToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {

    		 int duration = Toast.LENGTH_SHORT;

    	        Toast toast = Toast.makeText(context, message, duration);
    	        toast.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 0, 0);
    	        toast.show();
    }
}
