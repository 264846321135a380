/*
 * Click handler that dismisses the held AlertDialog, skipping a null one. Neither the button index
 * nor the reporting DialogInterface plays any part in what it does.
 */
package com.soltevo.android.td.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissOuterClickListener implements DialogInterface.OnClickListener {
    final DownloadUtils downloadUtils;
    private final AlertDialog dialog;

    DismissOuterClickListener(DownloadUtils downloadUtils, AlertDialog alertDialog) {
        this.downloadUtils = downloadUtils;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
