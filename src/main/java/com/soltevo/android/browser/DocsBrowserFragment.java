/*
 * Drives a remote file browser screen: it lists a remote folder or a search result in a ListView
 * and lets the user open, download, rename, copy, move, delete, trash and restore entries. When
 * started in select mode, it returns a chosen file or folder to the caller instead. Remote work
 * goes to task objects (FileOperationTask, SearchTask, CopyFilesTask and others); their fields are
 * set here before execute(), and runFileOperation sends each FileOperation mode to
 * FileOpsHelper.sInstance and posts an error runnable to the handler when a call throws. Listings
 * land in remoteFiles, buildDisplayList turns them into RowMap rows in displayedItems, and
 * FileListAdapter shows those rows. Navigation state lives in folderStack and viewMode, while
 * multi-file downloads share selectedDownloads, enqueueIndex, three force flags and the static
 * keysHandled map, all of which clearMultiDownload resets before a batch.
 */
package com.soltevo.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.fileops.FileOperation;
import com.soltevo.android.fileops.DocsSettingsActivity;
import com.soltevo.android.filelist.FileListAdapter;
import com.soltevo.android.filelist.FileOpsHelper;
import com.soltevo.android.filelist.PathStack;
import com.soltevo.android.resources.DrawableIds;
import com.soltevo.android.resources.LayoutIds;
import com.soltevo.android.resources.ViewIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DateComparator;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.FilenameComparator;
import com.soltevo.android.td.lib.TypeComparator;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.BaseFragment;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.LoginSession;
import com.soltevo.android.utils.VersionNoticeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Most state is held in public or package fields, and each listener and task class is constructed
 * with this fragment as its argument. The static fields (needsReload, the three comparators,
 * sessionCount and keysHandled) are shared by every instance in the process.
 */
public class DocsBrowserFragment extends BaseFragment {
	
	protected TextView titleText;
	
	public ListView listView;
	/**
	 * Rows currently shown, one RowMap per entry with the keys "filename", "date" and "download"
	 * as filled by buildDisplayList. openFolder, runSearch and logout clear this list in place
	 * rather than replace it.
	 */
	public ArrayList<RowMap> displayedItems = new ArrayList<RowMap>();
	/**
	 * Only buildDisplayList touches this list, and it only clears it; the rows built there are
	 * appended to displayedItems instead.
	 */
	public ArrayList<RowMap> pendingItems = new ArrayList<RowMap>();
	
	/**
	 * Raw Download objects from the last listing or search, as returned by
	 * FileOpsHelper.listFiles. addParentFolderItem may append a synthetic parent entry, and
	 * buildDisplayList reads the list to build rows.
	 */
	public ArrayList remoteFiles;
	/**
	 * Passed to every listFiles call made from this class. The options menu toggles it and reloads
	 * the list, and it also decides whether the Restore entry can appear.
	 */
	protected boolean showDeletedFiles;
	
	public FileListAdapter fileAdapter;
	public ProgressDialog progressDialog;
	
	public int rowLayout;
	public int fileIconId;
	public int fileNameId;
	public int fileTimeId;
	
	/**
	 * Last search text. searchFor sets it only after a listing succeeds; refreshList reuses it in
	 * search mode, and the search dialog uses it as prefill.
	 */
	public String searchTerm;
	/**
	 * Id of the folder last listed by runFileOperation in LIST mode; it is updated only when
	 * listFiles returns without throwing.
	 */
	String currentListPath;
	public String rootFolder;
	public String pendingFolderName;
	
	public boolean dirty = false;
	public int requestBase = 2100;

	public String logTag = "DocsActivity";
	public boolean paused = false;
	
	/**
	 * Cleared by startSelectedOperation once the delete or trash batch has been handed to
	 * deleteItems.
	 */
	boolean batchPending;
	public boolean selectionActive;
	public boolean loadingFlag = false;
	/**
	 * While copyPending or moveMode is set, onPrepareOptionsMenu offers Paste, and the
	 * context-menu Paste uses moveMode to choose between move and copy.
	 */
	boolean copyPending;
	/**
	 * Normalized id of the folder that was on top of folderStack when a context-menu Copy or a
	 * menu Copy/Move began.
	 */
	public String copySourceFolder;
	public boolean moveMode;
	int selectionIndex = 0;
	
	public RelativeLayout contentLayout;

    /**
     * Batch of downloads for the current multi-file action. clearMultiDownload empties it,
     * gatherSelected or collectSelected fill it, and enqueueNext reads it by enqueueIndex.
     */
    ArrayList<Download> selectedDownloads = new ArrayList<Download>();
    /**
     * Position in selectedDownloads of the entry enqueueNext checks next. clearMultiDownload
     * resets it to 0; enqueueNext reads it but does not advance it.
     */
    public int enqueueIndex = 0;
	 /**
	  * Batch-wide choices. noPromptForce suppresses the rename dialog under overwrite setting 1,
	  * autoRenameForce sends every entry down the unique-name branch, and cancelForce stops
	  * enqueueNext from checking further entries. clearMultiDownload resets all three, and each
	  * 1030 message from downloadWithConflictCheck carries their current values.
	  */
	 boolean noPromptForce;
	 boolean autoRenameForce;
	 boolean cancelForce;
	
	private int listLayout;
	public int listViewId;

	private Object lock = new Object();
	/**
	 * Handed to VersionNoticeHelper.showVersionNotice in onCreate; the general handler field is a
	 * separate object that setup() creates.
	 */
	public Handler updateHandler = new LoginCheckHandler(this);
	private Button selectDirButton;
	boolean selectMode;
	
	/**
	 * Static, so any code can ask the next onResume of any instance to rebuild the adapter;
	 * onResume clears it once used.
	 */
	public static boolean needsReload = false;
	/**
	 * Each comparator class keeps its direction in a static ascending flag that the sortBy methods
	 * flip, so the direction is shared process-wide.
	 */
	public static FilenameComparator nameComparator = new FilenameComparator();
	public static DateComparator dateComparator = new DateComparator();
	public static TypeComparator typeComparator = new TypeComparator();
	/**
	 * Starts as a NameComparator bound to this fragment; the sortBy methods sort with the static
	 * comparators instead.
	 */
	public Comparator sortComparator = new NameComparator(this);
	public static int sessionCount = 0;
	
	/**
	 * Static map of local file paths already claimed in the current batch, each stored as both key
	 * and value. downloadWithConflictCheck treats a path found here as a conflict even when no
	 * file exists on disk yet, so a second entry aiming at the same local path in one batch is
	 * handled as a conflict. clearMultiDownload empties it.
	 */
	static Hashtable keysHandled = new Hashtable();

	/**
	 * BROWSE or SEARCH. It decides what refreshList reloads, how goBack behaves and whether
	 * buildDisplayList prefixes names with their folder.
	 */
	BrowseMode viewMode = BrowseMode.BROWSE;
	
	@Override
	public void onResume(){
		super.onResume();
        getActivity().supportInvalidateOptionsMenu();
		
		// reload when requested, or when nothing is shown yet for a logged in session
		if (needsReload || displayedItems == null && LoginSession.accessToken != null && !selectionActive) {
			needsReload = false;
			// The loader is refreshed before setupAdapter, which passes DownloadUtils.imageLoader
			// to the new adapter.
			DownloadUtils.updateImageLoader(activity);
			setupAdapter();
		}

	}
		
	@Override
	public void openSettings() {
		// Request code 1001 has no case in onActivityResult, so its result only reaches the
		// retry-alarm check at the end of that method.
		startActivityForResult(getSettingsIntent(), 1001);
		
	}

	public Intent getSettingsIntent() {
		return new Intent(getActivity().getBaseContext(), DocsConfig.settingsClass);
	}


