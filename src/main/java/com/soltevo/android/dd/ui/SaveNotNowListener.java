/*
 * Handles Not Now: it erases any stored account and token but leaves the prompt flag on, so the
 * dialog can appear after a later sign-in, then dismisses the dialog.
 */
package com.soltevo.android.dd.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltevo.android.dd.settings.SessionPrefs;

class SaveNotNowListener implements DialogInterface.OnClickListener {
	final DropboxFragment fragment;
	private final AlertDialog dialog;
	  SaveNotNowListener(DropboxFragment dropboxFragment, AlertDialog alertDialog) {
	    fragment = dropboxFragment;
	    dialog = alertDialog;
	  }

	  @Override
	  public void onClick(final DialogInterface dialog, final int which) {
	      SessionPrefs.setAccount(null);
	      SessionPrefs.setAuthToken(null);
	      this.dialog.dismiss();
	  }

}
