/*
 * Binds each file-list row to the Download stored under "download" in its RowMap. getView builds
 * or reuses a row view and keeps its child views and the file-existence result in a ViewHolder
 * tag. It then sets the size or deleted label, the date, the checkbox and background, and the name
 * colour. Finally it picks an icon: the folder bitmap, a remote or local thumbnail, or an
 * extension icon from the shared ImageLoader. selectedItems is written by CheckClickListener and
 * ItemClickListener and read here for display.
 */
package com.soltevo.android.filelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.resources.DrawableIds;
import com.soltevo.android.resources.ViewIds;
import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Row adapter for the file list. Each item is a RowMap holding a Download under the key
 * "download"; selection is tracked by download id.
 */
public class FileListAdapter extends SimpleAdapter
{

    public boolean suspended=false;

    /**
     * When true, checkboxes show on rows that are neither parent links nor restored, and
     * ItemClickListener toggles selection instead of opening items.
     */
    public boolean selectionMode=false;

    /**
     * Raw Hashtable that maps each selected fileId to itself and is used as a set. Selected rows
     * are drawn checked on a dark grey background.
     */
    public Hashtable selectedItems= new Hashtable();


    /**
     * A single instance is attached to every row's checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CheckChangeListener(this);

    private final Activity activity;

    /**
     * The same list is handed to SimpleAdapter, and getView reads Downloads from it by position,
     * so positions in both stay aligned.
     */
    private ArrayList items;
    private ImageLoader thumbLoader;

    /**
     * Decoded once here and reused for every folder row.
     */
    private Bitmap folderIcon;

    /**
     * Starts at DisplayUtils.dpToPx(context, 48) and is changed only through setIconSize.
     */
    public int iconSize;

    private LinearLayout.LayoutParams iconLayoutParams;

    private final int layoutResId;