	/*restores previous directory if available */
	@Override
	public void goBack(){
		// Leaving a search returns to browse mode and reloads the folder on top of folderStack; it
		// does not move up a level.
		if (viewMode == BrowseMode.SEARCH) {
			viewMode = BrowseMode.BROWSE;
			refreshList();
		}
		else if (selectMode)
		{
			// In select mode, Back closes the picker activity; no result is set on this path.
			getActivity().finish();
		}
		else {
			// Going up opens the parentLink of the current level. openFolder sees that this link
			// equals the top's parentLink and marks the task as a back step. At the root path "/"
			// or with an empty stack, the exit dialog is shown instead.
			if (folderStack != null && !folderStack.isEmpty()
					&& !folderStack.toPath().equals("/"))
			{
				openFolder(folderStack.peek().parentLink, ".. (Parent Folder)", folderStack.peek().id);
			}
			else {
				confirmExit(activity, false);
			}
			
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		setPaused();
	}
	
	public void setPaused()
	{
		// paused is set in both onPause and onDestroy, and no method in this class sets it back to
		// false.
		paused = true;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The context menu belongs to a list row, so the menu info carries the adapter position
		// that every row lookup below uses.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		String fileName = displayedItems.get(info.position).get("filename")
				.toString();
        boolean result = false;
		Download download = (Download) displayedItems.get(info.position).get("download");
		// Rows whose download has DOWNLOAD_NULL status ignore every action; returning false leaves
		// the event unconsumed.
		if (download.status == DownloadStatus.DOWNLOAD_NULL) {
			return false; // not consumed
		}
		
		String url = download.url;
		// Item ids were created from MenuAction ordinals, so values()[id] maps an id back to its
		// action. An id outside the enum range would throw ArrayIndexOutOfBoundsException.
		MenuAction action = MenuAction.values()[item.getItemId()];
        switch(action) {
            case OPEN :
                // OPEN opens the local copy directly and OPENWITH shows an app chooser; both act
                // only on downloads whose status is DOWNLOAD_COMPLETED.
                openCompletedFile(info.position);
                result= true;

                break;
            case OPENWITH :
                showCompletedFile(info.position);
                result= true;
                break;
            case SHARE :
                FileUtils.shareFile(activity, download.getFilePath(), download.fileName, "");
                result= true;
                break;
            case RENAME :
                // download.isRemote goes in as the dialog's autoCreate argument, and the dialog
                // renames by fileId.
                showRenameDialog(download.fileId, download.fileName, download.isRemote, activity, handler);
                result= true;
                break;
            case START :
                // START takes the same path as a row tap: folders are expanded, and files go
                // through the conflict check.
                openItem(info.position);
                result= true;
                break;
            case BROWSE :
                // The row's url is used as the folder id and its fileId as the parent id, in the
                // argument order openFolder expects.
                openFolder(download.url, download.fileName, download.fileId);
            result= true;
                break;
            case PROPERTIES:
                DownloadUtils.showItemProperties(activity, fileAdapter, info.position);
            result= true;
                break;
            case DELETE :
                // A single row is deleted through the batch path with one-element lists. The trash
                // argument false means permanent deletion, and true requests a refresh afterwards.
                ArrayList<String> downloadIDs = new ArrayList<String>();
                ArrayList<String> filenames = new ArrayList<String>();
                downloadIDs.add(download.fileId);
                filenames.add(download.fileName);
                deleteItems(downloadIDs, filenames, false, true);
                result = true;
                break;
            case DEBUG_PROPERTIES :
                DownloadUtils.showProperties(activity, fileAdapter, info.position);
                result= true;
                break;
            case PASTE :
                // Here the tapped row is the destination: its fileId is the target folder id and
                // its displayName the destination path. The options-menu Paste uses the top of
                // folderStack instead.
                showCopyOrMoveDialog(moveMode ? "Moving " : "Copying ", moveMode, DocsConfig.overwritePromptEnabled, download.fileId, download.displayName);
                result= true;
                break;
            case COPY :
                // Copy keeps just this row and the folder it came from, then leaves multi-select
                // so the user can browse to a destination. Paste then appears in the menu because
                // copyPending is set.
                selectedDownloads.clear();
                selectedDownloads.add(download);
                copyPending = true;
                copySourceFolder = FileOpsHelper.sInstance.normalizePath(folderStack.peek().id);
                DialogUtils.showLongCenterToast(activity, "Select a folder and Paste");
                disableMultiSelect(activity);
                result= true;
                break;
            case TRASH :
                ArrayList<String> trashIDs = new ArrayList<String>();
                ArrayList<String> trashNames = new ArrayList<String>();
                trashIDs.add(download.fileId);
                trashNames.add(download.fileName);
                // Same as DELETE except that trash is true, so runFileOperation runs
                // FileOperation.TRASH.
                deleteItems(trashIDs, trashNames, true, true);
                result= true;
                break;
            case MOVE :
                // Move records only the row and sets moveMode before multi-select is switched off.
                selectedDownloads.clear();
                selectedDownloads.add(download);
                moveMode = true;
                DialogUtils.showLongCenterToast(activity, "Select a folder and Paste");
                disableMultiSelect(getActivity());
                result= true;
                break;
            case CHECK_MD5_HASH :
                DownloadUtils.calculateMd5(download, activity, handler);
                result= true;
                break;
            case DELETE_LOCAL :
                deleteLocalCopy(download);
                result= true;
                break;
            case RESTORE :
                restoreDownload(download);
                result= true;
                break;
            case UPLOAD :
                // UPLOAD calls downloadAt, which ignores folders and starts a file at once without
                // the conflict check.
                downloadAt(info.position);
                result= true;
                break;
        }
		// Actions without a case leave result false.
		return result;

	}

    /**
     * Starts one multi-item copy or move task. The list arguments, folder and isMoveAfter are
     * assigned to the task's fields as given, and move chooses FileOperation.MOVE over COPY.
     */
    final void startTransfer(ArrayList<String> tempSources, ArrayList<String> tempNames, ArrayList<Boolean> overwriteFlags, ArrayList<String> basePathList, ArrayList<String> relativePathList, boolean move, String folder, boolean isMoveAfter){

        FileOpsHelper.sInstance.initialize(activity);
        FileOperationTask listFolderTask = new FileOperationTask(this);
        listFolderTask.basePaths = basePathList;
        listFolderTask.relativePaths = relativePathList;

        listFolderTask.sources = tempSources;
        listFolderTask.names = tempNames;
        listFolderTask.flags = overwriteFlags;


        if(move){
            listFolderTask.mode = FileOperation.MOVE;
        }else {
            listFolderTask.mode = FileOperation.COPY;
        }

        listFolderTask.multiple = true;
        listFolderTask.folderPath = folder;
        listFolderTask.isMoveAfter = isMoveAfter;


        listFolderTask.execute();

    }

    void restoreFiles(ArrayList<String> downloadIDs, ArrayList<String> filenames, String folder, String path) {
		// A null or empty id list stops with a toast before FileOpsHelper is initialised or any
		// task is built.
		if(downloadIDs == null || downloadIDs.isEmpty()) {
            DialogUtils.showShortCenterToast(activity, "No files to restore");
			return;
		}

        // FileOpsHelper is initialised with the current activity before the task is built, as
        // startTransfer, openFolder and deleteItems also do.
        FileOpsHelper.sInstance.initialize(activity);
        FileOperationTask listFolderTask = new FileOperationTask(this);
        listFolderTask.folder = folder;
        listFolderTask.path = path;
        listFolderTask.sources = downloadIDs;
        listFolderTask.names = filenames;
        listFolderTask.mode = FileOperation.RESTORE;
        listFolderTask.multiple = true;
        listFolderTask.execute();

	}

	@Override
	public void bindActivity() {
		activity = getActivity();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DialogUtils.logDebug(logTag, "onViewCreated()");
		bindActivity();

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
       
    	// initFlags runs before super.onCreate, so showSettings is already true while the base
    	// class's onCreate runs.
    	initFlags();
    	super.onCreate(savedInstanceState);
    	// loginIfNeeded runs only while DialogUtils.getFlag returns false for the "v1.2" key.
    	if(!DialogUtils.getFlag(activity, "v1.2"))
		    loginIfNeeded();
		
		VersionNoticeHelper.showVersionNotice(activity, updateHandler, true);
        
		// Re-arms the retry alarm on every create when the feature and the interval setting are
		// both on.
		rescheduleAlarm();

    	
    }
    
    public void initFlags(){
    	showSettings = true;
    }


    public void initViews(){
    	// selectMode comes from the launching intent's extras and stays false when there are none.
    	selectMode = false;
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			selectMode = extras.getBoolean("selectMode");
		}

		// The order matters: setupLayout finds listView and the title views, and bindListeners and
		// setupAdapter then use them.
		setupLayout(selectMode);

		// loadResourceIds sets rowLayout and the view ids; setupAdapter then replaces rowLayout
		// with FileOpsHelper.getRowLayout.
		loadResourceIds();
		bindListeners();
		
		setupAdapter();
		
		// The refresh message (1009) and the title update come last, after the adapter exists.
		sendRefreshMessage();
		updateTitle();
     
        
    }
    
	
	public void loginIfNeeded() {
		// A null or empty token triggers a login attempt, and the root is opened only if tryLogin
		// returns true; an existing token opens the root directly.
		if ( LoginSession.accessToken == null ||  LoginSession.accessToken.length() == 0)
		{
            if (tryLogin(false)) {

                openRootFolder();
            }
		}
		else
        {
            openRootFolder();
        }
	}

	
	public void rescheduleAlarm() {
		// Both the app-wide retryAlarmEnabled switch and the user's interval setting must be on.
		if (AppConfig.retryAlarmEnabled && SettingsActivity.isAutoRetryOnInterval(getActivity()))
		{
			DialogUtils.logDebug(logTag, "Alarm is on so setting next Alarm");
			this.scheduleAlarm(getActivity());
		}
		
	}


	public void scheduleAlarm(Activity c) {
			DownloadUtils.scheduleRetryAlarm(getActivity());
	}

	public boolean tryLogin(boolean force){
	    // force is passed through unchanged. The Accounts menu item calls this with true, while
	    // loginIfNeeded and loginPrompt call it with false.
	    return FileOpsHelper.sInstance.isSyncAvailable(activity, handler, force);
	}

	/**
	 * Empty in this class. It is called after a successful login, from the Browse menu item, from
	 * refreshList when the stack is empty, and from onLoginRetry.
	 */
	public void openRootFolder() {
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		setPaused();
	}
	
	/**
	 * Empty hook, called as the last step of setupAdapter.
	 */
	public void onAdapterReady(){
		
	}
    
    public void loadResourceIds(){
    	
		listLayout = LayoutIds.download_list;
		rowLayout = LayoutIds.gdoc_file_row;
		
		listViewId = ViewIds.list;		
		fileIconId = ViewIds.GDOC_FILE_ICON;
		fileNameId = ViewIds.GDOC_FILE_NAME;
		fileTimeId = ViewIds.GDOC_FILE_TIME;
		
    }

	public void bindListeners() {
		
		// The select-folder button is wired only when setupTitle found it.
		if (selectDirButton != null)
			selectDirButton.setOnClickListener(new SelectFolderClickListener(this));

		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnCreateContextMenuListener(new FileContextMenuListener(this));
	}
	

	/**
	 * Returns the current folder to the caller with result code 1005 and isDir true, then finishes
	 * the activity. folderStack must not be empty, because peek() supplies the folder id.
	 */
	public void returnSelectedFolder() {
		Intent intentData = new Intent();
		intentData.putExtra("selectedRemotePath", folderStack.toPath());
		intentData.putExtra("selectedRemoteFolderID", folderStack.peek().id);
		intentData.putExtra("isDir", true);
		
		getActivity().setResult(1005, intentData);
		getActivity().finish();
		
	}

