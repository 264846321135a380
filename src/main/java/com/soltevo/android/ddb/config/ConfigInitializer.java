/*
 * Fills the static configuration fields of the shared libraries (AppConfig, DocsConfig,
 * EulaConfig, DropboxSettings, SessionPrefs, AppHolder, DropboxService) with this app's values in
 * one pass. The downloader service's onCreate and the initLib hooks of the network-change and
 * retry-alarm receivers all call configure. Only the first call does the work, because the
 * initialized flag guards it. Inside, the plain flags come first, then objects built from the
 * Context, then the bindings to this app's classes and paths. The HTML about-text is assembled
 * next, and EULA loading comes last.
 */
package com.soltevo.android.ddb.config;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dropbox.client2.session.Session.AccessType;
import com.soltevo.android.config.AdProvider;
import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.dd.DDBDirectoryFileManagerActivity;
import com.soltevo.android.dd.DDBTabSliderActivity;
import com.soltevo.android.dd.R;
import com.soltevo.android.dd.dropbox.DropboxService;
import com.soltevo.android.dd.settings.DropboxSettings;
import com.soltevo.android.dd.settings.SessionPrefs;
import com.soltevo.android.ddb.service.DDBDownloaderService;
import com.soltevo.android.ddb.service.DDBServiceAlarmReceiver;
import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.MimeTypeRegistry;
import com.soltevo.android.utils.AppHolder;
import com.soltevo.android.utils.FileUtils;

public class ConfigInitializer {

    /**
     * Public defaults kept on this class; configure neither reads nor writes them.
     */
    public static boolean debugEnabled = false;
    public static boolean notificationsEnabled = true;
    public static int maxConcurrentDownloads = 7;

    /**
     * Becomes true only once the whole body of configure has finished, so if a step throws, the
     * flag stays false and the next call starts again from the top.
     */
    public static boolean initialized = false;

