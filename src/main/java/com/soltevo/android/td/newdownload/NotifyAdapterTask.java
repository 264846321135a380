/*
 * Runs on the main Looper after EnqueueSelectedTask and tells the adapter its data changed, so the
 * list redraws.
 */
package com.soltevo.android.td.newdownload;

class NotifyAdapterTask implements Runnable {

        final EnqueueSelectedTask task;

        NotifyAdapterTask(EnqueueSelectedTask refreshTask) {
            super();
            task = refreshTask;
        }

        @Override
        public void run() {
            DownloadQueueFragment.adapter.notifyDataSetChanged();
        }
    }
