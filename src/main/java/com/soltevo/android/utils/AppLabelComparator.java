package com.soltevo.android.utils;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders the resolved activities by application label, ignoring case.
 */
class AppLabelComparator implements Comparator {
	private final PackageManager pm;
    AppLabelComparator(PackageManager pm) {
    	this.pm = pm;
    }
    public int compare(Object object1, Object object2) {
        ResolveInfo ai1 = (ResolveInfo)object1;
        ResolveInfo ai2 = (ResolveInfo)object2;
        return compareByLabel(ai1, ai2);
    }

    public int compareByLabel(ResolveInfo object1, ResolveInfo object2) {
        // Compares application labels, not activity labels, so that activities from the same app
        // sort next to each other.
        String label1 = pm.getApplicationLabel(object1.activityInfo.applicationInfo).toString();
        String label2 = pm.getApplicationLabel(object2.activityInfo.applicationInfo).toString();
        return label1.compareToIgnoreCase(label2);
    }
}
