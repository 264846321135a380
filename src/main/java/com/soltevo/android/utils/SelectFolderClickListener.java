package com.soltevo.android.utils;

import android.view.View;

/**
 * The chooser's select button: returns the folder it shows.
 */
class SelectFolderClickListener implements View.OnClickListener {

	final FileChooserActivity owner;

	SelectFolderClickListener(FileChooserActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Returns the folder currently shown, not a clicked row.
		owner.selectFile();
	}
}
