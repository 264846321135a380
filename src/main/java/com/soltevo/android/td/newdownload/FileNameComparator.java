/*
 * Orders path strings by their last segment, ignoring case.
 */
package com.soltevo.android.td.newdownload;

import java.util.Comparator;

class FileNameComparator implements Comparator {

    final DownloadQueueFragment fragment;

    FileNameComparator(DownloadQueueFragment downloadQueueFragment) {
        fragment = downloadQueueFragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareFileNames((String) obj, (String) obj1);
    }

    public int compareFileNames(String a, String b) {
        // With no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole string
        // is compared. For example, "/music/Zed.mp3" against "apple.mp3" compares "Zed.mp3" with
        // "apple.mp3" and puts apple first.
        String a1 = a.substring(a.lastIndexOf("/") + 1);
        String b1 = b.substring(b.lastIndexOf("/") + 1);
        return a1.compareToIgnoreCase(b1);
    }
}
