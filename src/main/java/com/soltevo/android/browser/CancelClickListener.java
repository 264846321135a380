/*
 * Dialog button listener whose onClick does nothing; it keeps the fragment reference but never
 * reads it.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	CancelClickListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cancel Click
	}
}
