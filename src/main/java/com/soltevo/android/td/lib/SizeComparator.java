/*
 * Orders RowMap rows by their Download. A parent link comes first, then folders before files when
 * ascending and after them otherwise, then contentLength. The static ascending flag is shared by
 * all instances and is read on each comparison.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.utils.RowMap;

import java.util.Comparator;

public class SizeComparator implements Comparator {
    public static boolean ascending;

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((RowMap) o1, (RowMap) o2);
    }

    public int compareItems(RowMap o1, RowMap o2) {
        int flag2 = 1;
            
        Download d1 = (Download) (o1.get("download"));     
        Download d2 = (Download) (o2.get("download"));
        		
        if (d1.isParentLink)  {
        	return d2.isParentLink ? 0 : -1;	
        }
         else if(d2.isParentLink) {
        	return 1;
         }
        else if (d1.isFolder && !d2.isFolder) {
            // flag2 is 1, so ascending gives -1 and puts the folder first; otherwise 1 puts it
            // after the file.
            return -1 * (ascending?flag2:-1);

        } else if (!d1.isFolder && d2.isFolder) {
            return 1 * (ascending?flag2: -flag2);
        }

        // With ascending true, 100 before 200; with it false, 200
        // before 100.
        return  -(ascending ? -flag2 : flag2) * Long.valueOf(d1.contentLength).compareTo(Long.valueOf(d2.contentLength));
    }
}
