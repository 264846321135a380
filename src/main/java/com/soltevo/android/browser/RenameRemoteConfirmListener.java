/*
 * Confirm button handler that reads the new name from the text field, closes the dialog, and hands
 * the path, the name and the overwrite flag to the fragment's renameRemote.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class RenameRemoteConfirmListener implements DialogInterface.OnClickListener {

	final DocsBrowserFragment fragment;
	private final EditText input;
	private final AlertDialog dialog;
	private final String folderPath;
	/**
	 * Fixed when the listener is built, so a prompt that needs a different overwrite choice needs
	 * its own listener instance.
	 */
	private final boolean overwrite;

	RenameRemoteConfirmListener(DocsBrowserFragment fragment, EditText input, AlertDialog dialog,
			String folderPath, boolean overwrite) {
		this.fragment = fragment;
		this.input = input;
		this.dialog = dialog;
		this.folderPath = folderPath;
		this.overwrite = overwrite;
	}

	public void onClick(DialogInterface d, int which) {
		String strVal = "" + input.getText();
		dialog.dismiss();
		fragment.renameRemote(folderPath, strVal, overwrite);

	}
}
