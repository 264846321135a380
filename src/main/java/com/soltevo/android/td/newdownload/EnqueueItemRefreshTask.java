/*
 * Main-thread follow-up posted by EnqueueItemTask: it rebuilds every row's data with
 * updateAllRows, then notifies the adapter so the list redraws after a single requeue.
 */
package com.soltevo.android.td.newdownload;

class EnqueueItemRefreshTask implements Runnable {

            final EnqueueItemTask task;

            EnqueueItemRefreshTask(EnqueueItemTask itemTask) {
                super();
                task = itemTask;
            }

            @Override
            public void run() {
                DownloadQueueFragment.updateAllRows();
                DownloadQueueFragment.adapter.notifyDataSetChanged();
            }
        }
