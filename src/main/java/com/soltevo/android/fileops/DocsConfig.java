/*
 * Holds the remote file browser's settings as public static fields with defaults, so any class can
 * read or change them without an instance. The comments group them by where they apply: the values
 * ConfigInitializer sets at start-up, the listing, the row context menu and the options menu.
 * Nothing here checks the values or ties one flag to another, so each caller has to keep related
 * flags consistent.
 */
package com.soltevo.android.fileops;

import java.util.Hashtable;

/**
 * Static settings of the remote file browser. ConfigInitializer sets the app's own values; the
 * others keep the defaults given here.
 */
public class DocsConfig {

	// set by ConfigInitializer
	public static boolean showThumbnails = true;
	public static String emptyListMessage = "No Files Found";
	public static boolean enableSearch = true;
	/**
	 * A raw Class with no default, so it stays null until something assigns it.
	 */
	public static Class settingsClass;
	/**
	 * Defaults to 0, which is not a resource id, until it is assigned.
	 */
	public static int iconRes;
	public static String sortLabel = "File Name";
	public static boolean showCheckboxes = true;
	public static boolean allowMultiSelect = true;
	public static boolean showHiddenFiles = false;
	public static boolean showSizes = true;

	// listing
	public static String rootTitle = "/";
	public static String rootFolderName = "Dropbox";
	public static String rootFolderId = "/";
	/**
	 * Null by default, so no trash path exists unless one is assigned.
	 */
	public static String trashPath = null;
	public static boolean trashDownloads = true;
	public static boolean autoFolderReady = true;
	public static boolean fastScrollEnabled = true;
	/**
	 * Null unless assigned; Hashtable methods are synchronized per call, but compound updates are
	 * not.
	 */
	public static Hashtable allowedExtensions = null;
	public static boolean debugToasts = false;
	public static String searchTitle = "Search";
	public static String searchHint = "File or folder name";

	// row context menu
	public static boolean downloadAllowed = false;
	public static boolean downloadFolder = true;
	public static boolean restoreAllowed = true;
	public static boolean restoreFolders = false;
	public static boolean trashAllowed = false;
	public static boolean renameAllowed = true;
	public static boolean deleteAllowed = true;
	public static boolean copyMoveAllowed = true;
	public static boolean copyTrashed = false;
	public static boolean moveTrashed = false;
	public static boolean debugMenu = false;
	public static boolean propertiesAllowed = true;

	// options menu
	public static boolean overwritePromptEnabled = true;
	public static boolean pasteEnabled = true;
	public static boolean deleteEnabled = true;
	public static boolean trashEnabled = false;
	public static boolean trashSupported = false;
	public static boolean restoreEnabled = true;
	public static boolean restoreSupported = true;
	public static boolean copyEnabled = true;
	public static boolean moveEnabled = true;
	public static boolean createFolderEnabled = true;
	public static boolean showDeletedEnabled = true;
}
