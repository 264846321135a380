/*
 * Confirm button of the download-all dialog: it posts a selection-changed notice to the fragment's
 * static handler, then calls enqueueNext directly on the current thread.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class DownloadAllConfirmListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	DownloadAllConfirmListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		DocsBrowserFragment.handler.post(new SelectionChangedRunnable(this));
		fragment.enqueueNext();
	}
}
