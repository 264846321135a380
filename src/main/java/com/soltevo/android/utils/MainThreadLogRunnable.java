/*
 * Runs on the main looper, posted by LogEntryRunnable, and appends one colored, timestamped line
 * to DialogUtils.logView through appendLogLine. It also keeps a reference to the runnable that
 * posted it.
 */
package com.soltevo.android.utils;

class MainThreadLogRunnable implements Runnable {
    private final String tag;
    private final String text;
    private final int color;
	final LogEntryRunnable owner;  

    MainThreadLogRunnable(final LogEntryRunnable owner, final String tag, final String msg, final int color) 
      {
    	this.owner = owner;
        this.tag = tag;
        this.text = msg;
        this.color = color;
    }

    @Override
    public void run() {
    	 DialogUtils.appendLogLine(tag, text, color); 
    }
}
