/*
 * Runs when the conflict dialog is cancelled rather than answered by a button. It dismisses the
 * dialog captured at construction and hands the captured checkboxes and handler to the owner's
 * onConflictDialogConfirm. When finishOnClose is true it then ends the activity.
 */
package com.soltevo.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;

/**
 * Back or outside-touch cancel: uses the same callback flags as ConflictCancelAllListener but keeps the
 * selection.
 */
class ConflictCancelListener implements DialogInterface.OnCancelListener {
    final DocsBrowserFragment owner;
    private final AlertDialog dialog;
    private final CheckBox applyToAllBox;
    private final CheckBox autoRenameBox;
    private final Handler handler;
    private final boolean finishOnClose;
    private final Activity activity;

    ConflictCancelListener(DocsBrowserFragment owner, AlertDialog dialog, CheckBox applyToAllBox, CheckBox autoRenameBox, Handler handler, boolean finishOnClose, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.applyToAllBox = applyToAllBox;
        this.autoRenameBox = autoRenameBox;
        this.handler = handler;
        this.finishOnClose = finishOnClose;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
        owner.onConflictDialogConfirm(this.dialog, this.applyToAllBox, this.autoRenameBox, this.handler, true, false);
        // The activity is finished only after the callback has run, so the callback still sees a
        // live activity.
        if (finishOnClose) {
            activity.finish();
        }
    }
}
