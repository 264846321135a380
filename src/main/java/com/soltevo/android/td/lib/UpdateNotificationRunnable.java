/*
 * Refreshes the custom notification view of a download with its name, bytes done over total,
 * progress bar and elapsed time. It may add a thumbnail, then posts the notification with an
 * Upload or Download Started label.
 */
package com.soltevo.android.td.lib;

import android.graphics.Bitmap;

import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.ImageLoader;

class UpdateNotificationRunnable implements Runnable {
    final Download download;

    UpdateNotificationRunnable(Download download) {
        this.download = download;
    }

    @Override
    public void run() {
        String prefix = this.download.isUpload ? "Upload " : "Download ";
        String label = prefix + "Started: ";
        this.download.notifView.setTextViewText(ViewIds.FILE_NAME, this.download.fileName);
        String sizeText = "";
        String progressText = "";
        String sizeRange = "";
        // The size text stays empty until some bytes are read or a length is known. Otherwise it
        // is the formatted bytes read, a slash, then the formatted total.
        if (this.download.totalBytesRead != 0 || this.download.contentLength != 0) {
            progressText = FormatUtils.formatFileSize(this.download.totalBytesRead);
            sizeText = FormatUtils.formatFileSize(this.download.contentLength);
            // Long.MAX_VALUE is shown as Inf rather than formatted as a size.
            if (this.download.contentLength == Long.MAX_VALUE) {
                sizeText = "Inf";
            }
            sizeRange = progressText + "/" + sizeText;
        }
        // The bar maximum is 100, so progressPercent is read as a value from 0 to 100.
        this.download.notifView.setProgressBar(ViewIds.FILE_PROGRESS, 100, this.download.progressPercent, false);
        this.download.notifView.setTextViewText(ViewIds.FILE_SIZE, sizeRange);
        this.download.notifView.setTextViewText(ViewIds.FILE_TIME, this.download.elapsedText);
        // && binds tighter than ||, so the first case is thumbnails enabled, not yet shown, a
        // video file, and either the first chunk past its minimum or the download complete. The
        // second case is a completed download of an image file.
        if (SettingsActivity.isThumbnailNotifEnabled(this.download.context) && !this.download.thumbnailShown
                && FileUtils.isVideoFile(this.download.fileName)
                && (this.download.firstChunkExceedsMin() || this.download.status == DownloadStatus.DOWNLOAD_COMPLETED)
                || this.download.status == DownloadStatus.DOWNLOAD_COMPLETED && FileUtils.isImageFile(this.download.fileName)) {
            // The thumbnail is marked shown before loading, so the video case does not try again
            // after a null result.
            this.download.thumbnailShown = true;
            Bitmap bitmap = ImageLoader.loadThumbnail(this.download.localDir + "/" + this.download.fileName, true);
            if (bitmap == null) {
                DialogUtils.logDebug(Download.TAG, "Notification Thumbnail is null");
            } else {
                this.download.notifView.setImageViewBitmap(ViewIds.FILE_ICON, bitmap);
            }
        }
        // All five flags are false, and only the label differs between uploads and downloads.
        this.download.showNotification(label, false, false, false, false, false);
    }
}
