/*
 * Shows a long toast with the exception message when folder creation fails. It uses the fragment's
 * static activity and must run on a looper thread.
 */
package com.soltevo.android.browser;

import android.widget.Toast;

class CreateFolderErrorRunnable implements Runnable {
	final DocsBrowserFragment fragment;
	private final Exception error;

	CreateFolderErrorRunnable(DocsBrowserFragment fragment, Exception e) {
		this.fragment = fragment;
		error = e;
	}

	@Override
	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Error while creating folder: " + error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
