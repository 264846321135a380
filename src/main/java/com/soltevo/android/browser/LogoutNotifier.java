package com.soltevo.android.browser;

import android.widget.Toast;

class LogoutNotifier implements Runnable {
	final BrowserFragment fragment;

	LogoutNotifier(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Uses the application context so the toast does not depend on the fragment's view.
	 */
	public void run() {
		Toast.makeText(BrowserFragment.activity.getApplicationContext(), "Logged Out", Toast.LENGTH_LONG).show();
	}
};
