/*
 * DownloadUtils subclass whose file-operation methods return fixed values without using their
 * arguments. Most return true; isSyncAvailable returns false, listFiles returns null and
 * normalizePath returns the path unchanged. getRowLayout is the one method with effects: it copies
 * the thumbnail setting onto the inherited imageLoader's mediaThumbnails flag, the flag
 * FileListAdapter checks before loading thumbnails. It then returns the row layout id.
 */
package com.soltevo.android.filelist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.soltevo.android.fileops.FileOperation;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.DownloadUtils;

import java.util.ArrayList;

public class FileOpsHelper extends DownloadUtils {
    public static FileOpsHelper sInstance;
    public static FileOpsDefaults helper = null;

    public void initialize(Context context) {
        // no-op by default
    }

    /**
     * Of the code shown, this is the only place that sets mediaThumbnails, so it has to run before
     * rows are bound for the thumbnail setting to take effect.
     */
    public static int getRowLayout(Activity context) {
        int res = com.soltevo.android.resources.LayoutIds.gdoc_file_row;
        if (SettingsActivity.isThumbnailsEnabled(context)) {
            imageLoader.mediaThumbnails=true;

            // the icon size is read, but the row layout is the same for every size
            if ((SettingsActivity.getIconSize(context) != 1) &&
                    (SettingsActivity.getIconSize(context) != 2) &&
                    (SettingsActivity.getIconSize(context) != 3)) {
                SettingsActivity.getIconSize(context);
            }
        } else {
            imageLoader.mediaThumbnails=false;

            res = com.soltevo.android.resources.LayoutIds.gdoc_file_row;
        }
        // The result is gdoc_file_row whether thumbnails are on or off.
        return res;
    }

    public boolean performOperation(Context context, String authToken, FileOperation operation, String itemId, Handler handler, boolean trash) {
        return true;
    }

    public String normalizePath(String path) {
        return path;
    }

    public ArrayList listFiles(Context context, String authToken, String searchText, String folderId, String folderName, Handler handler, String downloadUrl, String extension, Boolean includeDeleted) {
        // Callers get null here, not an empty list.
        return null;
    }

    public boolean isSyncAvailable(Activity context, Handler handler,  boolean force) {
        return false;
    }

    public boolean runOperation(Activity context, String authToken, FileOperation operation, String parentId, String name, Handler handler) {
        return true;
    }

    public boolean restoreFile(Context context, String authToken, String targetId, String targetName, Handler handler, String itemId, String itemName) {
        return true;
    }

    public boolean startTransfer(Context context, String authToken, String targetId, String targetName, Handler handler, String itemId, String itemName, boolean copy, boolean move, boolean rename, boolean overwrite, String folderPath) {
        return true;
    }
}