	public void returnSelectedFile(Download downloadEntry) {
		
		Intent intentData = new Intent();
		
		String tempPath = folderStack.toPath();
		
		// A slash is added only when missing, so "/Docs" and "a.txt" give "/Docs/a.txt", while the
		// root "/" gives "/a.txt".
		if(!tempPath.endsWith("/"))
		{
			tempPath = tempPath + "/";
		}
		intentData.putExtra("selectedRemotePath", tempPath + downloadEntry.fileName);
		intentData.putExtra("selectedRemoteFolderID", folderStack.peek().id);
		intentData.putExtra("isDir", false);
		
		getActivity().setResult(1005, intentData);
		getActivity().finish();
		
	}

	public void searchFor(String text) {
		ArrayList list = new ArrayList();
		try {
			
			// The call runs in the caller's thread with the query as search text and no folder id
			// or name. On an exception the message is toasted, and searchTerm and remoteFiles keep
			// their old values.
			remoteFiles = FileOpsHelper.sInstance.listFiles(activity, LoginSession.accessToken, text, null, null, handler, null, null, showDeletedFiles);

			searchTerm = text;
		} catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "Error while retrieving files: "
                    + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}

    /**
     * Runs one remote operation chosen by mode through FileOpsHelper. Each exception becomes a
     * mode-specific error runnable posted to handler, so the error is shown on the handler's
     * thread rather than thrown to the caller. A mode with no branch here does nothing.
     */
    public void runFileOperation(FileOperation mode, String targetId, String targetName, String itemId, String itemName, boolean overwrite, String folderPath){
        if(mode == FileOperation.LIST) {
            try {
                remoteFiles = FileOpsHelper.sInstance.listFiles(activity, LoginSession.accessToken, null, targetId, targetName, handler, null, null, showDeletedFiles);
                // currentListPath changes only after listFiles returns without throwing.
                currentListPath = targetId;

            }catch (final Exception e) {
                handler.post(new FolderListErrorRunnable(this, e));
            }

        }
        else if(mode == FileOperation.CREATE_FOLDER) {
            try {
                FileOpsHelper.sInstance.runOperation(activity, LoginSession.accessToken, mode, targetId, targetName, handler);
            }
            catch (final Exception e) {

                handler.post(new CreateFolderErrorRunnable(this, e));

            }
        }
        else if(mode == FileOperation.DELETE || mode == FileOperation.TRASH) {
            try {
                // TRASH gives trash true and DELETE gives false.
                boolean trash = mode != FileOperation.DELETE;
                FileOpsHelper.sInstance.performOperation(activity, LoginSession.accessToken, mode, itemId, handler, trash);
            }
            catch (final Exception e) {

                handler.post(new DeleteErrorRunnable(this, itemName, e));

            }
        }
        else if(mode == FileOperation.COPY){
            try {
                // The three booleans after itemName choose the operation, with exactly one true:
                // the first for copy here, the second for move in the MOVE branch, and the third
                // for rename in the RENAME branch.
                FileOpsHelper.sInstance.startTransfer(activity, LoginSession.accessToken, targetId, targetName, handler, itemId, itemName, true, false, false, overwrite, folderPath);
            }
            catch (final Exception e) {
                handler.post(new CopyErrorRunnable(this, itemName, e));
            }
        }
        else if(mode==FileOperation.MOVE){
            try {
                FileOpsHelper.sInstance.startTransfer(activity, LoginSession.accessToken, targetId, targetName, handler, itemId, itemName, false, true, false, overwrite, folderPath);
            }
            catch (final Exception e) {
                handler.post(new MoveErrorRunnable(this, itemName, e));
            }
        }
        else if(mode == FileOperation.RESTORE){
            try {
                // Restore gets the target folder and the item, with no overwrite flag or folder
                // path.
                FileOpsHelper.sInstance.restoreFile(activity, LoginSession.accessToken, targetId, targetName, handler, itemId, itemName);
            }
            catch (final Exception e) {
                handler.post(new RestoreErrorRunnable(this, itemName, e));
            }
        }
        else if(mode == FileOperation.RENAME){
            try {
                FileOpsHelper.sInstance.startTransfer(activity, LoginSession.accessToken, targetId, targetName, handler, itemId, itemName, false, false, true, overwrite, folderPath);
            }
            catch (final Exception e) {
                handler.post(new RenameErrorRunnable(this, itemName, e));
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 10003 has a case. Even RESULT_OK only tells the user to log in through
		// Accounts.
		switch (requestCode) {
		
		case 10003:
			if (resultCode == Activity.RESULT_OK) {
                DialogUtils.showLongCenterToast(activity, "Please use \"Accounts\" from the Menu to log in");
			} else {
				DialogUtils.logError(logTag, "Could not get authorization from user");
                DialogUtils.showLongCenterToast(activity, "Could not get authorization from user");
			}
			break;
			
		
		}
		
		// Every result, whatever its request code, re-arms the retry alarm when interval retries
		// are on.
		if (SettingsActivity.isAutoRetryOnInterval(activity))
			DownloadUtils.scheduleRetryAlarm(activity);
		
	}


	private void openItem(int position) {

		// The row comes from the adapter, at the same position the list reported.
		Download download = (Download) ((RowMap) fileAdapter.getItem(position)).get("download");
			
		onSelectionChanged();
		
		// Folders are expanded by ExpandFolderTask under a progress dialog. Files reset the batch
		// list and go through downloadWithConflictCheck with multiDownload false, so the service
		// is started for that file directly. Rows already running are left alone.
		if (download.isFolder) {
			progressDialog = ProgressDialog.show(activity, "Please Wait",
					"Retrieving Files and Subfolders", true);
			ExpandFolderTask expandFolderTask = new ExpandFolderTask(this);
			expandFolderTask.folder = download;
			expandFolderTask.execute();
			
			
		}
		else 
		{
			selectedDownloads.clear();
			if (download.status != DownloadStatus.DOWNLOAD_RUNNING)
			{
				downloadWithConflictCheck(download, false);
				
			}
		}
		
	}

    private void downloadAt(int position) {

        Download download = (Download) ((RowMap) fileAdapter.getItem(position)).get("download");

        onSelectionChanged();

        // Folders are ignored; files that are not already running start at once through
        // startDownloadNow, bypassing the conflict check.
        if (download.isFolder) {
            return;
        }
        else
        {
            selectedDownloads.clear();
            if (download.status != DownloadStatus.DOWNLOAD_RUNNING)
            {
                startDownloadNow(download);
            }
        }

    }

    public void startDownloadNow(Download download){
		
		// Reaching the configured concurrency limit only triggers a warning; the download is
		// launched either way.
		if (TurboDownloadService.countActive() >= SettingsActivity.getNumDownloads(activity))
		{
			TurboDownloadService.warnMaxConcurrent();
		}
		// The entry is marked as new and remote, gets the "EMPTY_URL" placeholder and shows its
		// remote name before it is handed to the download service.
		download.isNew = true;
		download.placeholderUrl = "EMPTY_URL";
		download.isRemote = true;
		download.displayName = download.remoteFileName;
		DownloadUtils.launchDownloadService(activity, download, false);

    }


	void confirmDownloadAll(String logMsg) {
		final DialogInterface.OnClickListener yesClick = new DownloadAllConfirmListener(this);
		final DialogInterface.OnClickListener noClick = new CancelClickListener(this);
		// The message lists each selected displayName on its own line. With six entries, for
		// example, it lists six names and adds the "might take a while" note, which appears only
		// above five.
		String message = "The Following items have been found:\n"
				+ describeFoundItems()
				+ "\n\nAre you sure you want to download them?";
		if (selectedDownloads.size() > 5)
			message += "\n\nThis operation might take a while to complete";
		
		TextView textView = new TextView(activity);
		textView.setText(message, TextView.BufferType.SPANNABLE);
		Spannable spanText = (Spannable) textView.getText();
		DialogUtils.showSpannableDialog(logMsg, spanText, activity, "Yes", yesClick, "Cancel",
				noClick, true);
		
	}

	private String describeFoundItems() {
		String text = "";
		for (int i = 0; i < selectedDownloads.size(); i++) {
			text += "\n" + selectedDownloads.get(i).displayName;
		}
		return text;
	}
	
	void confirmDelete(String logMessage, boolean trash) {
		final DialogInterface.OnClickListener yesClick = new DeleteConfirmListener(this, trash);
		final DialogInterface.OnClickListener noClick = new DeleteCancelListener(this);
		
	
		String numOfItems = "" + selectedDownloads.size();
		String message = numOfItems + " items have been found.\nAre you sure you want to delete them?"
				+ "This operation might take a while to complete";
		
		TextView textView = new TextView(activity);
		textView.setText(message, TextView.BufferType.SPANNABLE);
		Spannable spanText = (Spannable) textView.getText();
		// The span covers only the count digits: for 12 items it colours characters 0 to 2, the
		// text "12".
		spanText.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
				numOfItems.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		DialogUtils.showSpannableDialog(logMessage, spanText, activity, "Yes", yesClick, "Cancel",
				noClick, true);
	}

	/**
	 * mergeFiles is passed to CopyFilesTask as useSelection, and overwrite as overwriteFlag.
	 * An empty selection stops here with a toast before any progress dialog is shown.
	 */
	void copyOrMoveSelected(boolean deleteSrc, String destFolderID, String destFolderPath, Boolean overwrite, boolean mergeFiles) {
		String msg = "Copying ";
        if(deleteSrc)
            msg = "Moving ";
		
		if (selectedDownloads == null || selectedDownloads.isEmpty()) {
			DialogUtils.showShortCenterToast(activity, "No files are selected");
			return;
		}
		
		progressDialog = ProgressDialog.show(activity, "Please Wait", msg + " Files", true);
		
		CopyFilesTask copyTask = new CopyFilesTask(this);
		copyTask.deleteSource = deleteSrc;
		copyTask.destination = destFolderID;
		copyTask.sourceBase = destFolderPath;
		copyTask.overwriteFlag = overwrite;
		copyTask.useSelection = mergeFiles;
		copyTask.execute();
		
	}
	
	private void showCopyOrMoveDialog(String logMsg, boolean deleteSrc,
			boolean enableOverrides, String destFolderID, String destFolderPath) {

        // The same CheckBox goes to both the Overwrite and the Auto Rename listener, so either
        // button reads the merge choice from it; it is shown only in the three-button form.
        CheckBox differentFiles = new CheckBox(activity);
		final DialogInterface.OnClickListener yesClick = new CopyMoveOverwriteListener(this,
				deleteSrc, destFolderID, destFolderPath, differentFiles);
		final DialogInterface.OnClickListener autoRenameClick = new CopyMoveAutoRenameListener(this,
				deleteSrc, destFolderID, destFolderPath, differentFiles);
		final DialogInterface.OnClickListener noClick = new EmptyClickListener(this);

		// The count comes from selectedDownloads, so it describes what Copy or Move collected
		// earlier, not the rows selected now.
		String numOfItems = "" + selectedDownloads.size();
		String message = numOfItems + " items have been selected for "
				+ (deleteSrc ? "move" : "copy") + ". ";
		if (enableOverrides)
			message += "Do you want to Overwrite or Rename Any Existing Files/Folders?";
		else
			message += "This operation might take a while to complete";

		
		TextView textView = new TextView(activity);
		textView.setText(message, TextView.BufferType.SPANNABLE);
		Spannable spanText = (Spannable) textView.getText();
		spanText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, numOfItems.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With overrides enabled, the dialog offers Overwrite, Auto Rename and Cancel; otherwise
		// OK runs the same listener as Overwrite.
		if (enableOverrides)
                DialogUtils.showCheckBoxDialog(logMsg, spanText, activity, "Overwrite", yesClick, "Cancel",
				noClick, "Auto Rename", autoRenameClick, true, differentFiles, "Keep old files under existing folders (Merge Files)");
        else
			DialogUtils.showSpannableDialog(logMsg, spanText, activity, "OK", yesClick, "Cancel",
					noClick, true);

		
	}

	void startSelectedOperation(boolean deleteFlag){
		// Builds index-aligned id and name lists from selectedDownloads for deleteItems.
		// deleteFlag goes in as the trash argument, so true moves items to trash and false deletes
		// them.
		ArrayList<String> downloadIDs = new ArrayList<String>();
		ArrayList<String> filenames = new ArrayList<String>();
        
        for (int i = 0; i < selectedDownloads.size(); i++) {
        	downloadIDs.add(selectedDownloads.get(i).fileId);
        	filenames.add(selectedDownloads.get(i).fileName);
		}

		
		deleteItems(downloadIDs, filenames, deleteFlag, true);
		
		
		batchPending = false;
	}
	
	/**
	 * Lists a remote folder with showDeleted passed through and returns its files recursively.
	 */
	ArrayList expandFolderContents(Download folderDownload, boolean showDeleted) {
        ArrayList list;
		
		list = FileOpsHelper.sInstance.listFiles(activity, LoginSession.accessToken, null, folderDownload.url, folderDownload.fileName, handler,
				null, null, showDeleted);
		if (list != null) {
            ArrayList<Download> foldersList = new ArrayList<Download>();
            ArrayList<Download> filesList = new ArrayList<Download>();

			for (int i = 0; i < list.size(); i++) {
				Download f = (Download) list.get(i);
				// Each child is marked as coming from a folder, and its localDir is the parent's
				// getFilePath(), so the local layout mirrors the remote nesting.
				f.fromFolder = true;
				f.localDir = folderDownload.getFilePath();
				if (f.isFolder) {
					// Subfolders are expanded recursively and only their files are kept; folder
					// entries themselves never appear in the result.
					ArrayList li = expandFolderContents(f, showDeleted);
                    if(li != null){
                        foldersList.addAll(li);
                    }
					
				}
				else
				{
					// Files take their remote name as the local file name.
					f.fileName = f.remoteFileName;
				    filesList.add(f);
				}
				

				
			}

            if(foldersList != null){
            // Files of this level come first, followed by everything found under its subfolders in
            // listing order. Example: folder A holding file x and subfolder B with file y gives
            // [x, y], where x.localDir is A's file path and y.localDir is B's.
            filesList.addAll(foldersList);}

            return filesList;
		}
		else {
			// A failed listing shows a toast and returns null; the callers in this class test for
			// null before addAll.
			DialogUtils.showLongCenterToast(activity, "Could not get File list");
		}
		
        return list;
		
	}

	/**
	 * Synchronized, so enqueueNext (also synchronized) and direct taps do not check conflicts for
	 * two entries at once on this fragment.
	 */
	public synchronized void downloadWithConflictCheck(Download download, boolean multiDownload){
		
		// Environment.getExternalStorageState() returns "mounted" only when shared storage is
		// usable; any other state stops here with a toast.
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			Toast.makeText(getActivity().getApplicationContext(),
					"Error: SD card is not mounted", Toast.LENGTH_LONG).show();
			return;

		}

		boolean isFile = !download.isFolder;
		// localDir is created together with any missing parents. If mkdirs fails, the call ends
		// with a logged error and a toast.
		File downloadDir = new File(download.localDir);
		if (!downloadDir.exists()) {
			if (!downloadDir.mkdirs()) {
				DialogUtils.logError(logTag, "Could not create dir: "
						+ downloadDir.getPath());
				Toast.makeText(
						getActivity().getApplicationContext(),
						"Error: Could not create dir: "
								+ downloadDir.getPath(), Toast.LENGTH_LONG)
						.show();
				return;
			}
			// File.setWritable is missing on the oldest Android releases, so the NoSuchMethodError
			// is caught and ignored.
			try{ downloadDir.setWritable(true);} catch (NoSuchMethodError e) {}
		}
		// A path that exists but is not a directory stops the download, and onDownloadQueued is
		// not called.
		if(!downloadDir.isDirectory())
		{
			Toast.makeText(getActivity().getApplicationContext(),"Error: Download directory is not writable!", Toast.LENGTH_LONG).show();
		
		}
		else {
			if(download.isFolder)
			{
				DialogUtils.showShortCenterToast(activity, "Item is a folder!");
				return;
				
			}
			else
			{
				// A conflict is either an existing local file with the same name or a path already
				// claimed earlier in this batch through keysHandled.
				boolean conflict = 
						(new File(download.localDir + "/" + download.fileName).exists()
                        || keysHandled.containsKey(download.getFilePath()));
				
				// conflict action setting: 1 asks on a conflict, 3 renames on a conflict, 4 always asks
				if (conflict && DocsSettingsActivity.getOverwriteMode(activity) == 1
						&& !noPromptForce || DocsSettingsActivity.getOverwriteMode(activity) == 4) {
					showConflictDialog(download, activity, fileAdapter,
							false, isFile, handler, multiDownload);
				}
				else if (conflict && DocsSettingsActivity.getOverwriteMode(activity) == 3 || autoRenameForce)
				{
					// When a unique name is found, it is recorded in keysHandled so later entries
					// see it; when none is found, the user gets the dialog instead.
					if(DownloadUtils.assignUniqueFileName(download, keysHandled)){
						// In a batch (multiDownload true) the service is not started here for each
						// file.
						if (!multiDownload)
							DownloadUtils.startDownloadService(activity, download, false);
                        keysHandled.put(download.getFilePath(), download.getFilePath());
						// Message 1030 sends the batch flags, unchanged, to the handler after each
						// file that was queued without a dialog.
						DialogUtils.sendMessageWithBooleans(handler, 1030,
                                new String[]{
                                "noPromptForce",
								"autoRenameForce",
								"cancel"}, 
								new boolean[] {
                                noPromptForce,
								autoRenameForce,
								cancelForce});
					}
					else {
						showConflictDialog(download, activity, fileAdapter,
								false, isFile, handler, multiDownload);
					}
				}
				else
				{
					// Reached with no conflict, with a conflict under a setting that neither
					// prompts nor renames, or under setting 1 once noPromptForce is set; the file
					// keeps its current name.
					if (!multiDownload)
						DownloadUtils.startDownloadService(activity, download, false);
                    keysHandled.put(download.getFilePath(), download.getFilePath());
					DialogUtils.sendMessageWithBooleans(handler, 1030,
                            new String[]{
                            "noPromptForce",
							"autoRenameForce",
							"cancel"}, 
							new boolean[] {
                            noPromptForce,
							autoRenameForce,
							cancelForce});
				}
				// onDownloadQueued runs after every branch here, including the one that only opens
				// the dialog.
				onDownloadQueued();
			}
					
		}

	}

	public void onDownloadQueued() {

	}

	public void onSelectionChanged() {
		
	}
	
	public void refreshAdapter() {
		// Does nothing until setupAdapter has created fileAdapter.
		if(fileAdapter != null) {
			listView.invalidate();
			listView.postInvalidate();
			fileAdapter.notifyDataSetChanged();
			fileAdapter.notifyDataSetInvalidated();
		}
	}
	

	private void sendRefreshMessage() {
        // Message 1009 goes to the handler that setup() creates, so the refresh runs from the
        // message queue instead of inside the caller.
        DialogUtils.sendMessage(handler, 1009);
    }
	
	@Override
	public void setup() {
		// Every method here that passes handler to a dialog, task or FileOpsHelper call relies on
		// this assignment having run.
		handler = new BrowserMessageHandler(this);
		
	}

	public void onMessageHandled(Integer messageType) {
		
	}


	public void onLoginRetry() {
		openRootFolder();
		
	}

	public void loginPrompt() {
		tryLogin(false);
		
	}

	protected void onDirectoryOpened(Activity activity, String folder, String parent) {
		
	}

	protected void showSessionExpired() {
        DialogUtils.showLongCenterToast(activity, "Last Session expired, Please use \"Accounts\" from the Menu to login again");
	}

	public void showCompletedFile(int position) {

		Download download = (Download) displayedItems.get(position).get("download");
		if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            FileUtils.openFileWithChooser(activity,
				download.localDir + "/" + download.fileName);
		}
	
		
	}

