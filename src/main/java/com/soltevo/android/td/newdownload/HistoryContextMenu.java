package com.soltevo.android.td.newdownload;

import android.view.ContextMenu;
import android.view.View;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.core.AppConfig;

/**
 * Creates the context menu shown for a history item; some entries depend on app settings.
 */
class HistoryContextMenu implements View.OnCreateContextMenuListener {
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The header title is set to an empty string.
        menu.setHeaderTitle("");

        // Item ids are MenuAction ordinals, so reordering MenuAction changes the ids handled on
        // selection.
        menu.add(0, MenuAction.OPEN.ordinal(), 0, "Open");
        // All items share group 0 and order 0, so they appear in the order they are added.
        menu.add(0, MenuAction.OPENWITH.ordinal(), 0, "Open With");
        // Optional entries are gated one each by AppConfig flags read at build time; e.g. Share
        // appears only when showShareItem is set.
        if (AppConfig.showOpenFolderItem)
            menu.add(0, MenuAction.OPEN_FOLDER.ordinal(), 0, "Open Folder");
        // Open, Open With, Restart Download, Rename and Clear are always added. Every other entry
        // depends on a flag.
        menu.add(0, MenuAction.RESTART.ordinal(), 0, "Restart Download");
        if (AppConfig.showRestartUploadItem )
            menu.add(0, MenuAction.UPLOAD.ordinal(), 0, "Restart Upload");

        menu.add(0, MenuAction.RENAME.ordinal(), 0, "Rename");
        if (AppConfig.showShareItem )
            menu.add(0, MenuAction.SHARE.ordinal(), 0, "Share");

        menu.add(0, MenuAction.CLEAR.ordinal(), 0, "Clear");
        if (AppConfig.offerDeleteFromDisk)
            menu.add(0, MenuAction.CLEAR_AND_DELETE.ordinal(), 0, "Clear & Delete from Disk");
        // Debug Properties is separate from Properties and appears only when debugFeatures is set.
        if (AppConfig.debugFeatures)
            menu.add(0, MenuAction.DEBUG_PROPERTIES.ordinal(), 0, "Debug Properties");

        if (AppConfig.showCheckMd5Item)
            menu.add(0, MenuAction.CHECK_MD5_HASH.ordinal(), 0, "Check MD5 Hash");

        if (AppConfig.showPropertiesItem) {
            menu.add(0, MenuAction.PROPERTIES.ordinal(), 0, "Properties");
        }
    }
}