    public FileListAdapter(Activity context, ArrayList items, int resource, String[] from, int[] to, int thumbResource, ImageLoader thumbLoader) {
        // SimpleAdapter gets the application context, while the activity itself is kept for
        // resources.
        super(context.getApplicationContext(), items, resource, from, to);
        this.activity = context;
        this.layoutResId = resource;
        this.items = items;
        this.thumbLoader = thumbLoader;


        // Sets the flag on the loader instance the caller passed in, so anything else holding that
        // loader sees it too.
        this.thumbLoader.fileTypeIcons=true;

        folderIcon= BitmapFactory.decodeResource(activity.getResources(), DrawableIds.folder_plain);

        iconSize=DisplayUtils.dpToPx(context,48);
        // Built once and applied to every row's icon; setIconSize replaces them.
        iconLayoutParams=new LinearLayout.LayoutParams(iconSize,iconSize);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Row 0 never reuses a recycled view, so a fresh view and holder are always built for it.
        if (position==0){
            convertView=null;
        }

        ViewHolder holder;

        // With reuseViews on, a recycled view whose holder was built for this same position is
        // kept as it is, without SimpleAdapter rebinding it. Otherwise SimpleAdapter rebinds the
        // view and a fresh holder replaces the old one. With reuseViews off, every call takes that
        // rebind path.
        if (EulaConfig.reuseViews) {
            if (convertView != null) {

                // Every view returned here carries a ViewHolder tag, because each branch sets one.
                if (((ViewHolder) convertView.getTag()).position == position) {
                    DialogUtils.logDebug("GDriveFileSimpleAdapter","Got convertedView: "+position);
                    holder= (ViewHolder) convertView.getTag();
                }else{
                    convertView = super.getView(position, convertView, parent);
                    // A fresh holder starts with existenceChecked and hasLocalFile false, so the
                    // file check below runs again for this view.
                    holder=new ViewHolder();
                    holder.icon=(ImageView) convertView.findViewById(ViewIds.GDOC_FILE_ICON);
                    holder.nameView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_NAME);
                    holder.sizeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_SIZE);
                    holder.timeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_TIME);
                    holder.checkBox=(CheckBox) convertView.findViewById(ViewIds.GDOC_FILE_CHECK);
                    holder.position=position;
                    convertView.setTag(holder);
                }
            } else {
                convertView = super.getView(position, convertView, parent);
                holder=new ViewHolder();
                holder.icon=(ImageView) convertView.findViewById(ViewIds.GDOC_FILE_ICON);
                holder.nameView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_NAME);
                holder.sizeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_SIZE);
                holder.timeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_TIME);
                holder.checkBox=(CheckBox) convertView.findViewById(ViewIds.GDOC_FILE_CHECK);
                holder.position=position;
                convertView.setTag(holder);
            }
        } else {
            convertView = super.getView(position, convertView, parent);
            holder=new ViewHolder();
            holder.icon=(ImageView) convertView.findViewById(ViewIds.GDOC_FILE_ICON);
            holder.nameView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_NAME);
            holder.sizeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_SIZE);
            holder.timeView=(TextView) convertView.findViewById(ViewIds.GDOC_FILE_TIME);
            holder.checkBox=(CheckBox) convertView.findViewById(ViewIds.GDOC_FILE_CHECK);
            holder.position=position;
            convertView.setTag(holder);
        }

        RowMap cache=(RowMap)this.items.get(position);

        Download download =   (Download)cache.get("download");
        // filePath is built even when fileName is null. All binding below, including the icon,
        // only runs when fileName is not null.
        String filePath = download.localDir + "/" + download.fileName;

        holder.checkBox.setOnCheckedChangeListener(checkChangeListener);

        if (download.fileName != null) {

            // Checked again on each bind until the file is found, so a file that appears later is
            // seen.
            if (!holder.existenceChecked || !holder.hasLocalFile) {

            File file=null;
            // hasLocalFile is set only to true here and never back to false, so once a file has
            // been found the holder keeps treating it as present.
            file = new File(filePath);
                if (file.exists()) {
                    holder.hasLocalFile=true;
                }
                holder.existenceChecked=true;
            }

        // Deleted rows that are not restored show a deleted label instead of a size. Otherwise
        // folders and rows with a negative contentLength get an empty size.
        if ((download.deleted) && (!download.restored)) {
            if (download.isFolder) {
                holder.sizeView.setText("Deleted Folder");
            } else {
                holder.sizeView.setText("Deleted File");
            }
        } else {
        if (download.isFolder || (download.contentLength<0)) {
            holder.sizeView.setText("");
        } else {
            holder.sizeView.setText(FormatUtils.formatFileSize(download.contentLength));
        }
        }

            holder.icon.setLayoutParams(iconLayoutParams);

            // The date comes from extraParam. A null or empty value leaves timeView as it is.
            if ((download.extraParam != null) && (!download.extraParam.equals(""))){
                String dateStr = FormatUtils.formatDateLabel(download.extraParam);
                holder.timeView.setText(dateStr);
            }

            // The lookup is by fileId, the same key that CheckClickListener and ItemClickListener
            // store.
            if (selectedItems.containsKey(download.fileId)){
                holder.checkBox.setChecked(true);
                convertView.setBackgroundColor(Color.DKGRAY);
            }else{
                holder.checkBox.setChecked(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            if (holder.checkBox!=null){
                // A new click listener is made on every bind so that it holds this row's Download.
                if ((!download.isParentLink) && (!download.restored) && selectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setOnClickListener(new CheckClickListener(this,download));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }

            // The name is green only when the status is completed and the file was found on disk.
            // Deleted rows that are not restored are red (0xfffa5858), and all other rows are
            // white.
            if ((download.status == DownloadStatus.DOWNLOAD_COMPLETED) && holder.hasLocalFile) {
                DialogUtils.logDebug("GDriveFileSimpleAdapter", "Setting Green for " + position + ", file = " + download.fileName);
                holder.nameView.setTextColor(Color.GREEN);
            } else if ((download.deleted) && (!download.restored)) {
                holder.nameView.setTextColor(0xfffa5858);
            } else {
                holder.nameView.setTextColor(Color.WHITE);
            }


            holder.sizeView.setTextColor(Color.WHITE);
            // The size colour follows the same deleted-and-not-restored rule as the name.
            if ((download.deleted) && (!download.restored)) {
                holder.sizeView.setTextColor(0xfffa5858);
            } else {
                holder.sizeView.setTextColor(Color.WHITE);
            }

            String ext="";
            // The name is lower-cased before the extension is taken from it, so the extension used
            // as an icon key here comes from lower-case text.
            String tmpFileName = download.fileName;
            if (tmpFileName != null) {
                tmpFileName = tmpFileName.toLowerCase();
                ext = FileUtils.getExtensionFromPath(tmpFileName);
            }


            if (download.isFolder) {
                holder.icon.setImageBitmap(folderIcon);
            } else {

                // A row counts as media in three cases: it has a remote thumbnailLink, it is a
                // completed local image found on disk, or it is a local video found on disk
                // whatever its status.
                boolean isImage=false;
                if (download.thumbnailLink !=null){
                    isImage=true;
                }else{
                    if (FileUtils.isImageFile(download.fileName) && (download.status == DownloadStatus.DOWNLOAD_COMPLETED) && (holder.hasLocalFile)) {
                        isImage = true;
                    } else if (FileUtils.isVideoFile(download.fileName) && (holder.hasLocalFile)) {
                        isImage = true;
                    }
                }

                // Thumbnails are loaded only while mediaThumbnails is on, which follows the thumbnail
                // setting.
                if (isImage && thumbLoader.mediaThumbnails) {

                    // The icon's tag is set to the thumbnail source first. The loader is then
                    // called with the extension and false, then with the thumbnail source and
                    // true.
                    if (download.thumbnailLink !=null){
                        DialogUtils.logDebug("GDriveFileSimpleAdapter","Got remote thumbnail: "+download.thumbnailLink+ " for "+download.fileName);
                        holder.icon.setTag(download.thumbnailLink);
                        thumbLoader.load(ext, holder.icon, false);
                        thumbLoader.load(download.thumbnailLink, holder.icon, true);
                    } else {
                        if (holder.hasLocalFile) {
                            DialogUtils.logDebug("GDriveFileSimpleAdapter", "Got local thumbnail: " + filePath + " for " + download.fileName);
                            holder.icon.setTag(filePath);
                            thumbLoader.load(ext, holder.icon, false);
                            thumbLoader.load(filePath, holder.icon, true);
                        }
                    }

                } else {
                    // Rows that are not media, and media rows while mediaThumbnails is off, get
                    // only the extension icon, tagged with the extension.
                    DialogUtils.logDebug("GDriveFileSimpleAdapter", "Got No thumbnail: " + filePath+", Ext= "+ext);
                    holder.icon.setTag(ext);
                    thumbLoader.load(ext, holder.icon, false);
                }
            }
        }

        return convertView;
    }

    /**
     * Only rows bound after this call get the new params; rows already on screen keep the old size
     * until they are rebound.
     */
    public void setIconSize(int newSize){
        iconSize=newSize;
        iconLayoutParams=new LinearLayout.LayoutParams(iconSize,iconSize);
    }
}
