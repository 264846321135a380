/*
 * Shows the app's preference screen and offers static accessors that the rest of the app uses to
 * read and write settings. Most accessors read through the static sharedPrefs, which onCreate sets
 * to the default preferences if it is still null; a few accessors set it themselves, and the
 * OkHttp, resolve-info, preallocation, chunk-splitting and keep-alive accessors open the default
 * preferences from their context instead. While the screen is resumed, a PrefChangeListener reacts
 * to edits and calls refreshSummaries. refreshSummaries rewrites list summaries from the current
 * values plus the summaries captured from the layout in onCreate. The download-directory entry
 * opens a chooser through SettingsLaunchListener, and onActivityResult stores the picked folder.
 */
package com.soltevo.android.td.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.soltevo.android.res2.SettingsIds;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.utils.DialogUtils;

/**
 * The Class Settings.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/** Shared preferences read by the settings accessors. */
	public static SharedPreferences sharedPrefs;
	/**
	 * Summary texts taken from the layout in onCreate before any refresh. refreshSummaries appends
	 * the chunk, downloads, trials and priority texts under the current value, so reading them
	 * only once keeps that text from piling up on each refresh. Each one stays null if its
	 * preference is absent.
	 */
	private CharSequence chunkSummary;
	private CharSequence downloadsSummary;
	private CharSequence trialsSummary;
	private CharSequence bufferSummary;
	private CharSequence timeoutSummary;
	private CharSequence prioritySummary;

	/**
	 * Created along with the activity but registered only between onResume and onPause, so it
	 * reacts to edits only while the screen is in the foreground.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener changeListener = new PrefChangeListener(
			this);

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister call in onPause, so this listener, which holds a reference to
		// the activity, is attached only while the screen is visible.
		if (sharedPrefs != null)
			sharedPrefs.registerOnSharedPreferenceChangeListener(changeListener);
		refreshSummaries();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sharedPrefs != null)
			sharedPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
		refreshSummaries();
	}

	/**
	 * Checks if the Wi-Fi only preference is on.
	 * 
	 * @param context
	 *            The relevant context
	 * 
	 * @return true, if the Wi-Fi only preference is on
	 */
	public static boolean isWifiOn(final Context context) {
		boolean returnBool = true;
		// Reads the static sharedPrefs, so onCreate or one of the self-initialising accessors must
		// have run first; the result is true when the key was never written.
		returnBool = sharedPrefs.getBoolean("wifiOnPref", true);
		return returnBool;
	}

	/**
	 * Set to this at the start of onCreate; PrefChangeListener passes it as the Context for its
	 * alarm and preference calls.
	 */
	public Activity activity;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		activity = this;
		super.onCreate(savedInstanceState);
		// The result is set up front, so the caller gets settingsResultCode with an empty intent
		// when this screen finishes.
		Intent resultIntent = new Intent();
		this.setResult(ActivityResultCodes.settingsResultCode, resultIntent);
		// This hook runs before sharedPrefs is assigned below, so an override should not use the
		// static accessors unless sharedPrefs was already set earlier.
		initOptions();
		if (AppConfig.debugFeatures) {
			addDebugPreferences();
		}
		// Only the first settings screen in the process assigns the field; later ones keep the
		// existing instance. getLastDir below depends on it being set.
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Raises the reload flags for the history and queue screens each time settings are opened,
		// whether or not anything changes.
		HistoryFragment.pendingReload = true;
		DownloadQueueFragment.listDirty = true;

		initHooks();
		// The directory entry shows the stored folder, or AppConfig.defaultDownloadDir if none has
		// been saved, and a click opens the chooser through SettingsLaunchListener.
		Preference preference = (Preference) findPreference("showDownloadDir");
		if (preference != null) {
			preference.setSummary(getLastDir(this));
			preference
					.setOnPreferenceClickListener(new SettingsLaunchListener(this));
		}
		ListPreference list = (ListPreference) findPreference("numChunkPref");
		if (list != null) {
			CharSequence[] entries = list.getEntries();
			// Example: a device with 4 cores gives 6, which is then capped by
			// AppConfig.maxThreads; the result is used as a 1-based position in the entry list.
			int chunkNum = Runtime.getRuntime().availableProcessors()+2;
			int maxChunks = AppConfig.maxThreads;
			chunkNum = Math.min(chunkNum, maxChunks);
			// The label is appended in place on the array returned by getEntries and then written
			// back with setEntries. The index stays valid only while AppConfig.maxThreads is at
			// least 1 and no larger than the number of entries.
			if (AppConfig.markRecommended) {
				entries[chunkNum - 1] = entries[chunkNum - 1] + " (Recommended)";
			}
			list.setEntries(entries);
			// Captured after setEntries and before refreshSummaries, so it holds the layout's
			// summary text rather than one built from the current value.
			chunkSummary = list.getSummary();
		}
		list = (ListPreference) findPreference("numDownPref");
		if (list != null) {
			CharSequence[] entries = list.getEntries();
			// Index 1 is the second entry in the list, whatever value it holds.
			if (AppConfig.markRecommended) {
				entries[1] = entries[1] + " (Recommended)";
			}
			list.setEntries(entries);
			downloadsSummary = list.getSummary();
		}
		// For these lists only the layout summaries are captured; refreshSummaries puts the
		// current value in front of the trials and priority texts.
		list = (ListPreference) findPreference("autoRetryTrialsPref");
		if (list != null) {
			trialsSummary = list.getSummary();
		}
		list = (ListPreference) findPreference("bufferSizeBytesPref");
		if (list != null) {
			bufferSummary = list.getSummary();
		}
		list = (ListPreference) findPreference("connTimeoutIntervalPref");
		if (list != null) {
			timeoutSummary = list.getSummary();
		}
		list = (ListPreference) findPreference("prioPref");
		if (list != null) {
			prioritySummary = list.getSummary();
		}
		this.refreshSummaries();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 10001 is handled here; any other code just refreshes the summaries.
		if (resultCode == 10001) {
			String currDir = getLastDir(this);
			Bundle extras = intent.getExtras();
			// With no extras nothing is stored, and returning here also skips the summary refresh
			// at the end.
			if (extras == null)
				return;
			String dirPicked = extras.getString("currDir");
			// A missing or blank directory leaves the stored one unchanged. A picked one is saved
			// with commit and shown in the summary at once.
			if (dirPicked != null && !dirPicked.trim().equals("")) {
				currDir = dirPicked;
				setLastDir(this, currDir);
				Preference preference = (Preference) findPreference("showDownloadDir");
				if (preference != null)
					preference.setSummary(getLastDir(this));
			}
		}
		this.refreshSummaries();
	}

	/**
	 * Rebuilds the visible summaries from the current values; PrefChangeListener calls it after
	 * every change, and the lifecycle methods call it too. Lists with a captured summary get two
	 * lines: numChunkPref set to "4" shows "4 Connections" above the layout text, while "1" gives
	 * the singular "1 Connection". The other lists show the label of the chosen entry.
	 */
	public void refreshSummaries() {
		Preference pref = findPreference("autoRetryIntervalPref");
		if (pref != null){
			// The context is passed as null because getAutoRetryInterval reads the static
			// sharedPrefs; a stored "15" gives "Auto Retry every 15 mins".
			String summary = "Auto Retry every "+getAutoRetryInterval(null)+" mins"; 
			pref.setSummary(summary);
		}
		ListPreference list = (ListPreference) findPreference("numChunkPref");
		if (list != null) {
			String val = list.getValue();
			// Singular or plural is chosen by comparing the stored string with "1", not by parsing
			// it as a number.
			list.setSummary(""+val+(val.equals("1")?" Connection":" Connections")+"\n"+chunkSummary);
		}

		list = (ListPreference) findPreference("numDownPref");
		if (list != null) {
			String val = list.getValue();
			list.setSummary(""+val+" Concurrent"+(val.equals("1")?" Download":" Downloads")+"\n"+downloadsSummary);
		}
		
		list = (ListPreference) findPreference("autoRetryTrialsPref");
		if (list != null) {
			String val = list.getValue();
			list.setSummary(""+val+(val.equals("1")?" Trial":" Trials")+"\n"+trialsSummary);
		}
		
		list = (ListPreference) findPreference("completionPref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("speedPref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("exitPref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("overwritePref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("iconSizePref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("thumbnailQualityPref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
		list = (ListPreference) findPreference("prioPref");
		if (list != null) {	
			// The priority list uses the chosen entry's label, not the stored value, as the first
			// line above the captured text.
			String val = (String) list.getEntry();
			list.setSummary(""+val+"\n"+prioritySummary);
		}
		list = (ListPreference) findPreference("modePref");
		if (list != null) {	
			list.setSummary((String) list.getEntry());
		}
	}

	/**
	 * Builds an explicit intent for the chooser class named in AppConfig; SettingsLaunchListener
	 * passes it to the file manager helper.
	 */
	public Intent createSettingsIntent() {
		return new Intent(this, AppConfig.fileChooserClass);
	}

	/**
	 * Called in onCreate after sharedPrefs is set and before the preferences are looked up, so an
	 * override can add preferences that the lookups there will then find.
	 */
	public void initHooks() {
		// hook for subclasses
	}

	/**
	 * Checks if is multi notif.
	 * 
	 * @return true, if is multi notif
	 */
	public static boolean isMultiNotif(Context c) {
		return sharedPrefs.getBoolean("multiNotifPref", AppConfig.multiNotifDefault);
	}

	public static int getPriority(Context c) {
		// Stored as a string, as list preferences keep their values. A stored value that is not a
		// decimal integer makes Integer.parseInt throw NumberFormatException, here and in every
		// parsing accessor in this class.
		return Integer.parseInt(sharedPrefs.getString("prioPref",
				AppConfig.priorityDefault));
	}

	/**
	 * Checks if is show download progress.
	 * 
	 * @return true, if is show download progress
	 */
	public static boolean isShowDownloadProgress(Context c) {
		return sharedPrefs.getBoolean("showDownloadProgressPref",
				AppConfig.showDownloadProgressDefault);
	}

	/**
	 * Checks if is foreground enabled.
	 * 
	 * @return true, if is foreground enabled
	 */
	public static boolean isForegroundEnabled(Context c) {
		return sharedPrefs.getBoolean("foregroundPref", true);
	}

	public static boolean isStopServiceEnabled(Context c) {
		return sharedPrefs.getBoolean("stopServicePref", AppConfig.stopServiceDefault);
	}

	/**
	 * Checks if is notif enabled.
	 * 
	 * @return true, if is notif enabled
	 */
	public static boolean isNotifEnabled(Context c) {
		return sharedPrefs.getBoolean("notifPref", true);
	}

	/**
	 * Checks if is notif started enabled.
	 * 
	 * @return true, if is notif started enabled
	 */
	public static boolean isNotifStartedEnabled(Context c) {
		return sharedPrefs.getBoolean("notifStartedPref",
				AppConfig.notifStartedDefault);
	}

	/**
	 * Checks if is notif completed enabled.
	 * 
	 * @return true, if is notif completed enabled
	 */
	public static boolean isNotifCompletedEnabled(Context c) {
		return sharedPrefs.getBoolean("notifCompletedPref",
				AppConfig.notifCompletedDefault);
	}

	/**
	 * Checks if is notif failed enabled.
	 * 
	 * @return true, if is notif failed enabled
	 */
	public static boolean isNotifFailedEnabled(Context c) {
		return sharedPrefs.getBoolean("notifFailedPref",
				AppConfig.notifFailedDefault);
	}

	public static boolean isSoundNotifEnabled(Context c) {
		return sharedPrefs.getBoolean("soundNotifPref", false);
	}

	public static boolean isVibrationNotifEnabled(Context c) {
		return sharedPrefs.getBoolean("vibrationNotifPref",
				AppConfig.vibrationNotifDefault);
	}

	public static boolean isLightsNotifEnabled(Context c) {
		return sharedPrefs.getBoolean("lightsNotifPref",
				AppConfig.lightsNotifDefault);
	}

	public static int getBufferSizeBytes(Context c) {
		// Falls back to 32768 bytes when no size has been chosen.
		int size = Integer.parseInt(sharedPrefs.getString("bufferSizeBytesPref",
				"32768"));
		return size;
	}

	public static void setNumChunks(Context c, int num) {
		// Written as a string so that getNumChunks and the numChunkPref list can parse it back;
		// commit writes synchronously before it returns.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("numChunkPref", ""+num);
		editor.commit();
	}
	
	/**
	 * Gets the num chunks.
	 * 
	 * @return the num chunks
	 */
	public static int getNumChunks(Context c) {
		return Integer.parseInt(sharedPrefs.getString("numChunkPref",
				AppConfig.numChunksDefault));
	}

	/**
	 * Gets the num downloads.
	 * 
	 * @return the num downloads
	 */
	public static int getNumDownloads(Context c) {
		return Integer.parseInt(sharedPrefs.getString("numDownPref",
				AppConfig.numDownloadsDefault));
	}

	/**
	 * Gets the completion mode.
	 * 
	 * @return the completion mode
	 */
	public static int getCompletionMode(Context c) {
		return Integer.parseInt(sharedPrefs.getString("completionPref", "1"));
	}

	/**
	 * Gets the icon size.
	 * 
	 * @return the icon size
	 */
	public static int getIconSize(Context c) {
		return Integer.parseInt(sharedPrefs.getString("iconSizePref",
				AppConfig.iconSizeDefault));
	}

	/**
	 * Gets the speed mode.
	 * 
	 * @return the speed mode
	 */
	public static int getSpeedMode(Context c) {
		return Integer.parseInt(sharedPrefs.getString("speedPref", "1"));
	}

	public static boolean isThumbnailsEnabled(Context c) {
		return sharedPrefs.getBoolean("enableThumbnailsPref",
				AppConfig.thumbnailsDefault);
	}

	public static boolean isThumbnailNotifEnabled(Context c) {
		return sharedPrefs.getBoolean("enableThumbnailsNotifPref",
				AppConfig.thumbnailNotifDefault);
	}

	/**
	 * Gets the mode.
	 * 
	 * @return the mode
	 */
	public static int getMode(Context c) {
		return Integer.parseInt(sharedPrefs.getString("modePref", "1"));
	}

	public static int getThumbnailQuality(Context c) {
		return Integer
				.parseInt(sharedPrefs.getString("thumbnailQualityPref", "1"));
	}

	public static void setLastDir(Context context, String lastDir) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(("lastDir"), lastDir);
		editor.commit();
	}

	public static String getLastDir(Context context) {
		// Returns AppConfig.defaultDownloadDir until a folder has been saved by setLastDir.
		return sharedPrefs.getString(
				("lastDir"), AppConfig.defaultDownloadDir);
	}

	public static int getConnTimeout(Context c) {
		// Falls back to 30000 when no timeout has been chosen.
		return Integer.parseInt(sharedPrefs.getString("connTimeoutIntervalPref",
				"30000"));
	}

	public static boolean isOptionEnabled(Context c) {
		// The key itself comes from AppConfig.connModeDefPrefKey, so configuration decides which
		// stored setting this reads.
		return sharedPrefs.getBoolean(AppConfig.connModeDefPrefKey,
				AppConfig.connModeDefault);
	}

	/**
	 * onCreate adds no layout of its own apart from the debug one, so the preferences looked up
	 * there exist only if an override of this method or of initHooks adds them.
	 */
	public void initOptions() {
		// hook for subclasses
	}

	public void addDebugPreferences() {
		// Appends the debug layout to whatever is already on the screen; onCreate calls this only
		// when AppConfig.debugFeatures is set.
		addPreferencesFromResource(SettingsIds.settings_debug);
	}

	public static boolean isScreenOnEnabled(Activity activity) {
		return sharedPrefs.getBoolean("screenOnPref", false);
	}

	/**
	 * Checks if is prompt enabled.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if is prompt enabled
	 */
	public static boolean isPromptEnabled(Activity activity) {
		return sharedPrefs.getBoolean("promptPref", true);
	}

	/**
	 * Gets the overwrite mode.
	 * 
	 * @param activity
	 *            the activity
	 * @return the overwrite mode
	 */
	public static synchronized int getOverwriteMode(Activity activity) {
		// The method is synchronized on the class, so concurrent callers read and log one at a
		// time; the raw stored value is logged before it is parsed.
		String mode = sharedPrefs.getString("overwritePref", "1");
		DialogUtils.logDebug("getOverwrite", "overwritePref: " + mode);
		return Integer.parseInt(mode);
	}

	/**
	 * Gets the exit mode.
	 * 
	 * @param activity
	 *            the activity
	 * @return the exit mode
	 */
	public static int getExitMode(Activity activity) {
		// Falls back to mode 3 when unset, unlike getCompletionMode, getSpeedMode, getMode and
		// getOverwriteMode, which fall back to 1.
		return Integer.parseInt(sharedPrefs.getString("exitPref", "3"));
	}

	/**
	 * Sets the last remote dir.
	 * 
	 * @param activity
	 *            the activity
	 * @param currentDir
	 *            the new last remote dir
	 */
	public static void setLastRemoteDir(Activity activity, String currentDir) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("lastRemoteDir", currentDir);
		editor.commit();
	}

	/**
	 * Gets the notification open mode.
	 * 
	 * @return the notification open mode
	 */
	public static int getNotificationOpenMode(Context c) {
		return Integer.parseInt(sharedPrefs.getString("notificationOpenPref",
				AppConfig.notificationOpenModeDefault));
	}

	/**
	 * Checks if is pause enabled.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if is pause enabled
	 */
	public static boolean isPauseEnabled(Activity activity) {
		return sharedPrefs.getBoolean("enablePausePref", AppConfig.pauseEnabledDefault);
	}

	public static boolean isFlashMsgEnabled(Context context) {
		return sharedPrefs.getBoolean("enableFlashMsgPref",
				AppConfig.flashMsgDefault);
	}

	/**
	 * Checks if is turbo mode enabled.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is turbo mode enabled
	 */
	public static boolean isTurboModeEnabled(Context context) {
		return sharedPrefs
				.getBoolean("enableTurboModePref", AppConfig.turboModeDefault);
	}

	public static boolean isAutoRetryOnInterval(Context context) {
		// Unlike most accessors, this one sets sharedPrefs itself from the context, so callers
		// outside the screen, such as PrefChangeListener, can use it before onCreate has run. Any
		// accessor called after it then has the field set as well.
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs
				.getBoolean("autoRetryOnIntervalPref", AppConfig.autoRetryOnIntervalDefault);
	}

	public static long getAutoRetryInterval(Context context) {
		// Parsed as an int and widened to long; refreshSummaries shows the value as minutes.
		return Integer.parseInt(sharedPrefs.getString(
				"autoRetryIntervalPref", AppConfig.autoRetryIntervalDefault));
	}

	public static long getAutoRetryTrials(Context context) {
		// Parsed as an int and widened to long, in the same way as the interval.
		return Integer.parseInt(sharedPrefs.getString("autoRetryTrialsPref",
				AppConfig.autoRetryTrialsDefault));
	}

	public static boolean isAutoRetryForceReconnectWifi(Context context) {
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs
				.getBoolean(
						"autoRetryForceReconnectWifiPref",
						AppConfig.autoRetryForceReconnectWifiDefault);
	}

	/**
	 * Checks if is auto retry only wifi.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is auto retry only wifi
	 */
	public static boolean isAutoRetryOnlyWifi(Context context) {
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs
				.getBoolean("autoRetryOnlyWifiPref",
						AppConfig.autoRetryOnlyWifiDefault);
	}

	public static boolean isAutoRetryWhenInternetAvail(Context context) {
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs
				.getBoolean(
						"autoRetryWhenInternetAvailPref", AppConfig.autoRetryWhenInternetAvailDefault);
	}

	/**
	 * Empty; edits are handled by changeListener, which onResume registers on sharedPrefs.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	public static boolean isShowSegmentsDetail(Context context) {
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean("showDownloaderSegmentsDetailPref", AppConfig.showSegmentsDetailDefault);
	}

	public static boolean isAutoRetryIncludePausedAndQueued(Context context) {
		if (sharedPrefs == null)
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs
				.getBoolean("autoRetryIncludePausedAndQueuedPref", AppConfig.autoRetryIncludePausedAndQueuedDefault);
	}

	/**
	 * Checks if is always resolve info.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is always resolve info
	 */
	public static boolean isAlwaysResolveInfo(Context context) {
		// Reads the default preferences straight from the context instead of sharedPrefs, so it
		// works before onCreate. Every assignment of sharedPrefs in this class uses those same
		// default preferences, so both paths see the same values.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("alwaysResolveInfoPref", AppConfig.alwaysResolveInfoDefault);
	}

	public static boolean isPreallocateFileSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("preallocateFileSizePref", AppConfig.preallocateFileSizeDefault);
	}

	public static boolean isOkHttpDownloadsEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableOkHttpDownloadsPref",
						AppConfig.okHttpDownloadsDefault);
	}

	public static boolean isOkHttpUploadsEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableOkHttpUploadsPref",
						AppConfig.okHttpUploadsDefault);
	}

	public static boolean isOkHttpAllConnectionsEnabled(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean("enableOkHttpAllConnectionsPref",
						AppConfig.okHttpAllConnectionsDefault);
	}

	public static boolean isOkHttpOverrideBufferSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableOkHttpOverrideBufferSizePref",
						AppConfig.okHttpOverrideBufferSizeDefault);
	}

	public static int getOkHttpConnectionType(Context context) {
		// The key is named like the boolean switches, but its value is parsed as an integer,
		// falling back to AppConfig.okHttpConnectionTypeDefault.
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"enableOkHttpConnectionTypePref", AppConfig.okHttpConnectionTypeDefault));
	}

	/**
	 * whether to use okhttp in all android versions
	 */
	public static boolean isOkHttpAllAndroidVersions(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableOkHttpAllAndroidVersions",
						AppConfig.okHttpAllAndroidVersionsDefault);
	}

	public static boolean isChunkSplittingEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableChunkSplitingPref", AppConfig.chunkSplittingDefault);
	}

	public static boolean isKeepAliveEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("enableKeepAlivePref", AppConfig.keepAliveDefault);
	}

}
