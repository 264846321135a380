/*
 * Background task that runs one file operation, or a batch, through the fragment's
 * runFileOperation, then updates the browser on the UI thread. In LIST mode onPostExecute
 * maintains the folder stack: it clears the stack at "/", pushes a new FolderEntry when the listed
 * folder differs from the top, or pops on goBack. It then saves the stack path, rebuilds the list
 * and adapter and records rootFolder. Other modes may repeat MOVE for selected folders, dismiss
 * the progress dialog and refresh unless skipRefresh is set. selectionActive spans the whole task.
 */
package com.soltevo.android.browser;

import android.os.AsyncTask;

import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.fileops.FileOperation;
import com.soltevo.android.fileops.DocsSettingsActivity;
import com.soltevo.android.filelist.FileOpsHelper;
import com.soltevo.android.filelist.FolderEntry;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.LoginSession;

import java.util.ArrayList;

public class FileOperationTask extends AsyncTask<Void, Void, Void> {
	public String folder;
	public String path;
	public String itemId;
	public String itemName;
	public boolean overwrite = false;
	/**
	 * Chooses between the single-item fields and the index-aligned lists; in a batch, sources and
	 * names must be set, and basePaths, relativePaths and flags may be null.
	 */
	public boolean multiple;
	public ArrayList<String> sources;
	public ArrayList<String> basePaths;
	public ArrayList<String> relativePaths;
	public ArrayList<String> names;
	public ArrayList<Boolean> flags;
	public String folderPath;
	/**
	 * In LIST mode, true pops the folder stack instead of pushing.
	 */
	public boolean goBack = false;
	public boolean isMoveAfter;
	public FileOperation mode = FileOperation.LIST;
	public boolean skipRefresh;
	/**
	 * Stored in a pushed FolderEntry and copied to pendingFolderName after a listing.
	 */
	String parentPath;
	final DocsBrowserFragment fragment;

	public FileOperationTask(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.selectionActive = true;
		// When parentPath is set and path is the trash path, or when going back from a stack of
		// exactly two entries, showDeletedFiles is cleared unless trashDownloads is on.
		if((parentPath != null && path.equals(DocsConfig.trashPath)) 
				|| (fragment.folderStack != null && fragment.folderStack.size() == 2 && goBack)){
			DialogUtils.logDebug(fragment.logTag, "Url path Setting trash to false");
			if(!DocsConfig.trashDownloads){
				fragment.showDeletedFiles = false;
			}
		}
		if(multiple){
			for(int i = 0; i < sources.size(); i++){
				// Null basePaths or relativePaths pass null, and null flags pass false. Example:
				// three sources with flags [true, false, true] run three operations, and the first
				// and third overwrite.
				fragment.runFileOperation(mode, basePaths != null ? basePaths.get(i) : null, relativePaths != null ? relativePaths.get(i) : null, sources.get(i), names.get(i), flags == null ? false : flags.get(i).booleanValue(), folderPath);
			}
		}else{
			fragment.runFileOperation(mode, folder, path, itemId, itemName, overwrite, folderPath);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Void result) {
		String parentLabel = null;
		if(mode == FileOperation.LIST){
				// From here viewMode is BROWSE, so a goBack with a non-empty stack pops its top
				// entry.
				fragment.viewMode = BrowseMode.BROWSE;
					String parentFolderPath = null;
					// Listing "/" empties the stack, so the push below starts it again with a null
					// parent link.
					if(path != null && path.equals("/"))
						fragment.folderStack.clear();
					else if (fragment.folderStack != null && !fragment.folderStack.isEmpty()) {
						// The current top becomes the new entry's parent link and label.
						parentFolderPath = fragment.folderStack.peek().link;
						parentLabel = fragment.folderStack.peek().label;
					}
					// Pushes only when the listed folder differs from the top's link, so listing
					// the same folder again stacks no duplicate; a null folder on a non-empty
					// stack pushes nothing.
					if (!goBack
							&& fragment.folderStack != null
							&& (fragment.folderStack.isEmpty() || (folder != null && !folder
									.equals(fragment.folderStack.peek().link)))) {
						fragment.folderStack.push(new FolderEntry(folder, path,
								parentFolderPath, parentLabel, parentPath));
					}else if(goBack){
						if(fragment.folderStack != null && !fragment.folderStack.isEmpty()){
							if(fragment.viewMode != BrowseMode.SEARCH){
								fragment.folderStack.pop();
							}
						}
					}

				// Persists the folder stack as a path after every listing.
				DocsSettingsActivity.setLastRemoteDir(DocsBrowserFragment.activity, fragment.folderStack.toPath());
				fragment.updateTitle();
				if(DocsConfig.autoFolderReady)
					fragment.onFolderReady();
				fragment.addParentFolderItem();
				fragment.buildDisplayList();
				fragment.setupAdapter();
				fragment.loadingFlag = true;
				// Dismiss failures, including a dialog that is already gone, are ignored.
				try {
					if (fragment.progressDialog != null)
						fragment.progressDialog.dismiss();
				} catch (Exception e) {
				}
				fragment.rootFolder = folder;
				fragment.pendingFolderName = parentPath;
		} else {
			if(mode == FileOperation.MOVE){
				// After a move, each selected folder gets one more MOVE call through FileOpsHelper
				// with its own fileId; files are not repeated.
				if(isMoveAfter){
					if(fragment.selectedDownloads != null){
						for(int i = 0; i < fragment.selectedDownloads.size(); i++){
							if(fragment.selectedDownloads.get(i).isFolder){
								FileOpsHelper.sInstance.performOperation(DocsBrowserFragment.activity, LoginSession.accessToken, mode, fragment.selectedDownloads.get(i).fileId, DocsBrowserFragment.handler, true);
							}
						}
					}
				}
			}
			try {
				if (fragment.progressDialog != null)
					fragment.progressDialog.dismiss();
			} catch (Exception e) {

			}
			if(!skipRefresh)
				fragment.refreshList();
		}

		// Cleared on the UI thread; it was set on the worker thread, so it covers both phases.
		fragment.selectionActive = false;
	}

}
