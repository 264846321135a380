/*
 * Stack of folder entries, bottom first, that joins their path parts into one string.
 */
package com.soltevo.android.filelist;

import java.util.Stack;

public class PathStack extends Stack<FolderEntry> {

    public String toPath() {
        String path="";
        for (int i=0; i<this.size();i++){
            FolderEntry folder= this.get(i);
            // A slash is added before each entry after the first unless the text already ends in
            // one. For example, "/", "docs" and "a" give "/docs/a".
            if (!(path.endsWith("/")) && (i!=0)){
                path+="/";
            }
            path+=folder.path;
        }
        return path;
    }
}
