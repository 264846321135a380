/*
 * On cancel, dismisses the held dialog when it is non-null and always finishes the activity, so
 * cancelling leaves the screen.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissAndFinishCancelListener implements DialogInterface.OnCancelListener {
    private final AlertDialog dialog;
    private final Activity activity;

    DismissAndFinishCancelListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // This runs whether or not a dialog was given, so the activity must not be null.
        this.activity.finish();
    }
}
