package com.soltevo.android.browser;

/**
 * Runs onSelectionChanged on the UI handler's thread.
 */
class ConfirmRunnable implements Runnable {
	final ConfirmClickListener listener;

	ConfirmRunnable(ConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.onSelectionChanged();
	}
}
