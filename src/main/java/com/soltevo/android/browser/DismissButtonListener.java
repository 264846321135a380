/*
 * Button handler that dismisses the AlertDialog given at construction, whichever dialog or button
 * raised the click, and does nothing else.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissButtonListener implements
		DialogInterface.OnClickListener {

	final DocsBrowserFragment fragment;
	private final  AlertDialog dialog;

	DismissButtonListener(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}
};
