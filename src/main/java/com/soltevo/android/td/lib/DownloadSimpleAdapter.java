/*
 * Binds the rows of the active-download list. Each getView call takes the Download from the row's
 * RowMap and sets the name, direction icon, byte counts, status text, segment progress and a
 * file-type icon or thumbnail. Looked-up views are cached in a DownloadViewHolder stored as the
 * row's tag. Selection is shared state: checkedItems holds the selected dbIds,
 * DownloadCheckListener updates it on click, and getView reapplies it on every bind so recycled
 * rows show the right check and shade.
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
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.AppHolder;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.DisplayUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * List adapter for active downloads; each row item is a RowMap whose "download" key holds the
 * Download shown.
 */
public class DownloadSimpleAdapter extends SimpleAdapter  {
   /**
    * Kept for the per-bind settings lookups for segment detail and thumbnails.
    */
   private final Activity activity;
    
    
    /**
     * Image loader used for both file-type icons and thumbnails. The constructor turns on
     * fileTypeIcons on the passed-in instance itself.
     */
    public ImageLoader state;

        // Gets a LayoutInflater
        private final LayoutInflater inflater;
        private final int resource;      
        /**
         * Icon edge in pixels. It starts at 48 dp converted for this device, and setIconSize
         * replaces it.
         */
        private int iconSize;

      
        /**
         * When true, getView shows each row's checkbox and attaches a DownloadCheckListener. When
         * false, the checkboxes are hidden but checkedItems keeps its entries.
         */
        public boolean selectionMode = false;
        
        /**
         * Selected rows keyed by Download.dbId, each mapped to itself. DownloadCheckListener
         * writes it, and getView reads it to set the check state and row colour.
         */
        public Hashtable checkedItems = new Hashtable();
        /**
         * One LayoutParams object shared by every row's type icon. setIconSize swaps in a new
         * object rather than resizing this one.
         */
        LinearLayout.LayoutParams iconParams;
		/**
		 * The same list given to SimpleAdapter. getView casts each element to RowMap and reads its
		 * "download" entry.
		 */
		private ArrayList items;

