/*
 * Shows the message as a short toast at the top, horizontally centred with zero offsets. It is
 * posted to the main looper by DialogUtils.showShortTopToast.
 */
package com.soltevo.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ShortTopToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ShortTopToastRunnable(final Context context, final String msg) {
        this.context = context;
        this.message = msg;
    }

    @Override
    public void run() {
    		 
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
    	toast.show();
    
    }
}
