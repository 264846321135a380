/*
 * Orders list rows, each a RowMap holding a Download under the key download. Parent links come
 * first, folders and files are kept apart, and rows of the same kind compare by their extraParam
 * values.
 */
package com.soltevo.android.td.lib;

import java.util.Comparator;

import com.soltevo.android.utils.RowMap;

public class DateComparator implements Comparator {
    /**
     * Static, so setting it changes every instance at once. The default false gives descending
     * order.
     */
    public static boolean ascending = false;

    public int compareDownloads(RowMap imageCache, RowMap imageCache2) {
        int result = 1;
        Download download = (Download) imageCache.get("download");
        Download download2 = (Download) imageCache2.get("download");
        // The parent folder row always sorts first.
        if (download.isParentLink) {
            result = download2.isParentLink ? 0 : -1;
        } else if (!download2.isParentLink) {
            if (download.isFolder && !download2.isFolder) {
                // A folder against a file gives -1 when ascending and 1 when descending, so
                // folders lead only in ascending order.
                result = (ascending ? 1 : -1) * -1;
            } else if (download.isFolder || !download2.isFolder) {
                if (!ascending) {
                    result = -1;
                }
                // Two folders or two files are ordered by modified time, reversed when descending.
                result *= download.extraParam.compareTo(download2.extraParam);
            } else {
                if (!ascending) {
                    result = -1;
                }
            }
        }
        return result;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareDownloads((RowMap) obj, (RowMap) obj2);
    }
}