	public void setupAdapter(){
		// The image loader is created once and shared through DownloadUtils.imageLoader.
		// Thumbnails are switched on only at creation, so a later change of the setting is not
		// applied here.
		if (DownloadUtils.imageLoader == null) {
			DownloadUtils.imageLoader = new ImageLoader(activity.getApplicationContext(), DocsConfig.iconRes, null);

				if (DocsSettingsActivity.isThumbnailsEnabled(activity))
				DownloadUtils.imageLoader.mediaThumbnails = true;
		}
		rowLayout = FileOpsHelper.getRowLayout(activity);

		// The adapter binds only the "filename" key to the fileNameId view, using the shared image
		// loader for icons.
		fileAdapter = new FileListAdapter(getActivity(), displayedItems, rowLayout,
				new String[] {"filename"}, new int[] {fileNameId},
				android.R.drawable.ic_menu_help, DownloadUtils.imageLoader);
		fileAdapter.setIconSize(DownloadUtils.getThumbnailSize(activity));
		
		listView.setAdapter(fileAdapter);
		listView.setItemsCanFocus(false);
		// Fast scroll is turned on only when the configuration enables it; it is never turned off
		// here.
		if(DocsConfig.fastScrollEnabled)
		listView.setFastScrollEnabled(true);
		
		onAdapterReady();

	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids are MenuAction ordinals, matching the ones onPrepareOptionsMenu creates. Every
        // selection returns true after the superclass has seen it.
        if (item.getItemId() == (MenuAction.ACCOUNTS.ordinal())) {
            tryLogin(true);
        } else if (item.getItemId() == (MenuAction.REFRESH.ordinal())) {
            refreshList();
        } else if (item.getItemId() == (MenuAction.BROWSE.ordinal())) {
            openRootFolder();
        } else if (item.getItemId() == (MenuAction.SEARCH.ordinal())) {
            showSearchDialog(getActivity());
        } else if (item.getItemId() == (MenuAction.MULTISELECT.ordinal())) {
            // MULTISELECT toggles selection mode; each switch starts with an empty selection map.
            if (!fileAdapter.selectionMode)
                enableMultiSelect(getActivity());
            else
                disableMultiSelect(getActivity());
        } else if (item.getItemId() == (MenuAction.SELECTALL.ordinal())) {
            if (fileAdapter.selectionMode)
                selectAll(getActivity());
        } else if (item.getItemId() == (MenuAction.UNSELECTALL.ordinal())) {
            if (fileAdapter.selectionMode)
                unselectAll(getActivity());
        } else if (item.getItemId() == (MenuAction.DELETE.ordinal())) {
            // DELETE and TRASH both run MultiDeleteTask over the current selection, with trash set
            // only for TRASH.
            selectFiles(getActivity(), false);
        } else if (item.getItemId() == (MenuAction.SHOW_DELETED_FILES.ordinal())) {

            // Flipping the flag reloads the current view, so the next listing includes or omits
            // deleted entries.
            showDeletedFiles = !showDeletedFiles;
            refreshList();

        } else if (item.getItemId() == (MenuAction.TRASH.ordinal())) {
            selectFiles(getActivity(), true);
        } else if (item.getItemId() == (MenuAction.COPY.ordinal())) {
			beginPaste(getActivity(),false);
        } else if (item.getItemId() == (MenuAction.MOVE.ordinal())) {
			beginPaste(getActivity(),true);
        } else if (item.getItemId() == (MenuAction.RESTORE.ordinal())) {
            restoreSelected(getActivity());
        } else if (item.getItemId() == (MenuAction.START.ordinal())) {
            if (fileAdapter.selectionMode)
                fetchFileToDownload();
        } else if (item.getItemId() == (MenuAction.LOGOUT.ordinal())) {
            logout();
        } else if (item.getItemId() == (MenuAction.SORT.ordinal())) {
            showSortDialog();

        } else if (item.getItemId() == (MenuAction.CREATE_FOLDER.ordinal())) {
            // Create Folder and Paste target the folder on top of folderStack, so the stack must
            // not be empty.
            showCreateFolderDialog(folderStack.peek().id, getActivity(), handler);
        } else if (item.getItemId() == (MenuAction.PASTE.ordinal())) {
            showCopyOrMoveDialog(moveMode ? "Move" : "Copy", moveMode, DocsConfig.overwritePromptEnabled, folderStack.peek().id, folderStack.peek().path);
        } else if (item.getItemId() == (MenuAction.LOGOUT.ordinal())) {
            logout();
        }
        super.onOptionsItemSelected(item);
        return true;
    }

