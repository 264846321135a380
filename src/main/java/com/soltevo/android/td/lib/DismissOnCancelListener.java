/*
 * Cancel handler that dismisses the stored dialog if one was supplied. The DialogInterface passed
 * to onCancel is not used.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    private final AlertDialog dialog;

    DismissOnCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
