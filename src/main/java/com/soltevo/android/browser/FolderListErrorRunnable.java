/*
 * Shows a long toast with the exception message when a folder listing fails. It uses the
 * fragment's static activity and must run on a looper thread.
 */
package com.soltevo.android.browser;

import android.widget.Toast;

class FolderListErrorRunnable implements Runnable {
	final DocsBrowserFragment fragment;
	private final Exception error;

	FolderListErrorRunnable(DocsBrowserFragment fragment, Exception e) {
		this.fragment = fragment;
		error = e;
	}

	@Override
	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Error while retrieving folder contents: " + error.getMessage(), Toast.LENGTH_LONG)
				.show();
	}
}
