/*
 * Search dialog button handler that finds the query field by id and passes its text to the
 * fragment's runSearch, leaving the dialog to close by itself.
 */
package com.soltevo.android.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class  SearchSubmitListener implements
		DialogInterface.OnClickListener {

	final DocsBrowserFragment fragment;
	private final AlertDialog dialog;

	SearchSubmitListener(DocsBrowserFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;  
	}

	public void onClick(DialogInterface d, int which) {
		// The field is found by this fixed numeric id, so the dialog's EditText must have been
		// given the same id when it was built.
		final EditText edittext = (EditText)dialog.findViewById(201012010);
		String strVal = (edittext).getText().toString();
		fragment.runSearch(strVal);
		
	}
}
