/*
 * Runnable showing a long "Logged Out" toast; Toast needs a Looper thread, so this is meant to be
 * posted to the UI thread.
 */
package com.soltevo.android.browser;

import android.widget.Toast;

class LogoutNotifier implements Runnable {
	final DocsBrowserFragment fragment;

	LogoutNotifier(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Logged Out", Toast.LENGTH_LONG).show();
	}
};
