/*
 * Holds process-wide settings as public static fields: feature switches, defaults kept as strings
 * or booleans, byte and time limits, icon resource ids, intent action names and activity classes,
 * plus three methods that build help and notice text. Every field gets its starting value once,
 * when the class is first initialized, in declaration order, so an initializer can use only fields
 * declared above it. Nothing here checks later assignments; any code may overwrite a field, and
 * every reader then sees the new value. The text methods read none of these fields and depend only
 * on their argument and on EulaConfig.appTitle.
 */
package com.soltevo.android.td.core;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.td.newdownload.NewDownloadActivity;
import com.soltevo.android.utils.FileChooserActivity;

/**
 * Not final and has an implicit public constructor, but all members are static, so an instance
 * would carry no state of its own.
 */
public class AppConfig
{
    /**
     * Like every field in this class, this one is public, static and not final, so any code can
     * reassign it at run time and the change applies process-wide. None of these fields is
     * volatile, so a write made on one thread is guaranteed visible on another only through some
     * other synchronization.
     */
    public static int maxForbiddenRetries = 5;
    public static boolean debugFeatures = false;
    public static boolean logResponseHeaders = false;
    public static boolean persistentDownloads = true;
    public static boolean autoStartQueue = false;
    public static boolean debugMode = false;
    public static boolean customNotificationView = false;
    public static boolean enableAltUrl = false;
    public static int maxHistorySize = 20;
    /**
     * Holds -1, which lies outside the zero-or-above range that the counts and sizes in this class
     * use.
     */
    public static int unsetValue = -1;
    /**
     * The hex literal has its top bit set, so the int actually stored is negative (-65536). That
     * is normal for a 32-bit colour literal written this way.
     */
    public static int errorColor = 0xffff0000;
    /**
     * 1000 milliseconds, which is one second.
     */
    public static long updateIntervalMs = 1000;
    /**
     * 3 * 1024 * 1024 gives 3,145,728 bytes, computed in int arithmetic and well below
     * Integer.MAX_VALUE.
     */
    public static int bufferSizeBytes = 3 * 1024 * 1024;
    /**
     * The field is long, but the product on the right is computed as int and only then widened.
     * 2,097,152 fits easily, but factors whose product passes 2,147,483,647 would overflow before
     * widening unless one of them is a long literal such as 1024L.
     */
    public static long firstChunkMinBytes = 2 * 1024 * 1024;
    public static boolean pauseEnabledDefault = true;
    /**
     * 5 * 1024 * 1024 gives 5,242,880 bytes, under the same int-then-widen rule as
     * firstChunkMinBytes.
     */
    public static long minPlayableBytes = 5 * 1024 * 1024;
    public static boolean zeroFillGap = false;
    public static boolean showPlayItems = false;
    public static boolean showOpenFolderItem = false;
    /**
     * This and the next three Class fields start as null, so any read before assignment yields
     * null. The raw Class type lets any class be stored here with no compile-time check.
     */
    public static Class notificationActivityClass = null;
    public static Class homeActivityClass = null;
    public static Class serviceClass = null;
    public static Class retryAlarmReceiverClass = null;
    public static boolean showConnectionCount = true;
    public static boolean multiNotifDefault = false;
    public static boolean stopServiceDefault = false;
    public static boolean connModeDefault = true;
    public static boolean showThreadsChooser = false;
    public static boolean multiChunkUpload = false; /* uploads run in several chunks at once */

    /**
     * The twelve icon fields below copy this int once, at class initialization. Reassigning
     * defaultIconRes afterwards does not change them; each must be set on its own.
     */
    public static int defaultIconRes = com.soltevo.android.res2.DrawableIds.td_download_pending_32x32;
    public static int pendingIcon = defaultIconRes;
    public static int completedIcon = defaultIconRes;
    public static int uploadFailedIcon = defaultIconRes;
    public static int downloadRowIcon = defaultIconRes;
    public static int completedRowIcon = defaultIconRes;
    public static int failedIcon = defaultIconRes;
    public static int uploadIcon = defaultIconRes;
    public static int uploadCompletedIcon = defaultIconRes;
    public static int failedRowIcon = defaultIconRes;
    public static int uploadRowIcon = defaultIconRes;
    public static int uploadCompletedRowIcon = defaultIconRes;
    public static int uploadFailedRowIcon = defaultIconRes;
    /**
     * Numeric-looking defaults here and elsewhere in the class are held as String rather than int,
     * so comparing one with a number first needs a parse such as Integer.parseInt.
     */
    public static String numChunksDefault = "1";
    public static String numDownloadsDefault = "1";
    public static boolean sharedStatsTimer = true;
    public static boolean offerDeleteFromDisk = false;
    public static boolean showCompletedToast = false;
    public static boolean legacyMode = false;
    public static String urlAction = "com.soltevo.android.td.lib.action.URL"; /* ACTION for adding a URL link. */
    public static String initAction = "com.soltevo.android.td.lib.action.INIT";
    public static String nextAction = "com.soltevo.android.td.lib.action.NEXT"; /* ACTION for opening the Next Queued URL. */
    public static String resumeAction = "com.soltevo.android.td.lib.action.RESUME"; /* ACTION for resuming a Download. */
        public static String startAction = "com.soltevo.android.td.lib.action.START"; /* ACTION for starting a Queued Download. */
        public static String startQueueAction = "com.soltevo.android.td.lib.action.START_QUEUE"; /* ACTION for starting Queued Downloads. */
        public static String pauseAction = "com.soltevo.android.td.lib.action.PAUSE"; /* ACTION for pausing a Download. */
        public static String cancelAction = "com.soltevo.android.td.lib.action.CANCEL"; /* ACTION for canceling a Download. */
        public static String pauseAllAction = "com.soltevo.android.td.lib.action.PAUSE_ALL"; /* ACTION for pausing all Downloads. */
        public static String cancelAllAction = "com.soltevo.android.td.lib.action.CANCEL_ALL"; /* ACTION for canceling all Downloads. */
        public static String removeAllAction = "com.soltevo.android.td.lib.action.REMOVE_ALL"; /* ACTION for removing all Downloads. */
        public static String removeAction = "com.soltevo.android.td.lib.action.REMOVE"; /* ACTION for removing a Download. */

