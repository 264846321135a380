package com.soltevo.android.utils;

import android.content.DialogInterface;

/**
 * The OK button of showMessageDialog.
 */
class NoOpOkListener implements DialogInterface.OnClickListener {
		       public void onClick( DialogInterface dialog, int which ) {
		         // Nothing to do; the dialog closes itself.
		       }
		     }