        public DownloadSimpleAdapter(Activity context, ArrayList items,
                                     int resource, String[] from, int[] to, int iconSize, ImageLoader stat) {
            // SimpleAdapter gets the application context, while the Activity itself is kept for
            // settings lookups.
            super(context.getApplicationContext(), items, resource, from, to);
        	
            inflater = (LayoutInflater)
                    context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.resource = resource;
                        
            activity = context;
                        
            this.items = items;
             
            state = stat;
            state.fileTypeIcons = true;

            this.iconSize = DisplayUtils.dpToPx(context, 48) ;
            iconParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);

        }


        /**
         * Takes a size in pixels. Rows pick up the new params the next time getView binds them,
         * because every bind reapplies iconParams.
         */
        public void setIconSize(int size) {
            iconSize = size;
            iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// Row 0 never uses a recycled view, so it is always rebuilt through SimpleAdapter with
        	// a fresh holder.
        	if(position == 0) convertView = null;
        	
            DownloadViewHolder holder;
            // A recycled view is reused as is only when EulaConfig.reuseViews is set and its
            // holder was built for this same position. Otherwise SimpleAdapter binds the from/to
            // columns, reusing convertView when one is given, and a new holder is filled. The cast
            // expects every view this adapter hands out to carry a DownloadViewHolder tag.
            if (EulaConfig.reuseViews &&  (convertView != null) &&
                    (((DownloadViewHolder) convertView.getTag()).position == position)) {
                DialogUtils.logDebug("DownloadSimpleAdapter", "Got convertedView: " + position);
                holder = (DownloadViewHolder) convertView.getTag();
            } else {
                convertView = super.getView(position, convertView, parent);

                holder = new DownloadViewHolder();

                holder.fileTypeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_TYPE);
                holder.nameView = (TextView) convertView.findViewById(ViewIds.FILE_NAME);
                holder.sizeView = (TextView) convertView.findViewById(ViewIds.FILE_SIZE);
                holder.debugView = (TextView) convertView.findViewById(ViewIds.FILE_DEBUG);        
                holder.timeView = (TextView) convertView.findViewById(ViewIds.FILE_TIME);
                holder.progressBar = (SegmentedDownloadProgressBar) convertView.findViewById(ViewIds.FILE_PROGRESS);
                holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.FILE_CHECK);
                holder.modeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_MODE);
                holder.speedView = (TextView) convertView.findViewById(ViewIds.speed_str);

                // Records the position this view was built for, which the reuse test compares
                // against.
                holder.position = position;
                convertView.setTag(holder);
            }

            RowMap imageState = (RowMap) items.get(position);

            Download d = (Download)imageState.get("download");
            // Local file location, used for the one-time existence check and as the thumbnail key.
            String path = d.localDir + "/" + d.fileName;
                        
            if( AppConfig.showModeIcon ){
            	holder.modeIcon.setVisibility(View.VISIBLE);
            	
            }
            	
            else{
            	holder.modeIcon.setVisibility(View.GONE);
            }
            
            // An upload is flagged either by isUpload or by a priority of "U". A null priority
            // falls through to the download icon.
            if( d.isUpload || (d.priority!=null && d.priority.equals("U"))){
            	holder.modeIcon.setImageResource(DrawableIds.upload_small);
            }
            else{
            	holder.modeIcon.setImageResource(DrawableIds.download_small);
            }
            
            // Reapplied on every bind so that a size set through setIconSize also reaches reused
            // rows.
            holder.fileTypeIcon.setLayoutParams(iconParams);

            holder.nameView.setText(d.fileName);
            
        	
            // Runs once per holder. The file-existence check sets holder.thumbnailShown, and
            // infoLoaded stops the check from repeating when the same holder is bound again.
            if (!holder.infoLoaded) {
                	File f = new File(path);
                	if( f.exists() ){
                		holder.thumbnailShown = true;
                	}
                	
                	holder.infoLoaded = true;               	
            }
            
            
            String ext = FileUtils.getExtensionFromPath(d.getFilePath());

            AppHolder.mimeTypes.getMimeType(ext, false);
            
            
            // Check state and background are reset from checkedItems on every bind, so a reused
            // view never keeps another row's selection.
            if(checkedItems.containsKey(d.dbId))
            {
           		holder.checkBox.setChecked(true);
           		convertView.setBackgroundColor(Color.DKGRAY);
            }
            else{
            	holder.checkBox.setChecked(false);
            	convertView.setBackgroundColor(Color.TRANSPARENT);
            }             
            
            
            if(holder.checkBox != null){
            	// A new listener is made on each bind so a click acts on this row's download and
            	// view, not on the ones the view was first built for.
            	if(selectionMode){                            						
            		holder.checkBox.setVisibility(View.VISIBLE); 
            		holder.checkBox.setOnClickListener(new DownloadCheckListener(this, d, convertView));
            		
            	}
            	else{
            		holder.checkBox.setVisibility(View.GONE);
            	}
            	
            }
            
            // file length info          
            String size = "";
            // Shows read/total once either count is nonzero; when both are zero the size stays
            // blank. For example, 512 bytes read with a contentLength of 0 prints formatted 512, a
            // slash, then formatted 0. A contentLength of Long.MAX_VALUE prints Inf after the
            // slash.
            if (d.totalBytesRead != 0 || d.contentLength != 0) {         	
                size = FormatUtils.formatFileSize(d.contentLength);
                if( d.contentLength==Long.MAX_VALUE ) size = "Inf";
                size = FormatUtils.formatFileSize(d.totalBytesRead ) + "/" + size ;
            }
                
            // The debug view is made visible and filled from debugLog only when debugFeatures is
            // on.
            if( AppConfig.debugFeatures )         
            { 
                holder.debugView.setVisibility(View.VISIBLE);
                holder.debugView.setText(d.debugLog.toString());

            }

            
            holder.sizeView.setText(size);
            // Default speed text. The status chain below overwrites it for each listed state, with
            // running writing speedText again.
            holder.speedView.setText(d.speedText);
            
          
            
            // Segment detail needs a segment list, the app-wide allow flag and the user's setting,
            // all at once.
            boolean showDetail = d!=null && d.segmentList != null && AppConfig.allowSegmentsDetail && SettingsActivity.isShowSegmentsDetail(activity);
            
            DownloadUtils.updateSegmentBar(d, holder.progressBar, holder.speedView, showDetail);

            
           // Time is cleared first, so only a completed download (elapsed time) or a running one
           // with an ETA shows any time.
           holder.timeView.setText("");
            
            // Status decides the speed line: a fixed word for the completed, paused, failed,
            // queued and cancel states, and the live speedText while running.
            if(d.status == DownloadStatus.DOWNLOAD_COMPLETED){
            	   	
            	holder.speedView.setText("Complete");
            	holder.timeView.setText("Time: "+d.elapsedText);
            }            
            else if(d.status == DownloadStatus.DOWNLOAD_PAUSED){
            	holder.speedView.setText("Paused");
            }
            else if(d.status == DownloadStatus.DOWNLOAD_FAILED){
            	holder.speedView.setText("Failed");
            }
            else if(d.status == DownloadStatus.DOWNLOAD_QUEUED){
            	holder.speedView.setText("Queued");
            	holder.timeView.setText("");
            	// A queued download shows no segments, whatever the bar drew before.
            	holder.progressBar.clearSegments();
            }
            else if(d.status == DownloadStatus.DOWNLOAD_CANCELED){
            	holder.speedView.setText("Canceled");
            }
            else if(d.status == DownloadStatus.DOWNLOAD_CANCELING){
            	holder.speedView.setText("Canceling");
            }
            else if(d.status == DownloadStatus.DOWNLOAD_RUNNING){
            	
            	holder.speedView.setText(d.speedText);
            	
            	// An ETA is shown only when it is non-null and non-empty. For example, an etaText
            	// of "2 min" shows "2 min Remaining".
            	if(d.etaText!=null && !d.etaText.equals("")){
				
            		holder.timeView.setText( d.etaText+" Remaining" );
            		
				}            	
            }           
            
           
            
            
        	// && binds tighter than ||, so this reads: thumbnails enabled, and either a video with
        	// d.firstChunkExceedsMin() true or a completed image. For example, a running video
        	// past that check gets a thumbnail, but a running image does not.
        	boolean showThumb = SettingsActivity.isThumbnailsEnabled(activity)  
        			&& (d.firstChunkExceedsMin() && FileUtils.isVideoFile(d.fileName) 
        				|| d.status == DownloadStatus.DOWNLOAD_COMPLETED  && 
        					 FileUtils.isImageFile(d.fileName));

            
            if( showThumb )
            {
            	// Only this branch marks the Download itself as showing a thumbnail.
            	d.thumbnailShown = true;
            	// The tag is set to the same key passed to load: the path here, the extension in
            	// the fallback.
            	holder.fileTypeIcon.setTag(path);
            	state.load(path, holder.fileTypeIcon, true);
            	
            } 
            
            else if( SettingsActivity.isThumbnailsEnabled(activity) &&  d.status == DownloadStatus.DOWNLOAD_COMPLETED  && 
					 (FileUtils.isVideoFile(d.fileName) || FileUtils.isImageFile(d.fileName)))
            {
            	// Reached for a completed video that failed the first-chunk test. It still loads
            	// the thumbnail from the path, but does not set d.thumbnailShown.
            	holder.fileTypeIcon.setTag(path);
            	state.load(path, holder.fileTypeIcon, true);
            } 
            else{                
                    // Fallback: the extension's icon, loaded with the boolean argument false as in
                    // every extension load.
                    holder.fileTypeIcon.setTag(ext);
                	state.load(ext, holder.fileTypeIcon, false);
            }


            
            return convertView;
        }
    }
