/*
 * Names fourteen download states as enum constants. ordinal() follows declaration order, so
 * inserting or reordering constants shifts every later ordinal.
 */
package com.soltevo.android.td.core;

public enum DownloadStatus {
    DOWNLOAD_PENDING,
    DOWNLOAD_QUEUED,
    DOWNLOAD_RUNNING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_FAILED,
    DOWNLOAD_CANCELED,
    DOWNLOAD_RESUMED,
    DOWNLOAD_REMOVED,
    DOWNLOAD_CANCELING,
    DOWNLOAD_FAILING,
    DOWNLOAD_PAUSING,
    DOWNLOAD_NULL,
    DOWNLOAD_FINALIZE
}
