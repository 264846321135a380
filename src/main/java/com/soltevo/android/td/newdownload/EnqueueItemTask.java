/*
 * Requeues the one row chosen from a context menu, then schedules the list refresh.
 */
package com.soltevo.android.td.newdownload;

import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;

class EnqueueItemTask implements Runnable {

        private final AdapterView.AdapterContextMenuInfo menuInfo;

        EnqueueItemTask(AdapterView.AdapterContextMenuInfo info) {
            menuInfo = info;
        }

        @Override
        public void run() {
            DownloadQueueFragment.requeueAt(menuInfo.position, false);
            // Posting through a Handler on the main Looper puts the adapter refresh on the UI
            // thread even when run() executes on a background thread.
            new Handler(Looper.getMainLooper()).post(new EnqueueItemRefreshTask(this));
        }
    }
