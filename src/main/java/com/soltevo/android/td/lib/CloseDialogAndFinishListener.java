/*
 * Click handler that dismisses the held dialog if there is one, then finishes the activity when
 * finishActivity is set.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class CloseDialogAndFinishListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    private final boolean finishActivity;
    private final Activity activity;

    CloseDialogAndFinishListener(AlertDialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null dialog is allowed and skipped, but the activity must be non-null whenever
        // finishActivity is true, or finish throws.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
