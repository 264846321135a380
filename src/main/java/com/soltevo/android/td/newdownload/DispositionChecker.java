/*
 * Background task that asks DownloadUtils for the Content-Disposition name and length of the
 * download's URL. NewDownloadActivity.startDispositionCheck runs it on its own thread. If no name
 * comes back but a redirect URL does, it queries that URL once more. A usable name has its path
 * characters stripped and is written into the activity's Download. A LocalPathUpdater is then
 * posted to the main looper to show the new path.
 */
package com.soltevo.android.td.newdownload;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.td.lib.ContentDispositionResult;
import com.soltevo.android.td.lib.DownloadUtils;

class DispositionChecker implements Runnable {
    final NewDownloadActivity activity;
    DispositionChecker(NewDownloadActivity activity) { this.activity=activity; }

    @Override
    public void run() {
        // Cleared first so that a name from an earlier run is not applied if the fetch throws.
        activity.dispositionName = null;
        try {
            ContentDispositionResult result = DownloadUtils.fetchContentDisposition(activity.activity, activity.download.url);
            activity.dispositionName = result.name;
            
            // Update Content-Length in download object
            if (result.contentLength > 0) {
                // A length of zero or less from the server leaves the existing contentLength as it
                // is.
                activity.download.contentLength = result.contentLength;
            }

            // Check for redirect if name is missing
            if (activity.dispositionName == null && result.redirectUrl != null) {
                // Try once more with the redirect URL
                ContentDispositionResult redirectResult = DownloadUtils.fetchContentDisposition(activity.activity, result.redirectUrl);
                activity.dispositionName = redirectResult.name;
                if (redirectResult.contentLength > 0) {
                    activity.download.contentLength = redirectResult.contentLength;
                }
            }
        } catch (Exception e) {
            // A failure in either fetch is only logged, and the download keeps its URL-derived
            // file name unless a name was set before the failure.
            e.printStackTrace();
        }

        if (activity.dispositionName != null) {
            activity.dispositionName = toBaseName(activity.dispositionName);
        }

        // An empty result keeps the URL-derived name; for example, a header name of ".." becomes
        // "" in toBaseName.
        if (activity.dispositionName != null && !activity.dispositionName.equals("")) {
            activity.download.fileName = activity.dispositionName;
            // Update the local path field on the UI thread
            new Handler(Looper.getMainLooper()).post(new LocalPathUpdater(this));
        }
    }

    /**
     * Removes every "/", ":" and NUL character, so "a/b:c.zip" becomes "abc.zip"; a bare "." or
     * ".." becomes the empty string.
     */
    private static String toBaseName(String name) {
        String base = name.replaceAll("/", "").replaceAll(":", "").replace("\0", "");
        if (base.equals(".") || base.equals("..")) return "";
        return base;
    }
}
