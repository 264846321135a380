/*
 * Shows a long toast with the item that failed to restore and the exception's message. It uses the
 * fragment's static activity and must run on a looper thread.
 */
package com.soltevo.android.browser;

import android.widget.Toast;

class RestoreErrorRunnable implements Runnable {
	final DocsBrowserFragment fragment;
	private final String name;
	private final Exception error;

	RestoreErrorRunnable(DocsBrowserFragment fragment, String name, Exception e) {
		this.fragment = fragment;
		this.name = name;
		this.error = e;
	}

	@Override
	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Error while restoring: " + name + " : " + error.getMessage(), Toast.LENGTH_LONG)
				.show();
	}
}
