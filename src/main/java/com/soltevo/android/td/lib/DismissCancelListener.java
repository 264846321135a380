/*
 * On cancel, dismisses the held dialog. A null dialog makes the callback do nothing, and the
 * DialogInterface passed in is ignored.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    private final AlertDialog dialog;

    DismissCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
