package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * On cancel, dismisses the stored dialog rather than the one passed in.
 */
class DismissOnCancelListener implements
		DialogInterface.OnCancelListener {
	final BrowserFragment fragment;
	private final AlertDialog dialog;

	DismissOnCancelListener(BrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
