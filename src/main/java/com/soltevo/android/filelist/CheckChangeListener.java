/*
 * Redraws the whole FileListAdapter whenever a row checkbox changes state. FileListAdapter shares
 * one instance across all of its rows.
 */
package com.soltevo.android.filelist;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener{
    final FileListAdapter owner;

    CheckChangeListener(FileListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.notifyDataSetChanged();
    }
}
