/*
 * Handles Yes: it stores the current LoginSession account and token through the fragment's
 * saveSession.
 */
package com.soltevo.android.dd.ui;

import android.content.DialogInterface;

class SaveYesListener implements DialogInterface.OnClickListener {
	  final DropboxFragment fragment;

	  SaveYesListener(DropboxFragment dropboxFragment) {
	    fragment = dropboxFragment;
	  }

	  @Override
	  public void onClick(final DialogInterface dialog, final int which) {
	      fragment.saveSession();
	  }
}
