/*
 * On any button click, dismisses the dialog given at construction rather than the one reporting
 * the click. A null dialog is skipped.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
