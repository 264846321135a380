/*
 * Calls onSelectionChanged on the fragment, reached through the listener that posted this
 * runnable.
 */
package com.soltevo.android.browser;

class SelectionChangedRunnable implements Runnable {
	final DownloadAllConfirmListener listener;

	SelectionChangedRunnable(DownloadAllConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.onSelectionChanged();
	}
}
