/*
 * Requeues the checked downloads, then posts NotifyAdapterTask to the main Looper so the list
 * redraws on the UI thread.
 */
package com.soltevo.android.td.newdownload;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;

class EnqueueSelectedTask implements Runnable {

        EnqueueSelectedTask() {
            super();
        }

        @Override
        public void run() {
            // Walks TurboDownloadService.downloadQueue by index and passes that index i to
            // requeueAt; a download counts as selected when its dbId is a key in checkedItems.
            for (int i = 0; i < TurboDownloadService.downloadQueue.size(); i++) {
                Download download = (Download) TurboDownloadService.downloadQueue.get(i);
                // The adapter null check comes first, since checkedItems is only reachable through
                // it.
                if ((DownloadQueueFragment.adapter != null) && (DownloadQueueFragment.adapter.checkedItems.containsKey(download.dbId))) {
                    // Only completed, paused, failed or canceled downloads are requeued; a checked
                    // download that is queued, running or in a transitional state is left as is.
                    if (download.status == DownloadStatus.DOWNLOAD_COMPLETED || download.status == DownloadStatus.DOWNLOAD_PAUSED || download.status == DownloadStatus.DOWNLOAD_FAILED || download.status == DownloadStatus.DOWNLOAD_CANCELED) {
                        DownloadQueueFragment.requeueAt(i, false);
                    }
                }
            }
            new Handler( Looper.getMainLooper() ).post( new NotifyAdapterTask( this ) );
        }
    }