        public static String downloadStartedAction = "com.soltevo.android.td.lib.action.DOWNLOAD_STARTED"; /* ACTION for starting a Download. */
        public static String downloadListUpdatedAction = "com.soltevo.android.td.lib.action.DOWNLOADLIST_UPDATED"; /* ACTION for changing Download List. */
        public static String networkChangedAction = "com.soltevo.android.td.lib.action.NETWORK_CHANGED"; /* ACTION for network changes. */
        /**
         * These four start as empty strings rather than null, so calling String methods on them
         * before any assignment does not throw.
         */
        public static String pendingUrl = "";
        public static String pendingFileName = "";
        public static String lastError = "";
        public static String errorDialogSuffix = "";
        /**
         * The two notification ids, 1000 and 2000, differ from each other.
         */
        public static int foregroundNotificationId = 1000;
        public static int notificationId = 2000;
        /**
         * Computed once, when the class initializes, by asking the platform for the external
         * storage path and appending "/downloads". For example, a storage path of /sdcard yields
         * /sdcard/downloads. The value does not follow later storage changes unless the field is
         * reassigned.
         */
        public static String defaultDownloadDir = android.os.Environment.getExternalStorageDirectory().getPath() + "/downloads"; /* Default download folder */
        public static boolean scanCompletedFiles = false;
        public static boolean multiSelectEnabled = false;
        public static boolean showShareItem = false;
        public static boolean showModeIcon = false;
        public static boolean multiThreadUploads = false;
        public static boolean chunkedStreaming = false;
        public static boolean resumableUploads = false;
        public static boolean wifiLockEnabled = true;
        public static boolean warnOnWebPageUrl = false;
        public static boolean keepAliveDefault = false;
        public static boolean okHttpDownloadsDefault = true;
        public static boolean okHttpUploadsDefault = false;
        public static boolean okHttpAllConnectionsDefault = false;
        public static boolean okHttpAllAndroidVersionsDefault = false;
        public static String okHttpConnectionTypeDefault = "1";
        public static boolean okHttpOverrideBufferSizeDefault = true;
        public static boolean singleEntryQueue = false;
        public static boolean vibrateOnComplete = false;
        /* Wraps each upload body in a multipart/form-data part; the Dropbox uploads send the raw bytes (PUT). */
        public static boolean multipartUpload = false;
        public static String uploadToastSuffix = "";
        /**
         * Typed CharSequence rather than String, so styled text can be stored here as well as
         * plain strings.
         */
        public static CharSequence titleText = "";
        public static boolean retryForbidden = false;
        public static boolean flashMsgDefault = true;
        public static boolean showCheckMd5Item = false;
        public static boolean rememberLastDirectory = false;
        public static boolean alwaysSendRange = false;
        public static boolean showPropertiesItem = false;
        public static boolean thumbnailsDefault = false;
        public static boolean thumbnailNotifDefault = false;
        public static boolean turboModeDefault = false;
        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes. The split threshold below is twice that, 4,194,304 bytes.
         */
        public static long multiChunkThresholdBytes = 2 * 1024 * 1024;
        public static long splitThresholdBytes = 4 * 1024 * 1024;
        public static int chunkedStreamingChunkLength = 0;
        public static boolean retryAlarmEnabled = false;
        public static boolean retryOnFailure = false;
        public static String autoRetryIntervalDefault = "5";
        public static String autoRetryTrialsDefault = "10";
        public static boolean autoRetryForceReconnectWifiDefault = false;
        public static boolean autoRetryOnIntervalDefault = false;
        public static String notificationOpenModeDefault = "1";
        /**
         * 999,999 entries, fixed rather than derived from any other field.
         */
        public static int maxQueueSize = 999999;
        /**
         * 15,000 milliseconds, which is 15 seconds.
         */
        public static int connectTimeoutMs = 15000;
        public static boolean fixedConnectTimeout = false;
        public static int threadsPerDownload = 1;
        public static boolean showDownloadProgressDefault = false;
        public static String rootUserName = "root";
        public static boolean enableMultiChunkThreshold = true;
        public static boolean showQueueUploadItem = false;
        public static boolean showRestartUploadItem = false;
        public static boolean showBrowserUploadItem = false;
        public static boolean acceptHttpLinks = true;
        public static boolean acceptFtpLinks = false;
        public static boolean acceptFtpsLinks = false;
        public static boolean showSegmentsDetailDefault = false;
        public static boolean allowSegmentsDetail = false;
        /**
         * Ten threads, against a threadsPerDownload default of one.
         */
        public static int maxThreads = 10;
        public static  boolean compactFinishedChunks = false;
        public static boolean openFileFromNotification = false;
        public static boolean nativeDownloader = false;
        public static boolean firstRunDone = false;
        public static boolean killProcessOnExit = false;
        public static boolean ongoingNotifications = false;
        public static boolean keepNotificationOnStop = false;
        public static String iconSizeDefault = "2";
        public static boolean autoRetryIncludePausedAndQueuedDefault = false;
        public static boolean autoRetryWhenInternetAvailDefault = false;
        public static boolean autoRetryOnlyWifiDefault = true;
        public static int maxNotificationLines = 10;
        public static boolean notifStartedDefault = false;
        public static boolean notifCompletedDefault = false;
        public static boolean notifFailedDefault = true;
        public static boolean saveChunksWhileRunning = false;
        public static boolean chunkSplittingDefault = false;
        public static boolean vibrationNotifDefault = false;
        public static boolean lightsNotifDefault = true;
        /**
         * Having no initializer, this field and httpsAppUrl start as null rather than as empty
         * strings, unlike the String fields above.
         */
        public static String httpsAppName;
        public static String httpsAppUrl;
        public static boolean offerHttpsInstall = false;
        public static boolean markRecommended = false;
        public static boolean showUpdateUrlItem = false;
        public static String priorityDefault = "1";
        public static boolean allowPreallocation = false;
        public static boolean alwaysResolveInfoDefault = false;
        public static boolean preallocateFileSizeDefault = false;
        public static boolean nativePreallocation = false;
        public static boolean hostSetsContentView = false;
        /**
         * Unlike the null Class fields above, these three start as real classes. Taking a class
         * literal does not run that class's static initializers.
         */
        public static Class newDownloadActivityClass = NewDownloadActivity.class;
        public static Class settingsActivityClass = SettingsActivity.class;
        public static Class fileChooserClass = FileChooserActivity.class;
        public static boolean hostHandlesHelp = false;
        public static String connModeDefPrefKey = "connModeDefPref";
        public static boolean useHttps = false;

