/*
 * Click handler that dismisses the stored dialog, skipping a null one, and closes the activity too
 * if finishActivity was set at construction. The button index plays no part.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class CloseDialogConditionalListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    private final boolean finishActivity;
    private final Activity activity;

    CloseDialogConditionalListener(AlertDialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Runs after the dismiss, so the dialog is closed first. The activity must be non-null
        // when the flag is true.
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
