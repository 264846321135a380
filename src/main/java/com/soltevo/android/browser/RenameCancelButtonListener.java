/*
 * Button handler that only dismisses the AlertDialog it was built with. No rename or other
 * fragment call is made.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RenameCancelButtonListener implements
	DialogInterface.OnClickListener {

	final DocsBrowserFragment fragment;
	private final AlertDialog dialog;

	RenameCancelButtonListener(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}

}
