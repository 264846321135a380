/*
 * Resumes downloads on whatever thread runs it. It first sets the service's static resumeAll flag
 * to the inverse of retryOnMobileData, then asks the owner to resume up to the configured download
 * count with a retry limit of 0.
 */
package com.soltevo.android.td.lib.receiver;

import com.soltevo.android.td.core.SettingsActivity;

class DownloadResumeRunnable implements Runnable {
    final TurboDownloadService owner;
    private final boolean retryOnMobileData, retryOnWifi;
    public DownloadResumeRunnable(TurboDownloadService owner, boolean retryOnMobileData, boolean retryOnWifi) {
        this.owner = owner;
        this.retryOnMobileData = retryOnMobileData;
        this.retryOnWifi = retryOnWifi;
    }
    public void run() {
        TurboDownloadService.resumeAll = !retryOnMobileData;
        owner.resumeEligible(SettingsActivity.getNumDownloads(TurboDownloadService.service), 0, retryOnWifi);
    }
}
