package com.soltevo.android.td.newdownload;

/**
 * Redraws the view and the adapter after a single-row requeue.
 */
class ContextItemRefreshTask implements Runnable {

            final ContextItemTask task;

            ContextItemRefreshTask(ContextItemTask itemTask) {
                super();
                task = itemTask;
            }

            @Override
            public void run() {
                DownloadQueueFragment.updateAllRows();
                DownloadQueueFragment.adapter.notifyDataSetChanged();
            }
        }
