/*
 * Click handler with an empty body, for dialog buttons whose only effect is the dialog's own
 * default dismissal.
 */
package com.soltevo.android.browser;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final DocsBrowserFragment fragment;

	EmptyClickListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
