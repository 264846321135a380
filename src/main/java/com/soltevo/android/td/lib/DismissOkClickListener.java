/*
 * Click handler that closes the held AlertDialog whatever button index arrives. When no dialog was
 * given, the click has no effect.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissOkClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;

    DismissOkClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
