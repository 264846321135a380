package com.soltevo.android.filelist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.soltevo.android.fileops.FileOperation;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.DownloadUtils;

import java.util.ArrayList;

/**
 * Default file-operation helper; every operation here is a stub that reports success or returns
 * nothing.
 */
public class FileOpsHelper extends DownloadUtils {
    public static FileOpsHelper sInstance;
    public static FileOpsDefaults helper = null;

    public void initialize(Context context) {
        // no-op by default
    }

    /**
     * Returns the row layout id to use and sets whether the image loader prefers its cache, based
     * on the thumbnail setting.
     */
    public static int updateConnectionState(Activity context) {
        int res = com.soltevo.android.resources.LayoutIds.gdoc_file_row;
        if (SettingsActivity.isThumbnailsEnabled(context)) {
            imageLoader.preferCache=true;

            // the icon size is read, but the row layout is the same for every size
            if ((SettingsActivity.getIconSize(context) != 1) &&
                    (SettingsActivity.getIconSize(context) != 2) &&
                    (SettingsActivity.getIconSize(context) != 3)) {
                // The result is discarded, so any icon size value leaves res unchanged.
                SettingsActivity.getIconSize(context);
            }
        } else {
            imageLoader.preferCache=false;

            res = com.soltevo.android.resources.LayoutIds.gdoc_file_row;
        }
        return res;
    }

    /**
     * Stub: always returns true without doing anything.
     */
    public boolean performOperation(Context context, String sourcePath, FileOperation operation, String targetPath, Handler handler, boolean logoOn) {
        return true;
    }

    public String normalizePath(String path) {
        return path;
    }

    /**
     * Stub: always returns null, so callers must handle a null list.
     */
    public ArrayList listFiles(Context context, String sourcePath, String targetPath, String filteredByExt, String returnedFiles, Handler handler, String isParent, String stopOnFail, Boolean sendResults) {
        return null;
    }

    /**
     * Stub: always reports sync as unavailable.
     */
    public boolean isSyncAvailable(Activity context, Handler handler,  boolean logoOn) {
        return false;
    }

    public boolean runOperation(Activity context, String sourcePath, FileOperation operation, String targetPath, String resultHandling, Handler handler) {
        return true;
    }

    public boolean moveItem(Context context, String sourcePath, String targetPath, String resultHandling, Handler handler, String carrierPackage, String connectAttempts) {
        return true;
    }

    public boolean startTransfer(Context context, String sourcePath, String targetPath, String resultHandling, Handler handler, String carrierPackage, String retryAttempts, boolean operationMode, boolean logoOn, boolean b, boolean bb, String connType) {
        return true;
    }
}
