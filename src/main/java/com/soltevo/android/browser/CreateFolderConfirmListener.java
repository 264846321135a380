/*
 * Confirm button handler for a new-folder prompt: it takes the typed name, closes the dialog and
 * asks the fragment to create that folder under folderPath.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class  CreateFolderConfirmListener implements
		DialogInterface.OnClickListener  {

	final DocsBrowserFragment fragment;
	private final EditText input;
	private final AlertDialog dialog;
	private final String folderPath;
	   CreateFolderConfirmListener(DocsBrowserFragment fragment, EditText input, AlertDialog dialog, String folderPath) {
		   this.fragment = fragment;
		   this.input = input;
		   this.dialog = dialog;
		   this.folderPath = folderPath;
	   }
	   
	   public void onClick(DialogInterface d, int which) {
		   // Concatenation converts the Editable into a String before the dialog that owns the
		   // field is dismissed.
		   String strVal = "" + input.getText();
		   dialog.dismiss();
		   fragment.createFolder(folderPath, strVal);
	   }
}
