/*
 * Dialog button handler that starts a copy or move of the selected items into a chosen destination
 * folder, passing on the merge choice from a checkbox.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CopyMoveAutoRenameListener implements
		DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;
	private final boolean deleteSource;
	private final String destFolderId;
	private final String destFolderPath;
	private final CheckBox mergeFilesBox;

	CopyMoveAutoRenameListener(DocsBrowserFragment fragment, boolean deleteSource, String destFolderId, String destFolderPath, CheckBox mergeFilesBox)
	{
		this.fragment = fragment;
		this.deleteSource = deleteSource;
		this.destFolderId=destFolderId;
		this.destFolderPath=destFolderPath;
		this.mergeFilesBox=mergeFilesBox;
	}
	public void onClick(DialogInterface dialog, int which) {
		// The checkbox is read when the button is clicked, not when the listener is built, so any
		// toggling done before the click counts.
		fragment.copyOrMoveSelected(deleteSource, destFolderId,destFolderPath, null,mergeFilesBox.isChecked());
	}
}