	private void selectFiles(Activity activity, boolean trash) {
		progressDialog = ProgressDialog.show(activity, "Please Wait",
				"Selecting Files", true);
		// The progress dialog is stored in progressDialog before the task starts.
		MultiDeleteTask delTask = new MultiDeleteTask(this);
		delTask.trash = trash;
		delTask.execute();
		
	}

	private void beginPaste(Activity activity, boolean move) {
		if (move)
			moveMode = true;
		else
			copyPending = true;
		copySourceFolder = FileOpsHelper.sInstance.normalizePath(folderStack.peek().id);
		// gatherSelected must run before disableMultiSelect, which replaces
		// fileAdapter.selectedItems with an empty map. It runs non-recursive with restore false,
		// so deleted rows are left out and folders count as single entries.
		gatherSelected(false, false);
		DialogUtils.showLongCenterToast(activity, "Select a folder and Paste");
		disableMultiSelect(getActivity());
	}

	private void restoreSelected(Activity activity) {

		progressDialog = ProgressDialog.show(activity, "Please Wait",
				"Restoring Files", true);
		startRestoreAllTask();

	}

	private void startRestoreAllTask() {
		RestoreAllTask restoreAllTask = new RestoreAllTask(this);
		restoreAllTask.execute();
		
	}

	private void restoreDownload(Download download) {
		progressDialog = ProgressDialog.show(activity, "Please Wait",
				"Restoring Files", true);

		// A single row restore runs RestoreSingleTask with that download, under the same
		// "Restoring Files" dialog as the batch restore.
		RestoreSingleTask downTask = new RestoreSingleTask(this);
		downTask.download = download;
		downTask.execute();
		
	}

	private void fetchFileToDownload() {
		progressDialog = ProgressDialog.show(activity, "Please Wait",
				"Retrieving File to Download", true);
		// GatherDownloadsTask runs after the progress dialog is stored in progressDialog.
		new GatherDownloadsTask(this).execute();
		
	}
	
