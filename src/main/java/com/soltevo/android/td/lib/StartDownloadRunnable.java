/*
 * When run, calls prepareConnection on the held download, on whatever thread runs it.
 */
package com.soltevo.android.td.lib;

class StartDownloadRunnable implements Runnable {
    final Download download;

    StartDownloadRunnable(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        this.download.prepareConnection();
    }
}
