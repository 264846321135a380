/*
 * Background task that prepares a copy or move and hands it to the fragment's startTransfer in one
 * call. It fills five index-aligned lists: source ids, source names, destination paths,
 * destination names and overwrite flags. Items come either from the expanded selection or from the
 * fragment's selectedDownloads. With the selection, each destination is the destination folder
 * plus the part of the item's parent path below copySourceFolder, which rebuilds the folder
 * structure. onPostExecute clears copyPending and moveMode on the UI thread.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;

import java.util.ArrayList;

class CopyFilesTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Chooses where items come from and whether the source folder structure is rebuilt under the
	 * destination.
	 */
	public boolean useSelection;
	/**
	 * Nullable: only Boolean.TRUE makes every item overwrite, while null or false gives false for
	 * each.
	 */
	public Boolean overwriteFlag;
	boolean deleteSource;
	String destination;
	String sourceBase;
	final DocsBrowserFragment fragment;

	CopyFilesTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<String> sourcePaths = new ArrayList<String>();
		ArrayList<String> sourceNames = new ArrayList<String>();
		ArrayList<String> destPaths = new ArrayList<String>();
		ArrayList<String> destNames = new ArrayList<String>();
		ArrayList<Boolean> overwriteFlags = new ArrayList<Boolean>();
		ArrayList<Download> items = null;

		if (useSelection) {
			items = fragment.expandSelectedToFiles();
		} else {
			items = fragment.selectedDownloads;
		}

		// With nothing to copy, it returns before startTransfer, but onPostExecute still clears
		// the pending flags.
		if (items == null || items.isEmpty())
			return null;

		for (int i = 0; i < items.size(); i++) {
			// Recomputed for every item because name is extended per item below.
			String name = fragment.formatPath(destination);
			if (useSelection) {
				if (!name.endsWith("/"))
					name += "/";
				// Example, assuming getParentPath of "/A/B/c.txt" is "/A/B" and copySourceFolder
				// is "/A/": the substring after "/A/" is "B", so a formatted destination "/Dest"
				// becomes "/Dest/" and then "/Dest/B".
				String parentFolderPath = FileUtils
						.getParentPath(items.get(i).fileId);
				// keep the part of the parent path below the paste destination
				parentFolderPath = parentFolderPath.substring(parentFolderPath
						.indexOf(fragment.copySourceFolder) + fragment.copySourceFolder.length());
				if (parentFolderPath != null)
					name += parentFolderPath;
			}

			// Entry i of every list describes the same item, so all five lists must grow together.
			destPaths.add(name);
			// The destination name is the last segment of the destination folder path, not the
			// source file's name.
			destNames.add(FileUtils.getFileName(name));
			sourcePaths.add(items.get(i).fileId);
			sourceNames.add(items.get(i).remoteFileName);

			if (overwriteFlag != null && overwriteFlag) {
				overwriteFlags.add(overwriteFlag);
			} else {
				overwriteFlags.add(false);
			}

			DialogUtils.logDebug(fragment.logTag, "Adding File to copy from: "
					+ items.get(i).fileId + " to: " + name);
		}

		// Called once for the whole batch, on the background thread.
		fragment.startTransfer(sourcePaths, sourceNames, overwriteFlags, destPaths,
				destNames, deleteSource, fragment.copySourceFolder, useSelection);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread and ends paste mode, so the folder context menu stops offering
		// Paste.
		fragment.copyPending = false;
		fragment.moveMode = false;
	}
}
