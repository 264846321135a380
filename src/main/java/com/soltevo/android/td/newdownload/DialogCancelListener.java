/*
 * When a dialog is canceled, dismisses the AlertDialog given at construction rather than the
 * callback argument, and skips a null one.
 */
package com.soltevo.android.td.newdownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final AlertDialog dialog;

    DialogCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
