/*
 * Cancel handler that dismisses the held dialog when present, then finishes the activity only when
 * finishActivity is true. The DialogInterface passed in is not used.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class CloseDialogCancelListener implements DialogInterface.OnCancelListener {
    private final AlertDialog dialog;
    private final boolean finishActivity;
    private final Activity activity;

    CloseDialogCancelListener(AlertDialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // The dialog is dismissed before the activity finishes. A null activity with
        // finishActivity set would throw here.
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
