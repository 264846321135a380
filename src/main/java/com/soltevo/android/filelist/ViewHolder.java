/*
 * Row cache that FileListAdapter stores as a view's tag. It holds the child views, the position it
 * was built for, and whether the local file was checked and found.
 */
package com.soltevo.android.filelist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    TextView timeView;
    CheckBox checkBox;
    public int position;
    public boolean existenceChecked;
    public boolean hasLocalFile=false;
}
