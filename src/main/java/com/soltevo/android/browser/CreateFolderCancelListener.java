/*
 * Cancel listener that dismisses the AlertDialog it was built with, whatever DialogInterface
 * onCancel receives.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CreateFolderCancelListener implements
		DialogInterface.OnCancelListener {
	final DocsBrowserFragment fragment;
	private final  AlertDialog dialog;

	CreateFolderCancelListener(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface d) {
		dialog.dismiss();
	}			
}
