/*
 * Click listener that dismisses the dialog captured at construction, whichever button was pressed.
 * A null dialog makes it a no-op.
 */
package com.soltevo.android.td.newdownload;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;

    DismissDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface which, int i) {
        if (dialog != null)
            dialog.dismiss();
    }
}
