/*
 * Forwards each checked-state change of a compound button to onOptionChanged on the activity
 * reached through the owning NewDownloadDialog.
 */
package com.soltevo.android.td.newdownload;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    final NewDownloadDialog owner;
    
    CheckChangeListener( NewDownloadDialog dialog ) {
        super();
        owner = dialog;
    }
    
    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        owner.activity.onOptionChanged( isChecked );
    }
}
