/*
 * Dialog click listener that does nothing, for buttons whose only effect is the dialog's default
 * dismissal.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
