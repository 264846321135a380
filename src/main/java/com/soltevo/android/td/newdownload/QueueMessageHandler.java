/*
 * Shows dialogs for some queue messages, then always passes the message on to
 * DownloadQueueFragment.handleMessage. The "message_type" Integer in the message's data Bundle
 * selects the local step. Type 2 shows an HTML dialog built from "title" and "body", and type 1021
 * reports a failed download using "errStr". Type 1009, a missing type or any other value adds
 * nothing before the hand-off.
 */
package com.soltevo.android.td.newdownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.utils.DialogUtils;

class QueueMessageHandler extends Handler {
    @Override
    public void handleMessage( Message msg ) {
        Bundle b = msg.getData();
        Integer messageType = (Integer)b.get( "message_type" );
        // Each comparison comes after a null check, because comparing a null Integer with an int
        // unboxes it and throws NullPointerException.
        if ( messageType == null || messageType != 1009 ) {
            if ( messageType != null && messageType == 2 ) {
                DialogUtils.showHtmlDialog( (String)b.get( "title" ), (String)b.get( "body" ), DownloadQueueFragment.activity );
            }
            else if ( messageType != null && messageType == 1021 ) {
                String fileName = (String)b.get( "filename" );
                String baseFileName = (String)b.get( "basefilename" );
                String errStr = (String)b.get( "errStr" );
        
                // The failure dialog needs a live focused window; otherwise showDownloadFailed is
                // called when there is an activity.
                if ( DownloadQueueFragment.activity != null && !DownloadQueueFragment.activity.isFinishing() && DownloadQueueFragment.activity.hasWindowFocus() ) {
                    DialogUtils.showHtmlNoticeDialog( "Download failed", errStr, DownloadQueueFragment.activity );
                }
                else {
                    if ( DownloadQueueFragment.activity != null ) {
                        DownloadQueueFragment.showDownloadFailed( errStr );
                    }
                }
            }
        }
        // This call sits outside the type checks, so every message reaches the fragment's handler,
        // including those that just showed a dialog.
        DownloadQueueFragment.handleMessage( msg );
    }
}
