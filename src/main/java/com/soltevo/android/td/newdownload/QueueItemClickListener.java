/*
 * Handles a tap on a queue row. In selection mode, the tap toggles the row's dbId in the adapter's
 * checkedItems and redraws the list. Otherwise it opens the row's context menu, whose items
 * DownloadContextMenu builds from the download's status.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;

class QueueItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    @Override
    public void onItemClick( AdapterView parent, View view, int position, long id ) {
        // Rows whose id, cast to int, is negative are ignored.
        if( (int)id>=0 ) {
            Download download = (Download)DownloadQueueFragment.downloadItems.get( position ).get( "download" );
            if( DownloadQueueFragment.adapter.selectionMode ) {
                if( DownloadQueueFragment.adapter.checkedItems.containsKey( download.dbId ) ) {
                    DownloadQueueFragment.adapter.checkedItems.remove( Integer.valueOf( download.dbId ) );
                }
                else {
                    // checkedItems maps each selected id to itself.
                    DownloadQueueFragment.adapter.checkedItems.put( download.dbId, download.dbId );
                }
                DownloadQueueFragment.adapter.notifyDataSetChanged();
            }
            else
            {
                // A null activity or view skips the menu quietly, and an exception while opening
                // it is logged and swallowed, so the tap then has no further effect.
                try {
                    if(DownloadQueueFragment.activity != null && view != null){
                        DownloadQueueFragment.activity.openContextMenu(view);
                    }
                }
                catch(Exception e) {
                    DialogUtils.logDebug(DownloadQueueFragment.logTag, "Failed during open context: " + e.getMessage());
                }
            }
        }
    }
}
