/*
 * Cancel listener that dismisses the stored AlertDialog, ignoring the DialogInterface passed to
 * onCancel.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissOnCancelListener implements
		DialogInterface.OnCancelListener {
	final DocsBrowserFragment fragment;
	private final AlertDialog dialog;

	DismissOnCancelListener(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface arg0) {
		dialog.dismiss();
	}
}
