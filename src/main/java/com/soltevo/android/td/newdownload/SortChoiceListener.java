/*
 * Maps a choice index from a sort dialog to a HistoryFragment sort: 0 is name, 1 date, 2 type and
 * 3 size. Any other index sorts nothing. The dialog is cancelled in every case, so its cancel
 * listeners run.
 */
package com.soltevo.android.td.newdownload;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 3:
                HistoryFragment.sortBySize();
                break;
            case 0:
                HistoryFragment.sortByName();
                break;
            case 1:
                HistoryFragment.sortByDate();
                break;
            case 2:
                HistoryFragment.sortByType();
                break;

        }
        dialog.cancel();
    }
}
