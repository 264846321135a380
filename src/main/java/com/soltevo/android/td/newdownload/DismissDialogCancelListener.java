/*
 * Cancel listener that dismisses the dialog captured at construction, which need not be the one
 * reporting the cancel. A null dialog makes it a no-op.
 */
package com.soltevo.android.td.newdownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogCancelListener implements DialogInterface.OnCancelListener {
    private final AlertDialog dialog;

    DismissDialogCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog != null)
            dialog.dismiss();
    }
}
