/*
 * Per-row view cache for HistoryDownloadSimpleAdapter, with its build position and one-time
 * file-check flags.
 */
package com.soltevo.android.td.lib;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder {
   ImageView fileTypeIcon;
   TextView nameView;
   TextView dateView;
   TextView sizeView;
   
   public boolean infoLoaded; 
   public boolean thumbnailShown = false;
   public ImageView modeIcon;
   public int position;
   CheckBox checkBox;
}
