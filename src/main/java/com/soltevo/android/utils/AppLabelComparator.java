/*
 * Sorts resolved activities alphabetically by the label of each one's owning application, ignoring
 * case. It is meant for Collections.sort over a list of handlers.
 */
package com.soltevo.android.utils;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

class AppLabelComparator implements Comparator {
	private final PackageManager pm;
    AppLabelComparator(PackageManager pm) {
    	this.pm = pm;
    }
    /**
     * This is a raw Comparator, so both arguments must be ResolveInfo or the casts throw
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        ResolveInfo ai1 = (ResolveInfo)o1;
        ResolveInfo ai2 = (ResolveInfo)o2;
        return compareByLabel(ai1, ai2);
    }

    public int compareByLabel(ResolveInfo o1, ResolveInfo o2) {
        String label1 = pm.getApplicationLabel(o1.activityInfo.applicationInfo).toString();
        String label2 = pm.getApplicationLabel(o2.activityInfo.applicationInfo).toString();
        return label1.compareToIgnoreCase(label2);
    }
}
