/*
 * Confirms a queue menu command from a dialog by mapping the stored MenuAction to one static
 * DownloadQueueFragment operation. For the enqueue-all, cancel-all, remove-all and pause-all
 * commands, the adapter's selectionMode at click time decides whether every row or only the
 * checked rows are affected. The *_SELECTED commands always act on the checked rows. An action
 * with no branch here does nothing.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.soltevo.android.config.MenuAction;

class ActionClickListener implements DialogInterface.OnClickListener {

    private final MenuAction action;
    /**
     * Only the two remove branches read this box; its checked state becomes the flag given to
     * removeAll or removeSelected.
     */
    private final CheckBox checkBox;

    ActionClickListener(MenuAction action, CheckBox checkBox) {
        this.action = action;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == MenuAction.STARTQUEUE) {
            DownloadQueueFragment.applyQueueChange(true, false);
        } else if (action == MenuAction.ENQUEUEALL) {
            // In multi-select, enqueue-all narrows to the checked rows, like the cancel, remove
            // and pause branches below.
            if (!DownloadQueueFragment.adapter.selectionMode) {
                DownloadQueueFragment.enqueueAll();
            } else {
                DownloadQueueFragment.enqueueSelected();
            }
        } else if (action == MenuAction.ENQUEUE_SELECTED) {
            DownloadQueueFragment.enqueueSelected();
        } else if (action == MenuAction.CANCELALL) {
            if (!DownloadQueueFragment.adapter.selectionMode) {
                DownloadQueueFragment.cancelAll();
            } else {
                DownloadQueueFragment.cancelSelected();
            }
        } else if (action == MenuAction.CANCEL_SELECTED) {
            DownloadQueueFragment.cancelSelected();
        } else if (action == MenuAction.START_SELECTED) {
            DownloadQueueFragment.startSelected();
        } else if (action == MenuAction.REMOVEALL) {
            if (!DownloadQueueFragment.adapter.selectionMode) {
                DownloadQueueFragment.removeAll(checkBox.isChecked());
            } else {
                DownloadQueueFragment.removeSelected(checkBox.isChecked());
            }
        } else if (action == MenuAction.CLEAR_SELECTED) {
            DownloadQueueFragment.removeSelected(checkBox.isChecked());
        } else if (action == MenuAction.REMOVE_COMPLETED) {
            DownloadQueueFragment.removeCompleted();
        } else if (action == MenuAction.PAUSEALL) {
            if (!DownloadQueueFragment.adapter.selectionMode) {
                // Outside multi-select, pause-all calls pauseAll, not pauseSelected.
                DownloadQueueFragment.pauseAll();
            } else {
                DownloadQueueFragment.pauseSelected();
            }
        } else if (action == MenuAction.PAUSE_SELECTED) {
            DownloadQueueFragment.pauseSelected();
        }
    }
}
