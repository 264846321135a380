/*
 * Runs on the low-priority thread started by DialogUtils.appendLogAsync and only forwards the tag,
 * text and color to the main looper as a MainThreadLogRunnable, which appends the line.
 */
package com.soltevo.android.utils;

import android.os.Handler;
import android.os.Looper;

class LogEntryRunnable implements Runnable {
    private final String tag;
    private final String text;
    private final int color;

    LogEntryRunnable(final String tag, final String msg, final int color) {
        this.tag = tag;
        this.text = msg;
        this.color = color;
    }

    @Override
    public void run() {
    	 Handler h = new Handler( Looper.getMainLooper() );         
    	 h.post(new MainThreadLogRunnable(this, tag, text, color));
    }
}
