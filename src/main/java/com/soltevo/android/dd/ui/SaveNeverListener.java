/*
 * Handles the dialog's Never button: it turns the save-credentials prompt off, erases any stored
 * account and token, and dismisses the dialog it was built with.
 */
package com.soltevo.android.dd.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltevo.android.dd.settings.SessionPrefs;

class SaveNeverListener implements DialogInterface.OnClickListener {
	 final DropboxFragment fragment;
	private final AlertDialog dialog;
	  SaveNeverListener(DropboxFragment dropboxFragment,AlertDialog alertDialog) {
	    fragment = dropboxFragment;
	    dialog=alertDialog;
	  }

	  @Override
	  public void onClick(final DialogInterface dialog, final int which) {
	      
	      SessionPrefs.setPromptSaveCredentials(DropboxFragment.activity, false);
	      SessionPrefs.setAccount(null);
	      SessionPrefs.setAuthToken(null);
	      // Closes the stored dialog, not the callback argument of the same name.
	      this.dialog.dismiss();
	  };

}
