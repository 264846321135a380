/*
 * On a button click, dismisses the AlertDialog given at construction, ignoring the button index
 * and skipping a null dialog.
 */
package com.soltevo.android.td.newdownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;

    DialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
