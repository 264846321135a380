/*
 * Stores a URL and five flags so a call to the download's showNotification can be deferred, for
 * example posted to a handler. run passes them through unchanged.
 */
package com.soltevo.android.td.lib;

class InvokeDownloadRunnable implements Runnable {
    final Download download;
    private final String url;
    private final boolean resume;
    private final boolean checkSize;
    private final boolean force;
    private final boolean silent;
    private final boolean notify;

    InvokeDownloadRunnable(Download download, String url, boolean resume, boolean checkSize, boolean force,
                           boolean silent, boolean notify) {
        this.download = download;
        this.url = url;
        this.resume = resume;
        this.checkSize = checkSize;
        this.force = force;
        this.silent = silent;
        this.notify = notify;
    }

    @Override
    public void run() {
        // The argument order must match showNotification's parameters. The five are all booleans,
        // so a swap would still compile.
        this.download.showNotification(this.url, this.resume, this.checkSize, this.force, this.silent, this.notify);
    }
}
