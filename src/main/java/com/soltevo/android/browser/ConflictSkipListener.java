/*
 * Handles the skip choice of the conflict dialog. It passes the flags (false, true) to
 * onConflictDialogConfirm, where both cancel listeners pass (true, false). Unlike
 * RenameConfirmListener, it neither changes a file name nor starts a download, and it leaves the
 * owner's selection intact.
 */
package com.soltevo.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;

/**
 * Skip (or single-download Cancel) button: dismisses the dialog and calls the conflict callback with the last flag true.
 */
class ConflictSkipListener implements DialogInterface.OnClickListener {
    final DocsBrowserFragment owner;
    private final AlertDialog dialog;
    private final CheckBox applyToAllBox;
    private final CheckBox autoRenameBox;
    private final Handler handler;
    private final boolean finishOnClose;
    private final Activity activity;

    ConflictSkipListener(DocsBrowserFragment owner, AlertDialog dialog, CheckBox applyToAllBox, CheckBox autoRenameBox, Handler handler, boolean finishOnClose, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.applyToAllBox = applyToAllBox;
        this.autoRenameBox = autoRenameBox;
        this.handler = handler;
        this.finishOnClose = finishOnClose;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        owner.onConflictDialogConfirm(this.dialog, this.applyToAllBox, this.autoRenameBox, this.handler, false, true);
        // As in the cancel listeners, finishing the activity comes after the callback and depends
        // only on the constructor flag.
        if (finishOnClose) {
            activity.finish();
        }
    }
}
