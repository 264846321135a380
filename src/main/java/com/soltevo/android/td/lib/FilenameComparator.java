/*
 * Orders list rows, each a RowMap holding a Download under "download". A parent link comes first,
 * then folders before files when ascending and after them otherwise, then the "filename" entries
 * compared text-wise. The static ascending flag is shared by every instance and is read on each
 * comparison.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.RowMap;

import java.util.Comparator;

public class FilenameComparator implements Comparator {
    public static boolean ascending;

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((RowMap) o1, (RowMap) o2);
    }

    public int compareItems(RowMap o1, RowMap o2) {
        int flag2 = 1;
            
        Download d1 = (Download) (o1.get("download"));        
        Download d2 = (Download) (o2.get("download"));
        		

        // A pinned item always sorts first; two pinned items are equal.
        if (d1.isParentLink)  {
            	return d2.isParentLink ? 0 : -1;	
            }   
        else if(d2.isParentLink) {
        		return 1;
        }
        else if (d1.isFolder && !d2.isFolder) {
            return -1 * (ascending?flag2:-1);

        } else if (!d1.isFolder && d2.isFolder) {
            return 1 * (ascending?flag2: -flag2);
        }

        // Case-insensitive, so ascending puts "a" before "B".
        return  -(ascending ? -flag2 : flag2) * o1.get("filename").toString().compareToIgnoreCase(o2.get("filename").toString());
    }
}
