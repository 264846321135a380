package com.soltevo.android.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Carries the arguments for a copy or move until the user confirms the dialog.
 */
class CopyMoveAutoRenameListener implements
		DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;
	private final boolean rememberChoice;
	private final String title;
	private final String message;
	private final CheckBox checkBox;

	CopyMoveAutoRenameListener(DocsBrowserFragment fragment, boolean rememberChoice, String title, String message, CheckBox b)
	{
		this.fragment = fragment;
		this.rememberChoice = rememberChoice;
		this.title=title;
		this.message=message;
		this.checkBox=b;
	}
	/**
	 * The dialog button index is ignored; the checkbox state is read at click time, not when the
	 * listener was built.
	 */
	public void onClick(DialogInterface dialog, int which) {
		fragment.copyOrMoveSelected(rememberChoice, title,message, null,checkBox.isChecked());
	}
}
