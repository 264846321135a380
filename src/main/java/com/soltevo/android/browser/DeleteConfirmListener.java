/*
 * Confirm button of the delete dialog: it runs the fragment's selected operation and passes the
 * withTrash choice that was fixed when the listener was built.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;
	private final boolean withTrash;

	DeleteConfirmListener(DocsBrowserFragment fragment, boolean withTrash) {
		this.fragment = fragment;
		this.withTrash = withTrash;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.startSelectedOperation(withTrash);
	}
}
