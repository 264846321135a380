package com.soltevo.android.utils;

import android.view.View;

/**
 * Closes the help dialog, first showing a toast when the user has ticked "don't show again" while
 * that checkbox is offered.
 */
class HelpDialogDismissListener implements View.OnClickListener {
    final HelpDialog dialog;
    HelpDialogDismissListener(HelpDialog dialog) {
        this.dialog = dialog;
    }
    public void onClick(View v) {
        if (dialog.controller.dontShowAgain.isChecked() && dialog.controller.showDontShowAgain) {
            DialogUtils.showShortBottomToast(dialog.controller.activity,"See \"Settings\" for activating Help Hints again");
        }
        // An exception from dismiss is swallowed, so the click never crashes the caller.
        try
        {
            dialog.dismiss();
        } catch (Exception err) {
        }
    }
}
