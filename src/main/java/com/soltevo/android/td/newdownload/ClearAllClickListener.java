/*
 * Handles the positive button of a clear-all dialog; it acts only when its action is CLEARALL and
 * does nothing for any other action. The checkbox is read at click time, not at construction, so
 * its state when the user confirms is what counts.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.soltevo.android.config.MenuAction;

class ClearAllClickListener implements DialogInterface.OnClickListener {
    private final CheckBox deleteCheckBox;
    private final MenuAction action;

    ClearAllClickListener(MenuAction action, CheckBox deleteCheckBox) {
        this.deleteCheckBox = deleteCheckBox;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ((action == MenuAction.CLEARALL)) {
            // Without multi-select it calls HistoryFragment.clearHistory. With
            // multi-select, the checkbox chooses between deleting the selected files and only
            // removing the entries.
            if (!HistoryFragment.adapter.selectionMode) {
                HistoryFragment.clearHistory();
            } else {
                if (deleteCheckBox.isChecked())
                    HistoryFragment.deleteSelectedFiles();
                else
                    HistoryFragment.removeSelectedItems();
            }
        }
    }
}
