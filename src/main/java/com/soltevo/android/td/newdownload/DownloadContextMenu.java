/*
 * Builds the long-press menu for a download queue row. The row position from the
 * AdapterContextMenuInfo selects an entry of DownloadQueueFragment.downloadItems, and that entry's
 * "download" value is the Download shown. Its status picks one branch of entries, and AppConfig
 * flags gate the optional ones. Each item id is a MenuAction ordinal, so the selection handler can
 * turn the chosen item back into an action. Open Folder and Debug Properties are appended after
 * the status branch, so they can appear for any status.
 */
package com.soltevo.android.td.newdownload;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.FileUtils;

class DownloadContextMenu implements android.view.View.OnCreateContextMenuListener {
    
    @Override
    public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
        // The cast holds because this listener serves an AdapterView, whose context menus carry
        // AdapterContextMenuInfo with the pressed row position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        Download download = (Download)DownloadQueueFragment.downloadItems.get( info.position ).get( "download" );
        menu.setHeaderTitle( "" );
        // All items share group 0 and order 0, so they appear in the order they are added below.
        if ( download.status == DownloadStatus.DOWNLOAD_COMPLETED ) {
            menu.add( 0, MenuAction.OPEN.ordinal(), 0, "Open" );
            menu.add( 0, MenuAction.OPENWITH.ordinal(), 0, "Open With" );
            // The boolean given to the start helpers is true for completed, paused, failed and
            // canceled downloads, and false only for queued ones.
            DownloadQueueFragment.addStartTurboMenu( menu, true, download );
            DownloadQueueFragment.addStartNormalMenu( menu, true, download );
            // Upload is offered only while AppConfig.showQueueUploadItem is set.
            if ( AppConfig.showQueueUploadItem ) DownloadQueueFragment.addUploadMenu( menu, true, download );
            if ( AppConfig.showUpdateUrlItem ) menu.add( 0, MenuAction.UPDATE_URL.ordinal(), 0, "Update URL" );
            menu.add( 0, MenuAction.RENAME.ordinal(), 0, "Rename" );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            // Deleting from disk is offered here without checking fileRemoved, unlike the other
            // states.
            if ( AppConfig.offerDeleteFromDisk ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
            if ( AppConfig.showShareItem ) menu.add( 0, MenuAction.SHARE.ordinal(), 0, "Share" );
            if ( AppConfig.showCheckMd5Item ) menu.add( 0, MenuAction.CHECK_MD5_HASH.ordinal(), 0, "Check MD5 Hash" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_QUEUED ) {
            DownloadQueueFragment.addStartTurboMenu( menu, false, download );
            DownloadQueueFragment.addStartNormalMenu( menu, false, download );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            // The disk-delete item is hidden once download.fileRemoved is true; the same test
            // repeats in every branch from here on.
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            if ( AppConfig.showUpdateUrlItem ) menu.add( 0, MenuAction.UPDATE_URL.ordinal(), 0, "Update URL" );
            menu.add( 0, MenuAction.RENAME.ordinal(), 0, "Rename" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_RUNNING ) {
            // Playback while downloading needs a media file of at least minPlayableBytes.
            if ( AppConfig.showPlayItems && (download.contentLength>=AppConfig.minPlayableBytes) && (FileUtils.isVideoFile(download.fileName) || FileUtils.isAudioFile(download.fileName)) ) {
                menu.add( 0, MenuAction.PLAY.ordinal(), 0, "Start Playing" );
                menu.add( 0, MenuAction.PLAY_WITH.ordinal(), 0, "Start Playing With" );
            }
            // Running downloads offer Pause and Cancel but no Rename, Reset or URL update.
            menu.add( 0, MenuAction.PAUSE.ordinal(), 0, "Pause" );
            menu.add( 0, MenuAction.CANCEL.ordinal(), 0, "Cancel" );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_PAUSED ) {
            menu.add( 0, MenuAction.RESUME.ordinal(), 0, "Resume/Continue" );
            // This is the same test as in the running branch with the two file checks swapped. For
            // example, a paused audio file whose contentLength is below minPlayableBytes gets
            // Resume but no play items.
            if ( AppConfig.showPlayItems && (download.contentLength>=AppConfig.minPlayableBytes) && (FileUtils.isAudioFile(download.fileName) || FileUtils.isVideoFile(download.fileName)) ) {
                menu.add( 0, MenuAction.PLAY.ordinal(), 0, "Start Playing" );
                menu.add( 0, MenuAction.PLAY_WITH.ordinal(), 0, "Start Playing With" );
            }
            DownloadQueueFragment.addStartTurboMenu( menu, true, download );
            DownloadQueueFragment.addStartNormalMenu( menu, true, download );
            if ( AppConfig.showQueueUploadItem ) DownloadQueueFragment.addUploadMenu( menu, true, download );
            menu.add( 0, MenuAction.CANCEL.ordinal(), 0, "Cancel" );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
            if ( AppConfig.showUpdateUrlItem ) menu.add( 0, MenuAction.UPDATE_URL.ordinal(), 0, "Update URL" );
            menu.add( 0, MenuAction.RENAME.ordinal(), 0, "Rename" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_FAILED ) {
            // Failed downloads list Show Error first, and their Resume item carries the recover
            // label.
            menu.add( 0, MenuAction.SHOW_ERROR.ordinal(), 0, "Show Error" );
            menu.add( 0, MenuAction.RESUME.ordinal(), 0, "Continue/Resume (Recover)" );
            DownloadQueueFragment.addStartTurboMenu( menu, true, download );
            DownloadQueueFragment.addStartNormalMenu( menu, true, download );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
            if ( AppConfig.showUpdateUrlItem ) menu.add( 0, MenuAction.UPDATE_URL.ordinal(), 0, "Update URL" );
            menu.add( 0, MenuAction.RENAME.ordinal(), 0, "Rename" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_CANCELED ) {
            // Canceled downloads get the failed set without Show Error and Resume.
            DownloadQueueFragment.addStartTurboMenu( menu, true, download );
            DownloadQueueFragment.addStartNormalMenu( menu, true, download );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
            if ( AppConfig.showUpdateUrlItem ) menu.add( 0, MenuAction.UPDATE_URL.ordinal(), 0, "Update URL" );
            menu.add( 0, MenuAction.RENAME.ordinal(), 0, "Rename" );
        }
        else if ( download.status == DownloadStatus.DOWNLOAD_CANCELING || download.status == DownloadStatus.DOWNLOAD_PAUSING || download.status == DownloadStatus.DOWNLOAD_FAILING ) {
            // The in-between states (canceling, pausing, failing) get the same control items as a
            // running download, but never the play items.
            menu.add( 0, MenuAction.PAUSE.ordinal(), 0, "Pause" );
            menu.add( 0, MenuAction.CANCEL.ordinal(), 0, "Cancel" );
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
        }
        else {
            // Any status not matched above falls through to Clear, the optional disk delete and
            // Reset/Enqueue.
            menu.add( 0, MenuAction.REMOVE.ordinal(), 0, "Clear" );
            if ( AppConfig.offerDeleteFromDisk && !download.fileRemoved ) menu.add( 0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk" );
            menu.add( 0, MenuAction.ENQUEUE.ordinal(), 0, "Reset/Enqueue" );
        }
        if ( AppConfig.showOpenFolderItem ) menu.add( 0, MenuAction.OPEN_FOLDER.ordinal(), 0, "Open Folder" );
        if ( AppConfig.debugFeatures ) menu.add( 0, MenuAction.DEBUG_PROPERTIES.ordinal(), 0, "Debug Properties" );
    }
}