	private void selectAll(Activity activity) {
		if(displayedItems != null) {
			for (int i = 0; i < displayedItems.size(); i++) {
				Download download = (Download) ((RowMap) fileAdapter.getItem(i)).get("download");
				// Adds each row not already selected, keyed by fileId, and skips the synthetic
				// parent-folder row, so Select All never adds it.
				if (fileAdapter != null && !fileAdapter.selectedItems.containsKey(download.fileId)
						&& !download.isParentLink) {
					fileAdapter.selectedItems.put(download.fileId, download.fileId);
				}

			}
			fileAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void unselectAll(Activity activity) {
		if(displayedItems != null) {

			// The map is cleared in place; selection mode itself stays on.
			fileAdapter.selectedItems.clear();
			fileAdapter.notifyDataSetChanged();
		}
		
	}
	

	public void collectSelected() {
		if(displayedItems != null) {
			// Unlike gatherSelected, this keeps deleted and running rows and does not expand
			// folders; it first resets the batch with clearMultiDownload.
			clearMultiDownload();

            for (int i = 0; i < displayedItems.size(); i++) {
			Download download = (Download) ((RowMap) fileAdapter.getItem(i)).get("download");
			if (fileAdapter != null && fileAdapter.selectedItems.containsKey(download.fileId))
					selectedDownloads.add(download);
		}
		}
	}

	/**
	 * Rebuilds selectedDownloads from the selected rows and returns its size, or 0 when
	 * displayedItems is null. Example: selected live file, live folder holding 2 files, and
	 * deleted file, with restore false and recursive true, give 1 + 2 = 3 entries and a toast
	 * about the deleted row.
	 */
	public int gatherSelected(boolean restore, boolean recursive) {
        boolean hasDeletedFile = false;
        int count = 0;
		if(displayedItems != null) {
			clearMultiDownload();
		    for (int i = 0; i < displayedItems.size(); i++) {
			    Download download = (Download) ((RowMap) fileAdapter.getItem(i)).get("download");
                // The toast check looks at every displayed row, selected or not, and only when
                // restore is false.
                if(download.deleted && !restore){
                    hasDeletedFile = true;
                }
			    if (fileAdapter != null && fileAdapter.selectedItems.containsKey(download.fileId)) {
					if (download.status != DownloadStatus.DOWNLOAD_RUNNING) {
						// Only rows whose deleted flag equals restore are taken: false keeps live
						// items, true keeps deleted ones. Folders are expanded only when
						// recursive, with deleted entries listed when restoring.
						if (recursive && download.isFolder && download.deleted == restore) {
                            ArrayList li = expandFolderContents(download, restore);
                            if (li != null)
								selectedDownloads.addAll(li);
						} else if (download.deleted == restore) {
                            DialogUtils.logDebug(logTag, "startSelectedDownloads: Adding " + i + " : " + download.fileName);
							selectedDownloads.add(download);
						}
					}
				}
			}
			if(hasDeletedFile) {
                DialogUtils.showShortCenterToast(activity, "Restore files before using them");
			}
			count = selectedDownloads.size();
		}
		
		return count;
		
	}

	public String formatPath(String path) {
		// Returns the path unchanged.
		return path;
		
		
	}

	/**
	 * Unlike gatherSelected, this ignores the deleted flag and always lists subfolder
	 * contents without deleted entries.
	 */
	public ArrayList<Download> expandSelectedToFiles() {
		ArrayList<Download > folderFiles = new ArrayList<Download>();
		
	    for (int i = 0; i < selectedDownloads.size(); i++) {
                Download download = selectedDownloads.get(i);
			
					// Running entries are skipped, and each folder is replaced by its files from
					// expandFolderContents.
					if (download.status != DownloadStatus.DOWNLOAD_RUNNING) {
						if (download.isFolder) {
                            ArrayList contents = expandFolderContents(download, false);
                            if (contents != null)
                                folderFiles.addAll(contents);
						} else {
                            DialogUtils.logDebug(logTag, "startSelectedDownloads: Adding " + i + " : " + download.fileName);
							folderFiles.add(download);
						}
				}
			}
		
		return folderFiles;
	}


	final synchronized void enqueueNext() {
		// Handles one step of a batch. While enqueueIndex is inside selectedDownloads and no
		// cancel-all was chosen, it checks the entry at that index. Once the index reaches the end
		// or cancelForce is set, a non-empty batch goes to QueueDownloadsTask.
		DialogUtils.logDebug(logTag, "enqueueDownloads: " + enqueueIndex);
		// With more than one entry, multiDownload is true, so downloadWithConflictCheck does not
		// start the service for each file.
		boolean multiDownload = (selectedDownloads.size() > 1);
		if ( enqueueIndex < selectedDownloads.size() && !cancelForce) {
			downloadWithConflictCheck(selectedDownloads.get(enqueueIndex), multiDownload);
		}
		else if (selectedDownloads != null && selectedDownloads.size() > 0)
		{
			runEnqueueTask();
		}
		
	}

	private void runEnqueueTask() {
		QueueDownloadsTask queueTask = new QueueDownloadsTask(this);
		queueTask.execute();
	}

	final void clearMultiDownload() {
		// Must run before a new batch is built. keysHandled is static, so clearing it also drops
		// paths recorded by any other instance.
		enqueueIndex = 0;
		autoRenameForce = false;
		noPromptForce = false;
		cancelForce = false;
		
		if (selectedDownloads != null)
			selectedDownloads.clear();
		else
			selectedDownloads = new ArrayList<Download>();
		
		
		if (keysHandled != null)
			keysHandled.clear();
		else
			keysHandled = new Hashtable();
		DialogUtils.logDebug(logTag, "clearMultiDownload");
	}

	private void enableMultiSelect(Activity activity) {
		if (fileAdapter != null) {
			// Entering selection mode always starts with a fresh, empty selection map.
			fileAdapter.selectionMode = true;
			fileAdapter.selectedItems = new Hashtable<String, String>();
			fileAdapter.notifyDataSetChanged();
		}
		
	}

	private void disableMultiSelect(Activity activity) {
		if (fileAdapter != null) {
			// Leaving selection mode also drops the selection, which is why beginPaste gathers its
			// rows first.
			fileAdapter.selectionMode = false;
			fileAdapter.selectedItems = new Hashtable<String, String>();
			fileAdapter.notifyDataSetChanged();
		
		}
		
	}



	public void refreshList() {
		// Both the account name and the token must be present; otherwise the user is asked to log
		// in and nothing reloads.
		if (LoginSession.accountName == null || LoginSession.accessToken == null)
		{
			DialogUtils.showShortCenterToast(activity, "Please log in first");
			return;
		}
		if (viewMode == BrowseMode.BROWSE) {
			// With an empty stack the root is opened, as Browse does.
			if (folderStack == null || folderStack.isEmpty()
					|| folderStack.peek() == null) {
				openRootFolder();
			} else {
				// Reloads the current level with its link, path and id, in the argument order
				// openFolder expects.
				openFolder(folderStack.peek().link,
						folderStack.peek().path, folderStack.peek().id);
			}
		} else if (viewMode == BrowseMode.SEARCH) {
			// In search mode the last searchTerm is run again.
			runSearch(searchTerm);
		}
		
	}

	public void confirmExit(Activity activity, boolean onBack) {
       new DownloadUtils().confirmExit(activity, onBack, "Pause downloads and Exit?", false);
	}
	@Override
	public void exitApp(){
		confirmExit(activity, true);
	}

	

	/**
	 * The toggle flips the shared static direction flag, which applies to every list that uses
	 * this comparator. The toast then reads the flag after it has been flipped, so it names the
	 * new order.
	 */
	final void sortByName() {
		applyNameSort(!FilenameComparator.ascending);

		DialogUtils.showShortCenterToast(activity,
				"Sorted by File Name in " + (FilenameComparator.ascending ? "ascending" : "descending") + " order");
		// sortType is the entry checked in the sort dialog: 0 file name, 1 date, 2 type, matching
		// the label order in showSortDialog.
		sortType = 0;
		
	}

	

	/**
	 * Same toggle as sortByName, using DateComparator's shared flag; the toast names the new
	 * order.
	 */
	final void sortByDate() {
		applyDateSort(!DateComparator.ascending);

		DialogUtils.showShortCenterToast(activity,
				"Sorted by Date in " + (DateComparator.ascending ? "ascending" : "descending") + " order");
		sortType = 1;
		
	}

	

	/**
	 * Same toggle as sortByName, using TypeComparator's shared flag.
	 */
	final void sortByType() {
		applyTypeSort(!TypeComparator.ascending);

		DialogUtils.showShortCenterToast(activity,
				"Sorted by Type in " + (TypeComparator.ascending ? "ascending" : "descending") + " order");
		sortType = 2;
		
	}

	

    /**
     * Sets the static direction before sorting, sorts displayedItems in place, requests a refresh
     * through message 1009 when an adapter exists, and scrolls back to the first row.
     */
    private void applyNameSort(boolean ascending) {
        FilenameComparator.ascending = ascending;
        Collections.sort(displayedItems, nameComparator);
		if (fileAdapter != null)
			sendRefreshMessage();
        if (listView != null)
            listView.setSelection(0);
    }

	

	/**
	 * Same steps as applyNameSort, using DateComparator.
	 */
	private void applyDateSort(boolean ascending) {
        DateComparator.ascending = ascending;
        Collections.sort(displayedItems, dateComparator);
		if (fileAdapter != null)
			sendRefreshMessage();
        if (listView != null)
            listView.setSelection(0);

	}
	
	/**
	 * Same steps as applyNameSort, using TypeComparator.
	 */
	private void applyTypeSort(boolean ascending) {
        TypeComparator.ascending = ascending;
        Collections.sort(displayedItems, typeComparator);
		if (fileAdapter != null)
			sendRefreshMessage();
        if (listView != null)
            listView.setSelection(0);

	}
	
	private int sortType = 0;
	public void showSortDialog() {

		// No dialog is shown when there are no rows to sort.
		if (displayedItems == null || displayedItems.size() == 0)
			return;

		CharSequence[] items;
		ArrayList<CharSequence> displays = new ArrayList<CharSequence>();

		displays.add("File name");
		displays.add("Date");
		displays.add("Type");

		items = displays.toArray(new CharSequence[displays.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Sort by");
		// The checked entry is sortType; SortChoiceListener receives the chosen index.
		builder.setSingleChoiceItems(items, sortType, new SortChoiceListener(this));
		builder.create().show();
	}
	
	@Override
	 public void onPrepareOptionsMenu(Menu menu) {

		String logMsg = " All";
		String sMessage = "Multi Select";
		// The label suffix becomes " Selected" only when multi-select is allowed, the screen is
		// not in select mode and the adapter is in selection mode; otherwise it stays " All".
		if (DocsConfig.allowMultiSelect && !selectMode)
		{
			if(fileAdapter != null && fileAdapter.selectionMode) {
				sMessage = "Single Select";

				logMsg = " Selected";
			}
		}
		// The menu is cleared and rebuilt on each call, so items appear or vanish as copyPending,
		// moveMode, selection mode and showDeletedFiles change. Each item id is its MenuAction
		// ordinal.
		menu.clear();
		menu.add(Menu.NONE, MenuAction.ACCOUNTS.ordinal(), Menu.NONE, "Accounts").setIcon(
				DrawableIds.ic_menu_account_list);
		
		menu.add(Menu.NONE, MenuAction.SETTINGS.ordinal(), Menu.NONE, "Settings").setIcon(
				android.R.drawable.ic_menu_preferences);
		// Paste appears only while a copy or move is pending and pasting is enabled.
		if (DocsConfig.pasteEnabled && (copyPending || moveMode))
			menu.add(Menu.NONE, MenuAction.PASTE.ordinal(), Menu.NONE, "Paste").setIcon(
		                DrawableIds.ic_menu_forward);
		
		
		menu.add(Menu.NONE, MenuAction.REFRESH.ordinal(), Menu.NONE, "Refresh").setIcon(
		                DrawableIds.ic_menu_refresh);
		menu.add(Menu.NONE, MenuAction.BROWSE.ordinal(), Menu.NONE, "Browse").setIcon(
		                DrawableIds.ic_menu_archive);
		
        menu.add(Menu.NONE, MenuAction.SEARCH.ordinal(), Menu.NONE, "Search").setIcon(
                DrawableIds.ic_menu_search);
        if (!selectMode)
		    addExtraMenuItems(menu);
		
		if (DocsConfig.allowMultiSelect && !selectMode) {

				menu.add(Menu.NONE, MenuAction.MULTISELECT.ordinal(), Menu.NONE, sMessage).setIcon(
						android.R.drawable.ic_menu_set_as);
		}
		// Batch actions appear only in selection mode, each also gated by its own DocsConfig
		// switches.
		if(fileAdapter != null && fileAdapter.selectionMode) {
			menu.add(Menu.NONE, MenuAction.SELECTALL.ordinal(), Menu.NONE, "Select All").setIcon(
	                android.R.drawable.ic_menu_agenda);
			menu.add(Menu.NONE, MenuAction.UNSELECTALL.ordinal(), Menu.NONE, "UnSelect All").setIcon(
	                android.R.drawable.ic_menu_agenda);
            menu.add(Menu.NONE, MenuAction.START.ordinal(), Menu.NONE, "Download" + logMsg).setIcon(
	                android.R.drawable.ic_menu_agenda);
            if(DocsConfig.deleteEnabled)
			menu.add(Menu.NONE, MenuAction.DELETE.ordinal(), Menu.NONE, "Delete" + logMsg).setIcon(
                              android.R.drawable.ic_menu_delete);
            if(DocsConfig.trashEnabled && DocsConfig.trashSupported)
			menu.add(Menu.NONE, MenuAction.TRASH.ordinal(), Menu.NONE, "Move" + logMsg + " to Trash")
						    .setIcon(android.R.drawable.ic_menu_delete);
            // Restore needs deleted files to be shown and both restore switches on.
            if(showDeletedFiles && DocsConfig.restoreEnabled && DocsConfig.restoreSupported)
             menu.add(Menu.NONE, MenuAction.RESTORE.ordinal(), Menu.NONE, "Restore" + logMsg);
            if(DocsConfig.copyEnabled)
			menu.add(Menu.NONE, MenuAction.COPY.ordinal(), Menu.NONE, "Copy" + logMsg).setIcon(
					android.R.drawable.ic_menu_add);
            if(DocsConfig.moveEnabled)
			menu.add(Menu.NONE, MenuAction.MOVE.ordinal(), Menu.NONE, "Move" + logMsg).setIcon(
                              android.R.drawable.ic_menu_send);
		}
        if(DocsConfig.createFolderEnabled)
		menu.add(Menu.NONE, MenuAction.CREATE_FOLDER.ordinal(), Menu.NONE, "Create Folder").setIcon(
				android.R.drawable.ic_menu_add);
        if(DocsConfig.showDeletedEnabled) {
            if (!showDeletedFiles)
                menu.add(Menu.NONE, MenuAction.SHOW_DELETED_FILES.ordinal(), Menu.NONE, "Show Deleted Files");
            else
                menu.add(Menu.NONE, MenuAction.SHOW_DELETED_FILES.ordinal(), Menu.NONE, "Hide Deleted Files");
        }
		menu.add(Menu.NONE, MenuAction.SORT.ordinal(), Menu.NONE, "Sort").setIcon(
				android.R.drawable.ic_menu_sort_alphabetically);
		menu.add(Menu.NONE, MenuAction.LOGOUT.ordinal(), Menu.NONE, "Logout").setIcon(
				android.R.drawable.ic_lock_power_off);
		
		// Every item is marked to show in the action bar when there is room.
		for (int i=0; i<menu.size(); i++){
		     MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		super.onPrepareOptionsMenu(menu);
	}


	public void addExtraMenuItems(Menu menu) {
	
	}

	 final void buildDisplayList() {
		// A null or empty remoteFiles leaves displayedItems untouched. Rows are appended, never
		// cleared here, so callers clear displayedItems first.
		if (remoteFiles == null || remoteFiles.isEmpty()) {
			return;
		}

		Iterator iter = remoteFiles.iterator();
		pendingItems.clear();

		while (iter.hasNext()) {

			Download download = (Download) iter.next();
			RowMap map = new RowMap();
			String text = "";
			if (viewMode == BrowseMode.SEARCH) {
				// In search mode the label carries the folder: folderId "Reports" and displayName
				// "q1.pdf" give "Reports/q1.pdf", and a folderId already ending in "/" gets no
				// second slash.
				if (download.folderId != null) {
					text = download.folderId;
					if (!download.folderId.endsWith("/"))
						text += "/";
				}
				text += download.displayName;
			} else
				text = download.displayName;
			map.put("filename", text);
			map.put("date", download.extraParam);

			map.put("download", download);
			displayedItems.add(map);
		}

	
	}


	private void setupLayout(boolean selectMode) {
		// The content view is set here only when the host does not set it itself.
		if (!AppConfig.hostSetsContentView)
		{
			getActivity().setContentView(contentLayout);
		}

		setupTitle(selectMode);
		findListView();
	}

	private void setupTitle(boolean selectMode) {
		titleText = (TextView) getActivity().findViewById(
				ViewIds.title_text);
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		// Both views get fixed new ids after lookup, so later findViewById calls with the layout
		// ids no longer find them.
		titleText.setId(1032);

		selectDirButton = (Button) getActivity().findViewById(
				ViewIds.select_dir_button);
		selectDirButton.setText("Select Upload Directory");
		selectDirButton.setId(1055);
		
		// The select-folder button is visible only in select mode.
		if (!selectMode)
			selectDirButton.setVisibility(View.GONE);
		

	}

	public void findListView() {
		listView = (ListView) getActivity().findViewById(
				ViewIds.remote_dir_list);
		listView.setItemsCanFocus(false);
		
	}

	public void logout() {

		// The session is cleared first, so any later refreshList asks the user to log in again.
		clearLoginState();
	
		searchTerm = null;
		currentListPath = null;
		clearTitle();
		if (remoteFiles != null)
			remoteFiles.clear();
		if (displayedItems != null)
			displayedItems.clear();
		pauseAllDownloads();
		resetSessionFlags();
		// remoteFiles was just cleared, so buildDisplayList returns at once and the new adapter
		// starts with no rows.
		buildDisplayList();
		setupAdapter();
		sendRefreshMessage();
		handler.post(new LogoutNotifier(this));
		
	}

	public void resetSessionFlags(){
			// Flags the history and download-queue screens to reload.
			HistoryFragment.pendingReload = true;
	        DownloadQueueFragment.listDirty = true;

	}
	
	public void pauseAllDownloads() {

        DownloadUtils.sendPauseAllAction(activity);
	}

	public void clearLoginState() {
		LoginSession.accessToken = null;
		LoginSession.accountName = null;
		

	}

	public void saveSession() {}

	final void addParentFolderItem(){

		// Appends a synthetic ".. (Parent Folder)" folder entry that points at the current level's
		// parentLink. This happens only below the root, when that link is known and remoteFiles
		// exists. isParentLink lets selectAll skip it.
		if (folderStack != null && !folderStack.isEmpty()
				&& folderStack.peek().path != null
				&& !folderStack.peek().path.equals("/")
				&& folderStack.peek().parentLink != null && remoteFiles != null) {
			Download download = new Download(
					activity,
					"",
					".. (Parent Folder)",
					0,
					folderStack.peek().parentLink,
					DownloadStatus.DOWNLOAD_PENDING,
					"",
					0, 0L,
					0,
					true, AppConfig.persistentDownloads,
					folderStack.peek().id, "");
			download.isFolder = true;
			download.isParentLink = true;
			
			remoteFiles.add(download);
		}
		
	}

	public void onFolderReady(){
		
	}

	/**
	 * The top entry holds the current folder's id, link, path and parentLink, which navigation,
	 * paste, create-folder and result-returning code all read.
	 */
	protected PathStack folderStack = new PathStack();

	public void updateTitle() {
		// The title shows the account name over the current path, and only when both exist and
		// titleText has been found.
		if (LoginSession.accountName != null && folderStack.toPath() != null && titleText != null)
			
		titleText.setText(LoginSession.accountName + "\n" + folderStack.toPath());


	}
	
	public void updateSearchTitle() {
		// The title changes only when a search term exists, but titleText and fileAdapter are used
		// unconditionally afterwards.
		if (LoginSession.accountName != null && searchTerm != null)
			titleText.setText(LoginSession.accountName +"\nSearch Term: "
					+ searchTerm);
		fileAdapter.notifyDataSetChanged();
		titleText.requestFocusFromTouch();

	}

	public void clearTitle() {
		// titleText must already be found by setupTitle.
		titleText.setText("");
	}

	public  void openFolder(String folderID, String title, String parentID) {

        FileOpsHelper.sInstance.initialize(activity);
        // Rows are cleared before the listing starts, so the list empties while the progress
        // dialog is shown.
        if (displayedItems == null)
			displayedItems = new ArrayList<RowMap>();
		else
			displayedItems.clear();
        progressDialog = ProgressDialog.show(activity, "Please Wait", "Retrieving File List", true);
        FileOperationTask listFolderTask = new FileOperationTask(this);
        listFolderTask.folder = folderID;
        // parentID goes to parentPath and title to path. From goBack, the title is ".. (Parent
        // Folder)" and parentID is the id of the level being left.
        listFolderTask.parentPath = parentID;
        listFolderTask.path = title;
        listFolderTask.mode = FileOperation.LIST;

        // Opening the parent link of the current level counts as going back, which lets
        // FileOperationTask pop the path stack rather than push a new level.
        if(folderStack != null && !folderStack.isEmpty() &&
                folderStack.peek().parentLink != null &&
                folderStack.peek().parentLink.equals(folderID)){
            listFolderTask.goBack = true;
        }

        listFolderTask.execute();

	}

	public void deleteLocalCopy(Download download) {
        FileUtils.deleteFileInBackground(download.getFilePath());
		
	}

	public void deleteItems(ArrayList<String> IDList, ArrayList<String> names, boolean trash, boolean refresh){

		FileOpsHelper.sInstance.initialize(activity);
		// The names list is shown through ArrayList.toString, for example "Deleting: [a.txt,
		// b.txt]".
		progressDialog = ProgressDialog.show(activity, "Please Wait", "Deleting: " + names, true);
		FileOperationTask listFolderTask = new FileOperationTask(this);
		// A batch task carries its ids and names in sources and names; the single-item fields stay
		// null.
		listFolderTask.itemId = null;
		listFolderTask.sources = IDList;
		listFolderTask.itemName = null;
		listFolderTask.names = names;
		listFolderTask.multiple = true;
		if(trash){
			listFolderTask.mode = FileOperation.TRASH;
		}else {
			listFolderTask.mode = FileOperation.DELETE;
		}
		// skipRefresh is the inverse of refresh.
		listFolderTask.skipRefresh = !refresh;
		listFolderTask.execute();
	}


	public void runSearch(String text) {
		// Rows are cleared before the search runs, mirroring openFolder.
		if (displayedItems == null)
			displayedItems = new ArrayList<RowMap>();
		else 
			displayedItems.clear();
		progressDialog = ProgressDialog.show(activity, "Please Wait",
				"Retrieving File List", true);

		SearchTask task = new SearchTask(this);
		task.query = text;
		task.execute();

	}

	public void showSearchDialog(Activity activity) {
		AlertDialog alert = new AlertDialog.Builder(activity).create();

		alert.setTitle(DocsConfig.searchTitle);

		
		final EditText input = new EditText(activity);
		input.setEnabled(true);
		input.setVisibility(View.VISIBLE);
		// The input gets a fixed id.
		input.setId(201012010);
		input.setSingleLine();
		
		input.setHint(DocsConfig.searchHint);
		alert.setView(
				input);
		// A previous search term is offered as the starting text.
		if (searchTerm != null) {
			input.setText(searchTerm);
		}
		
		DialogInterface.OnClickListener okListener = new SearchSubmitListener(this, alert);
		
		alert.setButton(
				"Search", okListener);

		alert.show();

	}


	public void showCreateFolderDialog(String folderID, Activity activity, Handler handler) {
		AlertDialog alert = new AlertDialog.Builder(activity).create();
		
		final EditText input = new EditText(activity);
		input.setEnabled(true);
		input.setVisibility(View.VISIBLE);
		input.setSingleLine();
		alert.setView(
				input);

		alert.setTitle("Folder Name");
		

		// OK passes the typed name and the parent folder id to CreateFolderConfirmListener.
		// Cancel, back and an outside touch each have their own listener.
		alert.setButton("OK",
				new CreateFolderConfirmListener(this, input, alert, folderID));
		alert.setButton2("Cancel", new DismissButtonListener(this, alert));

		alert.setOnCancelListener(new CreateFolderCancelListener(this, alert));
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	public void createFolder(String folderID, String name){
		// folder holds the parent id and path the new folder's name.
		FileOperationTask createFolderTask = new FileOperationTask(this);
		createFolderTask.folder = folderID;
		createFolderTask.path = name;
		createFolderTask.mode = FileOperation.CREATE_FOLDER;
        createFolderTask.execute();
	}


	public void showRenameDialog(String folderID, String name, boolean autoCreate, Activity activity, Handler handler){
		final AlertDialog alert = new AlertDialog.Builder(activity).create();
		final EditText input = new EditText(activity);
		input.setEnabled(true);
		input.setVisibility(View.VISIBLE);
		input.setSingleLine();
		alert.setView(
				input);

		alert.setTitle("Rename");

			// The field starts with the current name.
			input.setText(name);

		// folderID is the id of the item being renamed, and autoCreate comes from the row's
		// isRemote flag.
		alert.setButton("OK", new RenameRemoteConfirmListener(this, input, alert, folderID, autoCreate));

		alert.setButton2("Cancel", new RenameCancelButtonListener(this, alert));

		alert.setOnCancelListener(new DismissOnCancelListener(this, alert));


		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	public void renameRemote(String folderID, String newfileName, boolean finishOnClose){
		FileOperationTask renameTask = new FileOperationTask(this);
		// The item's id and the new name travel in itemId and itemName, which runFileOperation's
		// RENAME branch passes to startTransfer.
		renameTask.itemId = folderID;
		renameTask.itemName = newfileName;
		renameTask.mode = FileOperation.RENAME;

		renameTask.execute();
	}

	public void openCompletedFile(int position) {

		Download download = (Download) ((RowMap) fileAdapter.getItem(position)).get("download");

		// Only completed downloads open; the path is localDir joined to fileName with "/".
		if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            FileUtils.openFile(activity,
					download.localDir + "/" + download.fileName);
		}
	
		
	}

	/**
	 * Message 1030 from the dialog carries four flags, where downloadWithConflictCheck sends
	 * three; "skip" carries the skip argument, and "cancel" carries cancelAll.
	 */
	final void onConflictDialogConfirm(AlertDialog alert, CheckBox applyToAllBox, CheckBox autoRenameBox,
			Handler handler, boolean cancelAll, boolean skip)
	{
		// The dialog is dismissed before the choice is reported. A null checkbox counts as
		// unchecked.
		alert.dismiss();
		boolean applyToAll = false;
		boolean autoRename = false;
		if (applyToAllBox != null)
			applyToAll = applyToAllBox.isChecked();
		if (autoRenameBox != null)
			autoRename = autoRenameBox.isChecked();
		DialogUtils.sendMessageWithBooleans(handler, 1030,
				new String[]{
					"noPromptForce",
					"autoRenameForce",
					"cancel",
                    "skip"},
				new boolean[] {
					applyToAll,
					autoRename,
					cancelAll,
					skip});

	}

	public void showConflictDialog(Download download, Activity activity, SimpleAdapter adapter,
			boolean finishOnClose, boolean renameMode, Handler handler, boolean multiDownload)
	{
		// Builds the rename dialog for one conflicting file. The text field starts with the remote
		// name, and checkFileExists is run against it; any exception from that call is only
		// printed.
		AlertDialog alert = new AlertDialog.Builder(activity).create();

		final EditText input = new EditText(activity);
		
		RelativeLayout updateLayout = new RelativeLayout(activity);
		updateLayout.setId(1005);
		
		TextView otherLabel = new TextView(activity);
		// The checkbox label reads "New File" for entries marked new by startDownloadNow and
		// "Auto-Rename" otherwise.
		if(download.isNew)	//new download
			otherLabel.setText("New File");
		else
			otherLabel.setText("Auto-Rename");
		
		CheckBox otherFiles = new CheckBox(activity);
		
		TextView showLabel = new TextView(activity);
		showLabel.setText("Apply Action to All Files");
		
		CheckBox show = new CheckBox(activity);
		
		// A single download shows only the text field. A batch shows a layout with the field on
		// top, the auto-rename box below it on the right, and the apply-to-all box below that,
		// each label aligned left on its box's baseline.
		if (!multiDownload)
			alert.setView(input);
		else {
		
			LayoutParams editText = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
			editText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			updateLayout.addView(input, editText);
			// Each view gets its id before a later layout rule refers to it; a rule built with an
			// unset id would not point at that view.
			input.setId(1022);
			
			LayoutParams otherParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			otherParam.addRule(RelativeLayout.BELOW, input.getId());
			otherParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			updateLayout.addView(otherFiles,otherParam );
			otherFiles.setId(1023);
		
				RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
				textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				textParam.addRule(RelativeLayout.ALIGN_BASELINE, otherFiles.getId());
				updateLayout.addView(otherLabel, textParam);
				
				LayoutParams showParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
				showParam.addRule(RelativeLayout.BELOW, otherFiles.getId());
				showParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				updateLayout.addView(show, showParam);
				show.setId(1015);
			
				RelativeLayout.LayoutParams showTextParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
				showTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				showTextParam.addRule(RelativeLayout.ALIGN_BASELINE, show.getId());
				updateLayout.addView(showLabel, showTextParam);
		
				updateLayout.setPadding(5,5,5,5);
				
				alert.setView(updateLayout);
			}

		alert.setTitle("Rename File");

			input.setText(download.remoteFileName);
			input.setEnabled(true);
			input.setVisibility(View.VISIBLE);
			input.setSingleLine();
			try {
				DownloadUtils downloadUtils = DownloadUtils.instance;
				DownloadUtils.checkFileExists(input, download, alert, renameMode, keysHandled);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
		// The auto-rename box and the text watcher both act on the same input and alert.
		otherFiles.setOnClickListener(new AutoRenameBoxListener(this, download, input, input, alert));
			
		input.addTextChangedListener(new RenameTextWatcher(this, input, download, alert));
		
		// OK hands both checkboxes, the adapter and the batch flag to RenameConfirmListener.
		DialogInterface.OnClickListener okListener = new RenameConfirmListener(this, input, renameMode, download,
				adapter, handler, multiDownload, activity, alert, show, otherFiles, finishOnClose);

		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okListener);

		DialogInterface.OnClickListener clearListener = new ConflictSkipListener(this, alert, show, otherFiles, handler, finishOnClose,
				activity);

		// The neutral button reads "Skip" in a batch and "Cancel" for one file; the Cancel All
		// button exists only in a batch.
		alert.setButton(DialogInterface.BUTTON_NEUTRAL, (multiDownload) ? "Skip" : "Cancel", clearListener);
		if (multiDownload)
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, (multiDownload) ? "Cancel All" : "Cancel", new ConflictCancelAllListener(this, alert, show,
					otherFiles, handler, finishOnClose, activity));


		DialogInterface.OnCancelListener cancelListener = new ConflictCancelListener(this, alert, show, otherFiles,
				handler, finishOnClose, activity);
		alert.setOnCancelListener(cancelListener);

		// Touching outside does not dismiss the dialog, so each conflict ends through one of its
		// buttons or the back key.
		alert.setCanceledOnTouchOutside(false);

		alert.show();

	}

}
