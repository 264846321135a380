/*
 * Builds the long-press menu for one file-list row from the row's Download, its status and static
 * switches in DocsConfig and AppConfig. Completed files, folders and items not yet downloaded each
 * get their own first block. Trash, rename, delete, copy, move and restore follow for every kind,
 * gated on the item not being trashed or read-only. Item ids are MenuAction ordinals. Rows with
 * status DOWNLOAD_NULL get no items.
 */
package com.soltevo.android.browser;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.RowMap;

class FileContextMenuListener implements View.OnCreateContextMenuListener {
	final DocsBrowserFragment fragment;

	FileContextMenuListener(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// The position indexes displayedItems directly, so displayedItems must be in the same
		// order as the adapter's rows.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

		// Rows in displayedItems are RowMaps whose "download" entry holds the Download.
		RowMap cache = (RowMap) fragment.displayedItems.get(position);
		
		Download download = (Download) cache.get("download");

		if(download.status == DownloadStatus.DOWNLOAD_NULL)
			return;

		menu.setHeaderTitle("");
		// Completed non-folder files only; folders always take the next branch, whatever their
		// status.
		if(download.status == DownloadStatus.DOWNLOAD_COMPLETED && !download.isFolder){// file
			menu.add(0, MenuAction.OPEN.ordinal(), 0, "Open");
			menu.add(0, MenuAction.OPENWITH.ordinal(), 0, "Open With");

			// Download is offered unless downloads are disallowed while trashed items are shown;
			// only in that case is Restore considered here.
			if(DocsConfig.downloadAllowed || !fragment.showDeletedFiles){
				menu.add(0, MenuAction.START.ordinal(), 0, "Download");
			}else{
				if(download.deleted && DocsConfig.restoreAllowed && (!download.isFolder || DocsConfig.restoreFolders))
					menu.add(0, MenuAction.RESTORE.ordinal(), 0, "Restore");
			}

			if(AppConfig.showBrowserUploadItem && !download.isFolder)
				menu.add(0, MenuAction.UPLOAD.ordinal(), 0, "Upload");
			if(AppConfig.showShareItem)
				menu.add(0, MenuAction.SHARE.ordinal(), 0, "Share");
			if(AppConfig.showCheckMd5Item)
				menu.add(0, MenuAction.CHECK_MD5_HASH.ordinal(), 0, "Check MD5 Hash");
		}else if(download.isFolder){//folder
			// Paste appears only while a copy or move is pending, and only on a folder that is
			// neither trashed nor read-only; CopyFilesTask clears both flags when it finishes.
			if((fragment.copyPending || fragment.moveMode) && !download.deleted && !download.isReadOnly)
				menu.add(0, MenuAction.PASTE.ordinal(), 0, "Paste");

			menu.add(0, MenuAction.BROWSE.ordinal(), 0, "Go To");
			// Download Folder option - not for trashed or read-only folders
			if(DocsConfig.downloadFolder && !download.isReadOnly && !download.deleted && (DocsConfig.downloadAllowed || !fragment.showDeletedFiles))
				menu.add(0, MenuAction.START.ordinal(), 0, "Download Folder");
		}else{//download
			// Any non-folder that is not completed: it follows the same rule as files, and
			// trashDownloads also admits items that are not marked deleted.
			if(DocsConfig.downloadAllowed || !fragment.showDeletedFiles || (DocsConfig.trashDownloads && !download.deleted)){
				menu.add(0, MenuAction.START.ordinal(), 0, "Download");
			}
		}

		// Trash and Rename only for items that are neither trashed nor read-only
		if(!download.deleted && !download.isReadOnly){
            if(DocsConfig.trashAllowed)
                menu.add(0, MenuAction.TRASH.ordinal(), 0, "Move to Trash");

            if(DocsConfig.renameAllowed)
                menu.add(0, MenuAction.RENAME.ordinal(), 0, "Rename");
		}

        // Delete and other options not allowed for read-only items
        if(!download.isReadOnly){
            // The deleted check keeps Delete off items already in trash, although the outer block
            // admits them.
            if(DocsConfig.deleteAllowed && !download.deleted)
                menu.add(0, MenuAction.DELETE.ordinal(), 0, "Delete");

            // Delete Local Copy - not on folders, only files
            if(download.status == DownloadStatus.DOWNLOAD_COMPLETED && !download.isFolder && AppConfig.offerDeleteFromDisk)
                menu.add(0, MenuAction.DELETE_LOCAL.ordinal(), 0, "Delete Local Copy");

            // Copying and moving trashed items each have their own switch; an item that is not
            // deleted gets both whenever copyMoveAllowed is set.
            if(DocsConfig.copyMoveAllowed){
                if(!download.deleted || DocsConfig.copyTrashed)
                    menu.add(0, MenuAction.COPY.ordinal(), 0, "Copy");

                if(!download.deleted || DocsConfig.moveTrashed)
                    menu.add(0, MenuAction.MOVE.ordinal(), 0, "Move");
            }

            // Skipped when the file branch above has already added Restore.
            if(download.deleted && DocsConfig.restoreAllowed && (!download.isFolder || DocsConfig.restoreFolders)
                    && menu.findItem(MenuAction.RESTORE.ordinal()) == null)
                menu.add(0, MenuAction.RESTORE.ordinal(), 0, "Restore");
        }

		// This and Properties are added for every row that passed the DOWNLOAD_NULL check,
		// including read-only and trashed items.
		if(DocsConfig.debugMenu)
			menu.add(0, MenuAction.DEBUG_PROPERTIES.ordinal(), 0, "Debug Properties");

		if(DocsConfig.propertiesAllowed)
			menu.add(0, MenuAction.PROPERTIES.ordinal(), 0, "Properties");

	}

}
