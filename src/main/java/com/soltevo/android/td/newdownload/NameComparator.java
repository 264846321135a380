/*
 * Orders strings case-insensitively over their whole text; because this raw Comparator casts both
 * arguments to String, any other element type throws ClassCastException.
 */
package com.soltevo.android.td.newdownload;

import java.util.Comparator;

class NameComparator implements Comparator {

    final DownloadQueueFragment fragment;

    NameComparator(DownloadQueueFragment downloadQueueFragment) {
        fragment = downloadQueueFragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareNames((String) obj, (String) obj1);
    }

    public int compareNames(String a, String b) {
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
