package com.soltevo.android.td.lib;

import java.util.Comparator;

/**
 * Orders downloaders by their start byte.
 */
public class DownloaderStartComparator implements Comparator {
	
	/**
	 * Orders downloaders by their start byte.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// The casts are unchecked, so a list holding anything other than Downloader objects throws
		// ClassCastException during the sort.
		return compareItems((Downloader) o1,(Downloader) o2);
	}
	
	/**
	 * Compares two downloaders by their start byte.
	 *
	 * @param o1 the first downloader
	 * @param o2 the second downloader
	 * @return negative, zero or positive as o1 starts before, at or after o2
	 */
	public int compareItems(Downloader o1, Downloader o2) {
		// Boxed Long comparison avoids the overflow of subtracting two longs.
		return Long.valueOf(o1.byteStart).compareTo(Long.valueOf(o2.byteStart));		
	}

}
