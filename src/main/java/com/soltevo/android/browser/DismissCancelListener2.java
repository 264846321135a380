package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * When the dialog is cancelled, also dismisses the stored dialog.
 */
class DismissCancelListener2 implements
		DialogInterface.OnCancelListener {
	final DocsBrowserFragment fragment;
	private final  AlertDialog dialog;

	DismissCancelListener2(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface d) {
		dialog.dismiss();
	}			
}
