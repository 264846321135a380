/*
 * Defers a call to the owning service's resumeEligible to whatever thread runs it, passing the
 * download limit, retry limit and Wi-Fi flag fixed at construction.
 */
package com.soltevo.android.td.lib.receiver;

class DownloadQueueRunnable implements Runnable {
    final TurboDownloadService owner;
    private final int maxCount, maxRetryCount;
    private final boolean retryOnWifi;
    public DownloadQueueRunnable(TurboDownloadService owner, int maxCount, int maxRetryCount, boolean retryOnWifi) {
        this.owner = owner;
        this.maxCount = maxCount;
        this.maxRetryCount = maxRetryCount;
        this.retryOnWifi = retryOnWifi;
    }
    public void run() {
        owner.resumeEligible(maxCount, maxRetryCount, retryOnWifi);
    }
}