    /**
     * The Context feeds the mime registry, both preference handles, the market link and EULA
     * loading; the service passes its application context.
     */
    public static void configure(Context context) {
        if (!initialized) {

        	// configure EulaConfig
        	EulaConfig.firstRun = true;

        	// configure TD Lib
        	AppConfig.hostSetsContentView = true;
        	AppConfig.connModeDefPrefKey = "connModeDefDropboxPref";

        	DocsConfig.showThumbnails = false;
        	AppConfig.debugFeatures = false;
        	EulaConfig.wifiOnly = false;
        	AppConfig.logResponseHeaders = false;

	    	// Built once per process here, because the flag guard stops any later call from
	    	// replacing it.
	    	AppHolder.mimeTypes = new MimeTypeRegistry(context);

	        // The cast throws ClassCastException if getInstance returns some other type.
	        DropboxService.dropboxInstance = (DropboxService) DropboxService.getInstance();

        	// Both handles open the app's default preferences file, so settings and session values
        	// live in one store.
        	SettingsActivity.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        	SessionPrefs.prefs = PreferenceManager.getDefaultSharedPreferences(context);

	        DropboxSettings.appKey = "YOUR_DROPBOX_APP_KEY";
	        DropboxSettings.appSecret = "YOUR_DROPBOX_APP_SECRET";
	        // In the Dropbox SDK, DROPBOX access type asks for the whole account rather than an
	        // app folder.
	        DropboxSettings.accessType = AccessType.DROPBOX;
        	EulaConfig.firstAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_1";
        	EulaConfig.secondAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_2";
        	EulaConfig.adPublisherId = "YOUR_ADMOB_PUBLISHER_ID";

	        EulaConfig.primaryAdProvider = AdProvider.ADMOB;
        	EulaConfig.appVersion = "DDBFirst";
	        DocsConfig.emptyListMessage = "No Files Found";
	        DocsConfig.enableSearch = true;

	        AppConfig.multiSelectEnabled = true;
	        AppConfig.showPlayItems = false;
	        AppConfig.sharedStatsTimer = true;
	        AppConfig.allowSegmentsDetail = true;
	        AppConfig.retryAlarmEnabled = true;
	        AppConfig.retryOnFailure = true;

	        // Points the libraries at this app's own activities, service, file chooser and alarm
	        // receiver, so their intents and notifications open these classes.
	        AppConfig.notificationActivityClass = DDBTabSliderActivity.class;
	        AppConfig.homeActivityClass = DDBTabSliderActivity.class;
	        AppConfig.serviceClass = DDBDownloaderService.class;
        	AppConfig.settingsActivityClass = DDBSettingsManagerActivity.class;
	        DocsConfig.settingsClass = DDBSettingsManagerActivity.class;
	        DropboxSettings.settingsActivity = DDBSettingsManagerActivity.class;
		    AppConfig.fileChooserClass = DDBDirectoryFileManagerActivity.class;
	        AppConfig.retryAlarmReceiverClass = DDBServiceAlarmReceiver.class;
	        
	        AppConfig.useHttps = true;
	        AppConfig.connModeDefault = false;
	        AppConfig.showCompletedToast = true;
	        AppConfig.autoStartQueue = true;
	        // The list icon and the docs browser icon use the same drawable.
	        AppConfig.defaultIconRes = R.drawable.dddownloader;
	        DocsConfig.iconRes = R.drawable.dddownloader;
	        AppConfig.multiNotifDefault = true;
	        
	        AppConfig.stopServiceDefault = true;
	        
	        // Joins the external storage root with a fixed folder name; for example, a root of
	        // /storage/emulated/0 gives /storage/emulated/0/ddrivedownloader.
	        AppConfig.defaultDownloadDir = Environment.getExternalStorageDirectory().getPath() + "/ddrivedownloader";
	        // Must follow the line above, since it copies the value just computed and does not
	        // track later changes.
	        EulaConfig.externalStoragePath = AppConfig.defaultDownloadDir;
	        AppConfig.enableAltUrl = true;
	        AppConfig.persistentDownloads = true;
	        AppConfig.flashMsgDefault = false;
	        AppConfig.fixedConnectTimeout = true;
	        
	        AppConfig.alwaysSendRange = true;
	        
	        DocsConfig.sortLabel = "File Name";
	        AppConfig.rootUserName = "/";
	        
	        AppConfig.showCheckMd5Item = true;
	        AppConfig.legacyMode = true;
	        
	        AppConfig.showThreadsChooser = true;
	        AppConfig.customNotificationView = true;
	        AppConfig.offerDeleteFromDisk = true;
	        AppConfig.scanCompletedFiles = true;
	        AppConfig.showOpenFolderItem = true;
	        AppConfig.showSegmentsDetailDefault = false;
	        AppConfig.turboModeDefault = false;
	        AppConfig.showPropertiesItem = true;
	        AppConfig.showShareItem = true;
	        AppConfig.fixedConnectTimeout = true;
	        
	        DocsConfig.showCheckboxes = true;
	        DocsConfig.enableSearch = true;
	        DocsConfig.allowMultiSelect = true;
	        
	        DocsConfig.showHiddenFiles = false;
	        DocsConfig.showSizes = true;
	        DocsConfig.allowMultiSelect = true;
	        AppConfig.okHttpUploadsDefault = false;
	        AppConfig.okHttpDownloadsDefault = true;
	        AppConfig.okHttpOverrideBufferSizeDefault = true;
	        AppConfig.okHttpAllAndroidVersionsDefault = true; 
	        
	        AppConfig.markRecommended = false;
	        
	        AppConfig.saveChunksWhileRunning = true;
	        AppConfig.retryForbidden = true;
	        AppConfig.enableMultiChunkThreshold = true;
	        AppConfig.thumbnailsDefault = true;
	        EulaConfig.showOtherLicenses = true;
	        
	        // Status icons come in two sizes: the 32x32 drawables for pending, completed and
	        // upload-failed, and the 64x64 ones for row and download-failed images.
	        AppConfig.pendingIcon = R.drawable.td_download_pending_32x32;
	        AppConfig.completedIcon = R.drawable.td_download_complete_32x32;
	        AppConfig.uploadFailedIcon = R.drawable.td_download_failed_32x32;
	        AppConfig.downloadRowIcon = R.drawable.td_download_pending_64x64;	
	        AppConfig.completedRowIcon = R.drawable.td_download_complete_64x64;	
	        AppConfig.failedIcon = R.drawable.td_download_failed_64x64;	

        	AppConfig.keepAliveDefault = false;
        	
        	// The default download count is held as a string, not a number.
        	AppConfig.numDownloadsDefault = "1";
        	
        	// Every action name shares one package-style prefix, which keeps these intent actions
        	// apart from other apps' actions.
        	AppConfig.urlAction = "com.soltevo.android.ddb.lib.action.URL";
	        AppConfig.initAction = "com.soltevo.android.ddb.lib.action.INIT";
	        AppConfig.nextAction = "com.soltevo.android.ddb.lib.action.NEXT";
	        AppConfig.resumeAction ="com.soltevo.android.ddb.lib.action.RESUME";
	        AppConfig.startAction = "com.soltevo.android.ddb.lib.action.START";
	        AppConfig.startQueueAction = "com.soltevo.android.ddb.lib.action.START_QUEUE";
	        AppConfig.pauseAction = "com.soltevo.android.ddb.lib.action.PAUSE";
	        AppConfig.cancelAction = "com.soltevo.android.ddb.lib.action.CANCEL";
	        AppConfig.pauseAllAction = "com.soltevo.android.ddb.lib.action.PAUSE_ALL";
	        AppConfig.cancelAllAction = "com.soltevo.android.ddb.lib.action.CANCEL_ALL";
	        AppConfig.removeAllAction = "com.soltevo.android.ddb.lib.action.REMOVE_ALL";
	        AppConfig.removeAction = "com.soltevo.android.ddb.lib.action.REMOVE";
	        AppConfig.downloadStartedAction = "com.soltevo.android.ddb.lib.action.DOWNLOAD_STARTED";
	        AppConfig.downloadListUpdatedAction = "com.soltevo.android.ddb.lib.action.DOWNLOADLIST_UPDATED";
	        AppConfig.networkChangedAction = "com.soltevo.android.ddb.lib.action.NETWORK_CHANGED";  

	        // EulaConfig content into html content
	        
	        EulaConfig.appName = "DDM";
	        
	        // Reads appName, so it has to come after appName is assigned.
	        EulaConfig.betaNotice = EulaConfig.appName +" is in beta stage "+" please leave your comments in Android Market"+"<br>"; 
	        		        
	        EulaConfig.companyName = "ACMEAPPS";
	        
	        EulaConfig.faqFooter = "Questions? Visit the online <a href=\"http://acmeapps.example\"><font color=\"red\">Frequently Asked Questions</font></a> page. <br>"; 
	        // The title copies the name's current value.
	        EulaConfig.appTitle = EulaConfig.appName;
	        
	        // The market link is worked out once from the Context and embedded in the HTML anchor.
	        EulaConfig.rateAppTemplate = "<br>Rate this App: <a href=\""+FileUtils.getMarketUrl(context)+"\"><font color=\"red\">Here</font></a> <br>";	        
	        
	        // Concatenation copies both strings as they stand now, so a later change to faqFooter
	        // or rateAppTemplate leaves aboutText unchanged.
	        EulaConfig.aboutText = EulaConfig.faqFooter + EulaConfig.rateAppTemplate;
	        EulaConfig.appDescription = EulaConfig.appName + "<br><br>";
	        
	        EulaConfig.helpPath ="/ddrive-downloader-faq";
	        // Joined from companyUrl's current value and helpPath; this method does not assign
	        // companyUrl.
	        EulaConfig.helpUrl = EulaConfig.companyUrl + EulaConfig.helpPath;
	        
	        // The license notice is built locally as HTML and stored only after the full string is
	        // complete.
	        String otherLicensesText = "Parts of this application contain software released under " +
	        						   "<a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\"><font color=\"cyan\">Apache Licence 2.0</font></a>. " +
	        						   "You can find a copy here: " +
	        						   "<a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\"><font color=\"cyan\">http://www.apache.org/licenses/LICENSE-2.0.html</font></a><br>";  
	        						    
	        EulaConfig.otherLicensesText = otherLicensesText;
	        
		    // Runs after every EulaConfig field this method sets has already been assigned, and
		    // before the flag is set.
		    EulaConfig.loadEula(context);
        	
            initialized = true;

        }
        
        
    }
}
