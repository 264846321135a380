/*
 * Shows a long toast with the path that failed to delete and the exception's message. It uses the
 * fragment's static activity and must run on a looper thread.
 */
package com.soltevo.android.browser;

import android.widget.Toast;

class DeleteErrorRunnable implements Runnable {
	final DocsBrowserFragment fragment;
	private final String path;
	private final Exception error;

	DeleteErrorRunnable(DocsBrowserFragment fragment, String name, Exception e) {
		this.fragment = fragment;
		this.path = name;
		this.error = e;
	}

	@Override
	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Error while deleting: " + path + " : " + error.getMessage(), Toast.LENGTH_LONG)
				.show();
	}
}
