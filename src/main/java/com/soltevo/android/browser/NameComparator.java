/*
 * Raw Comparator that orders String names alphabetically, ignoring case, so "Apple" and "apple"
 * compare as 0. Non-String elements throw ClassCastException at the cast.
 */
package com.soltevo.android.browser;

import java.util.Comparator;

class NameComparator implements Comparator {
	final DocsBrowserFragment fragment;

	NameComparator(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public int compare(Object o1, Object o2) {
		return compareNames((String) o1, (String) o2);
	}

	public int compareNames(String o1, String o2) {
		return o1.toString().compareToIgnoreCase(o2.toString());
	}			
}
