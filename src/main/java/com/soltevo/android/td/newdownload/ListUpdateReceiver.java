/*
 * Reacts to any broadcast delivered to it by logging it and calling
 * DownloadQueueFragment.refreshList, so the queue view reloads; the intent's action and extras are
 * not inspected.
 */
package com.soltevo.android.td.newdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltevo.android.utils.DialogUtils;

class ListUpdateReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive( Context context, Intent intent ) {
        DialogUtils.logDebug( DownloadQueueFragment.logTag, "Receive list updated broadcast" );
        DialogUtils.logDebug( DownloadQueueFragment.logTag, "downloadListUpdated" );
        DownloadQueueFragment.refreshList();
    }
}
