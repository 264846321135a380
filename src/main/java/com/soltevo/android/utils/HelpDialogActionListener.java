/*
 * Click listener that makes the help dialog's controller open its link.
 */
package com.soltevo.android.utils;

import android.view.View;

class HelpDialogActionListener implements View.OnClickListener {
    final HelpDialog dialog;
    HelpDialogActionListener(HelpDialog dialog) { this.dialog = dialog; }
    public void onClick(View v) {
        dialog.controller.openLink();
    }
}