    /* get specific help info*/
    public static String getBrowserHelpText()
    {
        // The text is rebuilt on each call and reads EulaConfig.appTitle at that moment, inserting
        // it twice, so a changed title shows up in the next call. A null title would appear as the
        // word "null", since that is what Java string concatenation produces for null.
        return "Use your Web Browser and press on the URL file you want to download. If "+ EulaConfig.appTitle+" doesn't detect your download then try \"Long Press\" the file from your browser and \"Share Link\" then choose \""+ EulaConfig.appTitle+"\" from the menu. \nValid URLs need to start with \"http://\". \nSee Help menu option for more info.";
    }

    /**
     * Returns the same fixed literal on every call. It does not consult useHttps or
     * offerHttpsInstall.
     */
    public static String getHttpsNotSupportedText()
    {
        return "HTTPS links are not currently supported, to enable HTTPS downloads click below to install \"Ultra Download Manager\" from the Android Store.";
    }

    /**
     * Concatenates Brand into the message five times, and the result starts with a leading space.
     * A null Brand appears as the word "null" in all five places, and nothing is trimmed or
     * escaped.
     */
    public static String getBrowserHelpTextFor(String Brand)
    {
        return " To use "+Brand+" open your favorite Web Browser, navigate to the Web Page you want, and press on the file link you want to download. Your Device will then ask you for the Application you want to download with, just choose \""+Brand+"\" from the options given.\n\n If your Web Browser doesn't work directly with "+Brand+" you can try Long-Pressing on the file link and choose \"Share Link\" => \""+Brand+"\".\n\n Once the file link is detected it will start downloading within "+Brand+". Valid URL links should start with \"http://...\". Don't forget to use the Settings option to increase your download speeds. Enjoy!";
    }
}
