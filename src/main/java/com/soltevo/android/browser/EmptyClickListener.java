package com.soltevo.android.browser;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final BrowserFragment fragment;

	EmptyClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Intentionally does nothing; the dialog closes by itself after the click.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}
}
