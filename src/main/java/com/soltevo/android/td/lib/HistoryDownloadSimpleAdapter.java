/*
 * Binds download-history rows. Each getView call takes the Download from the row's RowMap and sets
 * the name, direction icon, a date label from d.extraParam, the total size and a file-type icon or
 * thumbnail. It uses the same holder-in-tag caching, position-0 rebuild and checkedItems selection
 * scheme as the active-download adapter, with HistoryCheckListener as the click handler. Rows show
 * only the total size, with no progress or speed state.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.res2.DrawableIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.DisplayUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class HistoryDownloadSimpleAdapter extends SimpleAdapter  {
	/**
	 * Kept for the thumbnails setting lookup in getView.
	 */
	private final Activity activity;
    
    
    public ImageLoader state;

        // Gets a LayoutInflater
        private final LayoutInflater inflater;
        private final int resource;
        

        /**
         * Public here and set to 48 dp in pixels by the constructor. setIconSize changes it
         * together with iconParams.
         */
        public int iconSize;

        /**
         * When true, rows show checkboxes wired to HistoryCheckListener.
         */
        public boolean selectionMode = false;
        
        /**
         * Selected dbIds, each mapped to itself. HistoryCheckListener writes it, and getView reads
         * it on each bind.
         */
        public Hashtable checkedItems = new Hashtable();
        private LinearLayout.LayoutParams iconParams;
		private ArrayList items;

        public HistoryDownloadSimpleAdapter(Activity context, ArrayList items,
                                     int resource, String[] from, int[] to, int iconSize, ImageLoader stat) {
            super(context.getApplicationContext(), items, resource, from, to);
        	
            inflater = (LayoutInflater)
                    context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.resource = resource;
                        
            activity = context;
                        
            this.items = items;
             
            state = stat;
            state.fileTypeIcons = true;

            this.iconSize = DisplayUtils.dpToPx(context, 48) ;
            this.iconParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// Row 0 is always rebuilt rather than taken from a recycled view.
        	if(position == 0) convertView = null;
        	
            HistoryViewHolder holder;
            // Reuses a recycled view only when reuse is enabled and its holder was built for this
            // position. Otherwise SimpleAdapter binds the from/to columns and a new holder is
            // filled.
            if (EulaConfig.reuseViews &&  (convertView != null) &&
                    (((HistoryViewHolder) convertView.getTag()).position == position)) {
                DialogUtils.logDebug("HistoryDownloadSimpleAdapter", "Got convertedView: " + position);
                holder = (HistoryViewHolder) convertView.getTag();
            } else {
                convertView = super.getView(position, convertView, parent);

                holder = new HistoryViewHolder();

                holder.fileTypeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_TYPE);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.FILE_NAME);
                holder.dateView = (TextView) convertView.findViewById(ViewIds.FILE_DATE);
                holder.sizeView = (TextView) convertView.findViewById(ViewIds.FILE_SIZE);
                holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.FILE_CHECK);
                holder.modeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_MODE);

                holder.position = position;
                convertView.setTag(holder);
            }
            

            // Applied on each bind so a size set by setIconSize reaches reused rows.
            holder.fileTypeIcon.setLayoutParams(iconParams);

            RowMap imageState = (RowMap) items.get(position);

            Download d = (Download)imageState.get("download");
            String path = d.localDir + "/" + d.fileName;
                        
            if( AppConfig.showModeIcon ){
            	holder.modeIcon.setVisibility(View.VISIBLE);
            	
            }
            	
            else{
            	holder.modeIcon.setVisibility(View.GONE);
            }
            
            
            if( d.isUpload|| (d.priority!=null && d.priority.equals("U"))){
            	holder.modeIcon.setImageResource(DrawableIds.upload_small);
            }
            else{
            	holder.modeIcon.setImageResource(DrawableIds.download_small);
            }
            
            holder.nameView.setText(d.fileName);
            
            // The history date comes from extraParam, formatted by FormatUtils.
            String tDate =  FormatUtils.formatDateLabel(d.extraParam);
            
            holder.dateView.setText( tDate );
            
        	String ext = d.fileName;
    		
        	// Takes the text after the last dot. For example, "Clip.MP4" becomes "mp4" after
        	// lowercasing. With no dot, lastIndexOf gives -1, so "README" yields the whole name,
        	// "readme".
        	ext=ext.substring(ext.lastIndexOf(".")+1);
				
    		ext=ext.toLowerCase();
            
            // Check state and shade are reset from checkedItems on each bind, so a recycled view
            // shows this row's selection.
            if(this.checkedItems.containsKey(d.dbId))
            {
           		holder.checkBox.setChecked(true);
           		convertView.setBackgroundColor(Color.DKGRAY);
            }
            else{
            	holder.checkBox.setChecked(false);
            	convertView.setBackgroundColor(Color.TRANSPARENT);
            }             
            
            
            if(holder.checkBox != null){
            	if(selectionMode){                            						
            		holder.checkBox.setVisibility(View.VISIBLE); 
            		// A new listener on each bind ties clicks to this row's download and view.
            		holder.checkBox.setOnClickListener(new HistoryCheckListener(this, d, convertView));
            		
            	}
            	else{
            		holder.checkBox.setVisibility(View.GONE);
            	}
            	
            }
            
            // Only the first bind of a holder checks whether the file exists. The result,
            // thumbnailShown, is what gates the thumbnail below.
            if (!holder.infoLoaded) {
            	File f = new File(path);
            	if( f.exists() ){
            		holder.thumbnailShown = true;
            	}
            	
            	holder.infoLoaded = true;               	
            }
            
            
            // file length info          
            String size = "";
            // A contentLength of 0 leaves the size blank; any other value is formatted as the
            // total only.
            if (  d.contentLength == 0) {         	
            	holder.sizeView.setText(size);
            }
            else{
            	size = FormatUtils.formatFileSize(d.contentLength);
            	holder.sizeView.setText(size);
            }
            
            
            // A thumbnail needs the file to have existed when this holder first bound, thumbnails
            // enabled, and an image or video name.
            if (  holder.thumbnailShown && SettingsActivity.isThumbnailsEnabled(activity)  
            		&& (FileUtils.isImageFile(d.fileName) 
   					 || FileUtils.isVideoFile(d.fileName) 
   					 ))
            {
            	
        		DialogUtils.logDebug("HistoryDownloadSimpleAdapter", "Got thumbnail: "+ path);
            holder.fileTypeIcon.setTag(path);
            // The extension icon is requested first, then the path thumbnail into the same view,
            // with the tag set to the path.
            state.load(ext, holder.fileTypeIcon, false);
            state.load(path, holder.fileTypeIcon, true);
            	           
            } 
            else{ 
            	holder.fileTypeIcon.setTag(ext);
               // Otherwise the row gets only the extension icon, tagged with the extension.
               state.load(ext, holder.fileTypeIcon, false);
            }



            
            return convertView;
        }

        /**
         * Takes a size in pixels. Rows take it up the next time they are bound.
         */
        public void setIconSize(int size) {
            iconSize = size;
            iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        }

    }
