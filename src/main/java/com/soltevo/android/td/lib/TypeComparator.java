package com.soltevo.android.td.lib;

import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.RowMap;

import java.util.Comparator;

/**
 * Orders rows by file extension, not by the full name.
 */
public class TypeComparator implements Comparator {
    /**
     * This is static and defaults to false, so one setting is shared by every sort that uses this
     * comparator.
     */
    public static boolean ascending;

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((RowMap) o1, (RowMap) o2);
    }

    public int compareItems(RowMap o1, RowMap o2) {        
        int flag2 = 1;
            
        // Each row must hold a Download under the key "download", otherwise the next line throws
        // NullPointerException.
        Download d1 = (Download) (o1.get("download"));
        
        // Extension is taken before the pinned check, so it is computed even when unused.
        String f1 = FileUtils.getExtensionFromPath(d1.fileName); 
        
        Download d2 = (Download) (o2.get("download"));
        String f2 = FileUtils.getExtensionFromPath(d2.fileName); 
        		
        if (d1.isParentLink)  {
        	return d2.isParentLink ? 0 : -1;	
        }
         else if(d2.isParentLink) {
        	return 1;
         }
        else if (d1.isFolder && !d2.isFolder) {
            // Folder ordering flips with ascending; the name-based tiebreak only runs when both
            // or neither are folders.
            return -1 * (ascending?flag2:-1);

        } else if (!d1.isFolder && d2.isFolder) {
            return 1 * (ascending?flag2: -flag2);
        }

        // Extensions compare case-insensitively, so "JPG" and "jpg" count as equal.
        return  -(ascending ? -flag2 : flag2) * f1.compareToIgnoreCase(f2);
    }
}
