package com.soltevo.android.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Overwrite (or plain OK) button of the copy/move dialog; the checkbox state decides whether files
 * are merged into existing folders.
 */
class CopyMoveOverwriteListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	private final boolean deleteSource;

	private final String destFolderId;

	private final String destFolderPath;

	private final CheckBox mergeFilesBox;

	/**
	 * Takes the same arguments as CopyMoveAutoRenameListener. Only the fourth call argument
	 * differs: true here instead of null.
	 */
	CopyMoveOverwriteListener(DocsBrowserFragment fragment, boolean deleteSource, String destFolderId, String destFolderPath, CheckBox mergeFilesBox) {
		this.fragment = fragment;
		this.deleteSource = deleteSource;
		this.destFolderId = destFolderId;
		this.destFolderPath = destFolderPath;
		this.mergeFilesBox = mergeFilesBox;
	}

	/**
	 * The button index is ignored, so any button wired to this listener starts the same copy or
	 * move.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The checkbox is read at click time, not when the dialog is built.
		fragment.copyOrMoveSelected(deleteSource, destFolderId, destFolderPath, true, mergeFilesBox.isChecked());
	}
}
