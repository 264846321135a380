/*
 * Shows the message as a long toast at the top, horizontally centred. It behaves the same as
 * LongTopToastRunnable and is posted to the main looper by DialogUtils.showTopToast.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class TopToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    TopToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {
    		 
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
    	toast.show();
    
    }
}
