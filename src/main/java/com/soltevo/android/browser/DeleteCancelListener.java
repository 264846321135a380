/*
 * Cancel button of the delete confirmation: it clears batchPending, which MultiDeleteTask sets to
 * true before collecting the selection.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	DeleteCancelListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.batchPending = false;
	}
}
