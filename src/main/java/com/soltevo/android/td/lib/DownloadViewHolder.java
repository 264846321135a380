/*
 * Per-row cache for DownloadSimpleAdapter. It holds view references found once, the position the
 * row was built for, the one-time infoLoaded flag and thumbnailShown, which records that file
 * check's result.
 */
package com.soltevo.android.td.lib;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class DownloadViewHolder {
   ImageView fileTypeIcon;
   TextView nameView;
   TextView sizeView;
   public TextView debugView;
   

   TextView timeView;
   public TextView speedView;
   
   public boolean infoLoaded;
   public boolean thumbnailShown = false;
   public ImageView modeIcon;
   public SegmentedDownloadProgressBar progressBar;
   public int position;
   CheckBox checkBox;

   public boolean unused = false;
}
