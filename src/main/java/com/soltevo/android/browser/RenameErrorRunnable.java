package com.soltevo.android.browser;

import android.widget.Toast;

/**
 * Same toast as MoveErrorRunnable, shown for a rename failure with the item name.
 */
class RenameErrorRunnable implements Runnable {
	final DocsBrowserFragment fragment;
	private final String name;
	private final Exception error;

	RenameErrorRunnable(DocsBrowserFragment fragment, String name, Exception e) {
		this.fragment = fragment;
		this.name = name;
		this.error = e;
	}

	/**
	 * Must run on a thread with a looper, such as the UI thread, because it shows a toast. error
	 * must be non-null.
	 */
	@Override
	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Error while moving: " + name + " : " + error.getMessage(), Toast.LENGTH_LONG)
				.show();
	}
}
