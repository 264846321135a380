package com.soltevo.android.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Applies a replace or skip choice for a copy/move conflict; the checkbox state decides whether it
 * applies to all remaining conflicts.
 */
class CopyMoveOverwriteListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	private final boolean replace;

	private final String sourcePath;

	private final String targetPath;

	private final CheckBox applyToAllBox;

	CopyMoveOverwriteListener(DocsBrowserFragment fragment, boolean replace, String sourcePath, String targetPath, CheckBox applyToAllBox) {
		this.fragment = fragment;
		this.replace = replace;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.applyToAllBox = applyToAllBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The checkbox is read at click time, not when the dialog is built.
		fragment.copyOrMoveSelected(replace, sourcePath, targetPath, true, applyToAllBox.isChecked());
	}
}
