/*
 * Decides what a tap on a file-list row does. The row's RowMap is taken from owner.displayedItems
 * by position, and its Download drives the choice. In selection mode the tap toggles the row's
 * fileId in the adapter's selectedItems. Otherwise a file opens the context menu or is returned as
 * the picked file, and a folder is opened through openFolder.
 */
package com.soltevo.android.browser;

import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.RowMap;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DocsBrowserFragment owner;

    ItemClickListener(DocsBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Rows with a negative id are ignored, as are rows whose Download has DOWNLOAD_NULL
        // status.
        if (!(((int) id) >= 0)) {
            return;
        }

        RowMap cache = (RowMap) owner.displayedItems.get(position);
        Download download = (Download) cache.get("download");
        String filePath = download.fileId;

        if (download.status == DownloadStatus.DOWNLOAD_NULL) {
            return;
        }

        // Parent-link rows never toggle selection; even in selection mode they fall through to the
        // branches below.
        if (owner.fileAdapter.selectionMode && (!download.isParentLink)) {
            if (owner.fileAdapter.selectedItems.containsKey(filePath)) {
                owner.fileAdapter.selectedItems.remove(filePath);
            } else {
                owner.fileAdapter.selectedItems.put(filePath, filePath);
            }
            // Redraws the rows so that FileListAdapter.getView updates each checkbox and
            // background from selectedItems.
            owner.fileAdapter.notifyDataSetChanged();
        } else if (!download.isFolder) {
            try {
                // The context menu needs the static activity and the tapped view. In selectMode,
                // or when either is null, the file is handed to returnSelectedFile instead.
                if ((DocsBrowserFragment.activity != null) && (v != null) && (!owner.selectMode)) {
                    DocsBrowserFragment.activity.openContextMenu(v);
                } else {
                    owner.returnSelectedFile(download);
                }
            } catch (Exception ex) {
                DialogUtils.logDebug(owner.logTag, "Failed during open context: " + ex.getMessage());
            }
        } else {
            // Opening a deleted folder while trash is disabled turns showDeletedFiles on before
            // openFolder runs. Nothing here turns it off again.
            if (download.deleted && (!DocsConfig.trashEnabled)) {
                owner.showDeletedFiles = true;
            }
            owner.openFolder(download.url, download.fileName, download.fileId);
        }
    }
}
