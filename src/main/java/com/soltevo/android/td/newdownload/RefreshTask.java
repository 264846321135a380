package com.soltevo.android.td.newdownload;

/**
 * Posts updateAllRows as a Runnable so it can run on a handler or thread.
 */
class RefreshTask implements Runnable {
    RefreshTask() {
        super();
    }

    @Override
    public void run() {
        DownloadQueueFragment.updateAllRows();
    }
}
