/*
 * Runs a background Android service that keeps one process-wide queue of Download entries and
 * starts, resumes, pauses, cancels and removes them in answer to intent actions. Each
 * onStartCommand call routes its action through dispatchAction. A new URL request is read into
 * instance fields by readRequest and turned into a pending Download by createDownload. It is then
 * either added by enqueueDownload or merged with a matching entry in queueIfAbsent. The queue,
 * database helper, wake and Wi-Fi locks and service reference are static, so helpers that use
 * service need onCreate to have run; countActive caps every start and resume against the
 * configured number of concurrent downloads.
 */
package com.soltevo.android.td.lib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

public class TurboDownloadService extends Service 
{
    
    private static final String TAG = "TurboDownloadService";
    
    public  Handler handler;

    /**
     * Set by readRequest for each accepted request and read by createDownload; uploads that arrive
     * without a url carry the EMPTY_URL sentinel here.
     */
    public static String url;
    public static String requestSource;
    
    private NotificationManager notificationManager;
 
    public  static Intent intent;
    /**
     * Set to the running instance in onCreate; static helpers such as acquireLocks,
     * startForegroundNotification and stopService dereference it, so they rely on onCreate having
     * run first.
     */
    protected static Service service;
    /**
     * Both locks are created non-reference-counted in onCreate, so a single release frees them
     * however many times acquireLocks took them.
     */
    private static  PowerManager.WakeLock wakeLock;
    private static  WifiManager.WifiLock wifiLock;
    public  static DownloadDatabaseHelper database;
    public static Thread timeListenerThread;
    static  boolean wokenByAlarm ;
    /**
     * Process-wide list of Download entries, created lazily by initDb; indexes returned by
     * findDownloadIndex are positions in this list and shift when entries are removed.
     */
    public static ArrayList downloadQueue=null;
  
    /**
     * Running count that resumeEligible seeds from countActive and raises for each entry it hands
     * on, so it caps how many entries one pass can start.
     */
    public static int     startedCount = 0;

    /**
     * Overwritten from the mode extra on every request that has extras; createDownload may also
     * force it to true for uploads, which then gives the Download a single chunk.
     */
    private boolean normalMode = false;
 
	private static Notification notification=null; 
	
	public static Hashtable pendingExtras = new Hashtable();
	
	public static int  maxConcurrent = AppConfig.maxQueueSize;
	public static boolean foreground   = false;

	/**
	 * When set, resumeEligible and findNextEligible treat every entry as if its autoStart flag
	 * were on; pauseAllDownloads, stopAllDownloads and stopIfIdle clear it.
	 */
	public static boolean resumeAll = false; 
	private boolean restart  ; 

	
	/**
	 * Download built from the latest URL request; readRequest sets it to null for a positive notif
	 * value or an invalid request, and queueCurrentRequest locks it after handing it on.
	 */
	public static Download currentDownload=null;
	
	public static int maxItems = 99999;
	
	private boolean upload;
	private String uploadUrlPath;
	private String fileId;
	private String remoteFileName;
	private String parentFolderId;
    private String parentFolderName;
    /**
     * Boxed so enqueueDownload can treat null like false; when true, the entry is only marked
     * queued and is not started.
     */
    private Boolean queueOnly;
    private boolean overwrite;
	
	
	public static boolean foregroundStarted = false;
  
	/**
	 * True only when a download request carries a url or an upload request carries an
	 * uploadUrlPath; readRequest recomputes it for each request.
	 */
	public boolean requestValid = true;
    private long contentLength;
    

	public String  fileBaseName;
	public String  localDir;
	
	
	/**
	 * Builds the pending Download for the current request from the fields readRequest filled in.
	 * Worked case: with four chunks in settings and an upload while multiThreadUploads is off,
	 * normalMode becomes true and numChunks drops to 1. The new entry starts in DOWNLOAD_PENDING,
	 * the only status queueIfAbsent acts on.
	 */
	public void createDownload(boolean restart) 
	{
		int numChunks = SettingsActivity.getNumChunks(service.getApplicationContext());

		
		if ( upload ) {
		    
		    // uploads are single threaded for now
		    if ( !AppConfig.multiThreadUploads ) {
		        normalMode = true;
		    }
		    
		}
		
        if (normalMode) {
		    numChunks = 1;
		    DialogUtils.logDebug(TAG,"Download in Normal Mode");
		}
		else {
		    DialogUtils.logDebug(TAG,"Download in Accelerated Mode");
		}
		currentDownload =  new Download( service.getApplicationContext(), localDir 
		 	, fileBaseName
			, numChunks
			, url							
			, DownloadStatus.DOWNLOAD_PENDING
			, null		  					
			, -1   		  					
			, contentLength
			, 0   		  					
			, normalMode
			, AppConfig.persistentDownloads  
			, ""							
			, "D"
			);
		// The restart flag travels on to queueIfAbsent, which uses it to decide whether an
		// existing matching entry is enqueued again.
		if ( restart ) {
		    currentDownload.forceRestart = restart;
		}
		currentDownload.isUpload = upload;
		// Priority is a one-letter tag, "U" for uploads and "D" for downloads; queueIfAbsent
		// writes the same tags when it refreshes an existing entry.
		if ( upload ) {
		    currentDownload.priority = "U";
		}
		else {
		    currentDownload.priority = "D";
		}
		
		if ( uploadUrlPath != null ) {
		    currentDownload.placeholderUrl = uploadUrlPath;
		}
		
        // Remote identifiers and the overwrite choice are copied from the request as they are and
        // may be null when the request left those keys out.
        currentDownload.fileId = fileId;
		currentDownload.remoteFileName = remoteFileName;
        currentDownload.folderId = parentFolderId;
		currentDownload.folderName = parentFolderName;
        currentDownload.commitFlag = overwrite;
        
	}

    /**
     * Synchronized so concurrent callers create the database helper and the queue only once per
     * process; later calls leave both untouched, so the persistentDownloads choice made here holds
     * for the life of the process.
     */
    static public synchronized void initDb(Context context)
    {
        DialogUtils.logDebug(TAG,"Init DB");
         if ( database==null) 
         {
             database = new DownloadDatabaseHelper(context);
         }          
   
         if ( downloadQueue == null ) {
             
             if (AppConfig.persistentDownloads) {
                 DialogUtils.logDebug(TAG,"Getting Queue from DB");
                 // With persistentDownloads set, the queue is rebuilt from pending database rows.
                 // Otherwise it starts empty on each new process.
                 downloadQueue = TurboDownloadService.database.getPendingDownloads(context,null);
             }
             else {
                 downloadQueue = new ArrayList();
             }
         }
         
    }
    
    
     /* 
      * Use this when the service is called directly with URL parameter
      */
	 private  synchronized void  readRequest(Bundle extras) {
        
         // Every request extra is copied into instance fields; missing keys give Bundle defaults
         // (null strings, false booleans, 0 for notif and contentLength), and with null extras the
         // fields keep the values of the previous request.
         String urlTmp = null;

         int notificationId = -1;
         
         if ( extras != null )
         {
             notificationId = extras.getInt("notif");
             extras.getString("action");
             urlTmp = extras.getString("url");
             requestSource = extras.getString("from");
             normalMode = extras.getBoolean("mode");
             restart = extras.getBoolean("restart");
             	
             fileBaseName = extras.getString("filebasename");
             localDir = extras.getString("localDir");
             
             
             upload = extras.getBoolean("upload");
             uploadUrlPath=extras.getString("uploadUrlPath"); 
             
             fileId = extras.getString("fileID");
             remoteFileName = extras.getString("remoteFileName");
             parentFolderId = extras.getString("parentFolderID");
             parentFolderName = extras.getString("parentFolderName");	
             queueOnly = extras.getBoolean("queueOnly");
             overwrite = extras.getBoolean("overwrite");
             
             contentLength = extras.getLong("contentLength");
             
         }
         
         // Example: a download with url set is valid; an upload with uploadUrlPath but no url is
         // valid too; an upload without uploadUrlPath is invalid even when url is set.
         if ( !upload  && urlTmp != null ) {
             requestValid = true;
         }
         else if ( upload && uploadUrlPath != null ) {
             requestValid = true;
         }
         else {
             requestValid = false;
         }
         
         
         // A positive notif value clears currentDownload and skips queueing entirely; zero, the
         // default when the key is absent, takes the normal path.
         if ( notificationId > 0 ) {
             currentDownload = null;
         }
         else {
             if ( !requestValid ) {
                 currentDownload = null;
             }
             else if ( ( !upload  && urlTmp != null ) || ( upload && uploadUrlPath != null ) ) {
                 
                 if ( urlTmp!= null ) {
                     url = urlTmp.toString();
                 }
                 else {
                     // Uploads without a url get this sentinel value. queueIfAbsent compares
                     // url against the same literal, so keep the two in step.
                     url = "EMPTY_URL";
                 }
                 
                 // create a new Download just to be added to the queue
                 DialogUtils.logDebug(TAG,"Creating Download");
                 createDownload(restart);

                 if ( SettingsActivity.getMode(service.getApplicationContext()) != 1 ) 
                 {
                     SettingsActivity.getMode(service.getApplicationContext());
                 }
                 
             }
             else {
                 currentDownload = null;
             }
                
             // Reached even for an invalid request; with currentDownload null, queueCurrentRequest
             // passes null and queueIfAbsent does nothing.
             queueCurrentRequest(extras);

         }
         
     } //readRequest

    
	@Override
	public int onStartCommand(Intent mintent, int flags, int startId) {
        String action = mintent.getAction();
        Bundle extras = mintent.getExtras();

        dispatchAction(action, extras);
        
        return START_NOT_STICKY;
	}
//---------------------------------------------------
	private void dispatchAction(String action, Bundle extras) {
        // Actions are matched by string; initAction and any action matching no branch do nothing.
        // Branches that start or resume work check login first, while cancel, remove and the pause
        // variants skip that check.
        if ( action.equals(AppConfig.urlAction))
        
        {
            
            DialogUtils.logDebug(TAG,"Received ACTION_URL");

            if ( !checkLoggedIn() ) {
                return;
            }

            // Foreground is entered before the request is read, so a download started inside
            // readRequest already runs under the ongoing notification when foreground mode is
            // enabled.
            startForegroundIfFirst();
            
            readRequest(extras);
            
        } else         
            if ( action.equals(AppConfig.initAction))
        
        {
            
        } else            
            if ( action.equals(AppConfig.nextAction))
            
        {
            if ( !checkLoggedIn() ) {
                return;
            }
            if ( service!=null && extras != null ) {

                String currUrl = extras.getString("url");
                String currLocalPath = extras.getString("localPath");
                boolean auto = extras.getBoolean("auto");
                if ( currUrl != null ) {
                    // The entry identified by url and localPath marks the point after which
                    // autoRetryDownload looks for the next entry to run.
                    autoRetryDownload(SettingsActivity.getNumDownloads(service.getApplicationContext()),currUrl, currLocalPath,auto);
                }
            }
        } else 
            if ( action.equals(AppConfig.startAction)) 
           
        {
            
            if ( !checkLoggedIn() ) {
                return;
            }
           
            startForegroundIfFirst();

            if ( service==null ) return;

            // Start, resume, cancel, remove and pause all locate their entry by the url and
            // localPath extras; -1 means no match and the action is dropped.
            int index = findDownloadIndex(extras);
            
            if ( index >= 0 ) startDownload((Download) TurboDownloadService.downloadQueue.get(index),SettingsActivity.getNumDownloads(service.getApplicationContext()));
        
        } else            
            if ( action.equals(AppConfig.resumeAction))
        
        {
            
            if ( !checkLoggedIn() ) {
                return;
            }

            startForegroundIfFirst();
            
            if ( service==null ) return;
            
            int index = findDownloadIndex(extras);
            
            if ( index >= 0 ) 
            {
                Download currentDownload = (Download) TurboDownloadService.downloadQueue.get(index);
                // A paused upload is resumed only when resumableUploads is set; otherwise the
                // user sees a toast.
                if ( !currentDownload.isUpload || AppConfig.resumableUploads ) {
                    resumeDownload(currentDownload,SettingsActivity.getNumDownloads(service.getApplicationContext()));
                }
                else {
                    DialogUtils.showShortCenterToast(service, "Resume for Uploads is not Supported");
                }
            }
            
        } else            
            if ( action.equals(AppConfig.cancelAction))
        
        {
            if ( service==null ) return;

            int index = findDownloadIndex(extras);

            if ( index >= 0 ) 
            {
                cancelDownloadAt(index);
            }
            
        } else            
            if ( action.equals(AppConfig.removeAction))
        
        {
            if ( service==null ) return;
            extras.getString("url");
            boolean deleteFile = extras.getBoolean("deleteFromDisk");
            
            int index = findDownloadIndex(extras);
            
            if ( index >= 0 ) 
            {
                Download currentDown  = (Download) downloadQueue.get(index);

                // An entry still being worked on cannot have its file deleted yet, so it is
                // flagged and canceled; runTimeListenerLoop later drops it from the queue once its
                // file is reported removed.
                if ( deleteFile && ( 
                          (  currentDown.status == DownloadStatus.DOWNLOAD_CANCELING ) 
                        ||( currentDown.status == DownloadStatus.DOWNLOAD_FAILING ) 
                        ||( currentDown.status == DownloadStatus.DOWNLOAD_RUNNING ) 
                        ||( currentDown.status == DownloadStatus.DOWNLOAD_PAUSING ))){
                    currentDown.deleteFileOnStop  = true;
                    cancelDownloadAt(index);
                    

                }
                else if ( deleteFile ) {
                    FileUtils.deleteFilesInBackground(service.getApplicationContext(), new String[]{currentDown.getFilePath()});
                    removeDownload(index);
                }
                else {
                    if ( index >= 0 ) removeDownload(index);
                }
                
                notifyListChanged();
            }

        } else            
            if ( action.equals(AppConfig.pauseAction))
        
        {

            if ( service==null ) return;


            int index = findDownloadIndex(extras);

            DialogUtils.logDebug(TAG,"Received Pause action for: "+index);
            if ( index >= 0 ) 
            {
                // Only an entry that tickStats reports as running is paused.
                pauseDownloadAt(index);
            }
           

            
        } else            
            if ( action.equals(AppConfig.pauseAllAction))
        
        {
            if ( service==null ) return;            
            pauseAllDownloads();
        } else
            if ( action.equals(AppConfig.cancelAllAction)) 
        
        {
            if ( service==null ) return;
            stopAllDownloads();
        } else 
            if ( action.equals(AppConfig.startQueueAction) ) 
        
        {
            if ( !checkLoggedIn() ) {
                return;
            }

            boolean auto = extras.getBoolean("auto");
            boolean batch = extras.getBoolean("batch");
            if ( service== null) return;
            
            // The batch extra is passed on as the position flag of DownloadResumeRunnable.
            runQueueAction(auto, batch);
            
        }


	}
	   
    /**
     * Scans the whole queue without stopping, so when several entries share the url and file path
     * the last one wins; a null localPath never matches because equals returns false.
     */
    private int findDownloadIndex(Bundle extras) 
    {
        String currentUrl = extras.getString("url");
        String currLocalPath = extras.getString("localPath");
        extras.getBoolean("upload");
        int index = -1;

        for (int i= 0 ; i< downloadQueue.size();i++) 
        {
            Download b = (Download) downloadQueue.get(i);

            if ( ( b != null ) && ( b.url != null )
                    && b.url.equals(currentUrl)
                    && b.getFilePath().equals(currLocalPath) 
                
             ) 
            {
                index = i;

            }

            }
        return index;
    }
	/**
	 * Queued and failed entries are only relabeled canceled; any other status goes through
	 * cancelDownloadAt, which stops a running transfer. The list removal comes last so
	 * cancelDownloadAt still finds the entry at index.
	 */
	private void removeDownload(int index) 
	{
		Download currentDown  = (Download) downloadQueue.get(index);
		if ( currentDown.status != DownloadStatus.DOWNLOAD_QUEUED && currentDown.status != DownloadStatus.DOWNLOAD_FAILED     ) 
		{
			cancelDownloadAt(index);
		}
		else {
			currentDown.setStatus(DownloadStatus.DOWNLOAD_CANCELED, true);
		}
		
		if (downloadQueue != null ) downloadQueue.remove(index);        
		
	}    

    /**
     * Prepares what the static helpers depend on: the handler, both locks, the service reference,
     * the notification manager, the image loader and, through initDb, the queue.
     */
    @Override
	public void onCreate() 
	{
        DialogUtils.logDebug(TAG,"debug: Creating TurboDownloadService");
        
        handler = new Handler();  
        
        WifiManager manager;
        PowerManager pm;
        
        manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// WIFI_MODE_FULL_HIGH_PERF keeps the radio at full performance while held; acquireLocks
		// takes it only when the Wi-Fi setting is on.
		wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WAKELOCK_KEY");
		wifiLock.setReferenceCounted(false);

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TDM");
		wakeLock.setReferenceCounted(false);
        

        service 		= this;
        
  
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if ( service!= null) {
            initDb(service.getApplicationContext());
        }
        
        if ( DownloadUtils.imageLoader == null ) {
            DownloadUtils.imageLoader = DownloadUtils.createImageLoader(service.getApplicationContext());
        }

        // When the process was woken by the retry alarm but interval retries are now off in
        // settings, the alarm is canceled so it stops firing; stopService clears wokenByAlarm
        // again.
        if ( wokenByAlarm ) 
        {
            DialogUtils.logDebug(TAG,"Woken up by Alarm");
            
            if ( AppConfig.retryAlarmEnabled ) {
                DialogUtils.logDebug(TAG,"Seems Enable Alarm is selected in settings");

                if ( !SettingsActivity.isAutoRetryOnInterval(service)) {
                    DialogUtils.logDebug(TAG,"Alarm is disabled, canceling further alarms");

                      DownloadUtils.cancelRetryAlarm(service);
                }
                
            }
        }

	} //onCreate
	
	/**
	 * Moves to the foreground at most once per service life, and only when the setting allows it.
	 */
	private void startForegroundIfFirst() 
	{
        if ( SettingsActivity.isForegroundEnabled(this)) {
            if ( !isForeground() ) 
            {
            	DialogUtils.logDebug(TAG,"First time running service start on the foreground");

            	String tickerText = EulaConfig.appTitle + " Service Started";
            	startForegroundNotification(tickerText,AppConfig.foregroundNotificationId);

            }
            
        }
	}
	
    private static  boolean isForeground() {
        return foreground;
    }

	
    /**
     * Broadcasts the list-updated action and also sets listDirty on the queue fragment, so the
     * list is marked stale even when service is null and no broadcast goes out.
     */
    public void notifyListChanged() {
        
        if ( service!=null ) {
            service.sendBroadcast(new Intent(AppConfig.downloadListUpdatedAction));
            DialogUtils.logDebug(TAG,"Sending list updated broadcast");
        }
        DownloadQueueFragment.listDirty = true;
    }

    public void notifyDownloadStarted() {
        
        if ( service!=null ) {
            service.sendBroadcast(new Intent(AppConfig.downloadStartedAction));
            DialogUtils.logDebug(TAG,"Sending download started broadcast");
        }
        
    }
    
    @Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	

	/**
	 * Each lock is released only if it exists and is held, so a second call, or a call before
	 * onCreate created the locks, does nothing.
	 */
	private static void releaseLocks() 
	{
		if(wifiLock!=null)
		if(wifiLock.isHeld()) 
		{
			DialogUtils.logDebug(TAG,"Release Wifi lock...");
			wifiLock.release();
		}
		if(wakeLock!=null)
		if(wakeLock.isHeld()) 
		{
			DialogUtils.logDebug(TAG,"Release Wake lock...");
			wakeLock.release();
		}
	}

	/**
	 * Builds an ongoing notification that opens notificationActivityClass, promotes the service to
	 * the foreground with it, then records that state through markForeground.
	 */
	private static void startForegroundNotification(String tickerText,int notificationId) 
	{

    	PendingIntent contentIntent = null;
    	contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0,
		new Intent(service.getApplicationContext(), AppConfig.notificationActivityClass), PendingIntent.FLAG_UPDATE_CURRENT);

    	notification = new Notification();
    	notification.tickerText = tickerText;
    	notification.icon = AppConfig.defaultIconRes;
    	// FLAG_ONGOING_EVENT keeps the user from dismissing the notification while the service
    	// stays in the foreground.
    	notification.flags |= Notification.FLAG_ONGOING_EVENT;
    	
    	notification.setLatestEventInfo(service.getApplicationContext(), 
			EulaConfig.appTitle + " Service", tickerText, contentIntent);

    	service.startForeground(notificationId,notification);
    	
		markForeground();		


    }
	
	

    
	/**
	 * Synchronized like setForegroundFlag so the check and the set happen together;
	 * foregroundStarted is set here but not reset by stopIfIdle, unlike foreground.
	 */
	private synchronized static void markForeground() 
     {
        if ( !isForeground() ) {
            setForegroundFlag(true);
            foregroundStarted = true;
            
        }
     } 
	 
	 
	/**
	 * Takes both locks only when the Wi-Fi setting is on; otherwise transfers run without either
	 * lock. As the locks are non-reference-counted, the isHeld checks only avoid redundant acquire
	 * calls.
	 */
	private static void acquireLocks() 
	{
		 
	        DialogUtils.logDebug(TAG,"acquireLocks");

	        if ( SettingsActivity.isWifiOn(service.getApplicationContext()) ) 
	        {
				if(!wifiLock.isHeld()) 
				{
					DialogUtils.logDebug(TAG,"Acquire Wifi lock...");
					wifiLock.acquire();
				}
				if(!wakeLock.isHeld()) 
				{
					DialogUtils.logDebug(TAG,"Acquire Wake lock...");
					wakeLock.acquire();
				}                
            }
	}		
	

	
	/**
	 * Clears every autoStart flag first, then pauses each entry. Only entries already reported as
	 * running are paused.
	 */
	private static void pauseAllDownloads() 
	{
		resumeAll = false;
		
		for (int i= 0 ; i< downloadQueue.size();i++) 
		{
			Download b = (Download) downloadQueue.get(i);			
			b.autoStart = false;
		}
        
		
		// The autoStart flags of the whole queue are already off before any pause thread is
		// spawned by this second pass.
		for (int i= 0 ; i< downloadQueue.size();i++) 
		{
			Download b = (Download) downloadQueue.get(i);
			pauseDownloadAt(i);
			
		}
        
	}
	
	/**
	 * Cancels each entry in place without removing it, so the list keeps its entries; resumeAll is
	 * cleared first so later resume passes rely only on each entry's autoStart flag.
	 */
	private void stopAllDownloads() 
	{
		resumeAll = false;
		
		for (int i= 0 ; i< downloadQueue.size();i++) 
		{
			Download b = (Download) downloadQueue.get(i);
			cancelDownloadAt(i);
		}
        
	}

    /**
     * Cancels each entry, stopping running ones, before the list is emptied, then broadcasts the
     * change.
     */
    private void clearQueue() {
        for (int i= 0 ; i< downloadQueue.size();i++) 
        {
            cancelDownloadAt(i);
        }
        
        TurboDownloadService.clearList();
        notifyListChanged();
    }

	
	/**
	 * tickStats refreshes status before the check, so a download is paused only while it is still
	 * running.
	 */
	private static void pauseDownloadAt(int index) 
	{
        Download currentDownload  = (Download) downloadQueue.get(index);
        
        currentDownload.tickStats();
        

		if ( currentDownload.status == DownloadStatus.DOWNLOAD_RUNNING ) 
		{

            // The pause runs on its own low-priority thread so the caller, which for intent
            // actions is the main thread, does not wait for it.
            Thread  run = new Thread(new DownloadPauseRunnable(currentDownload));
            run.setPriority(Thread.MIN_PRIORITY);
            run.start();
			
		}

	}
	
	/**
	 * A restart reuses an entry that is already queued, so it is not added again. With
	 * singleEntryQueue only one entry is allowed: a non-empty queue is cleared, and the new
	 * download is not added.
	 */
	private synchronized void enqueueDownload(Download  currentDown, Bundle extras) {

	 if ( ! currentDown.forceRestart ) {
	     if (!downloadQueue.contains(currentDown) ) {
	         
	         if ( AppConfig.singleEntryQueue && !downloadQueue.isEmpty() ) {
	             DialogUtils.showLongCenterToast(service,"Queue is not empty!");
	             DialogUtils.logDebug(TAG,"Queue is not empty!");
	             
	             clearQueue();
	         }
	         else {
	             downloadQueue.add(currentDown);
	         }
	     }

	 }
	 
	 // Mode 1 from settings means start at once unless the request asked for queueOnly; autoStart
	 // is set so later resume passes pick this entry up again.
	 if  ( SettingsActivity.getMode(service.getApplicationContext()) == 1
	  && ( queueOnly==null || queueOnly==false ) )
	 {
	     
	        currentDown.autoStart = true;   
		   
	     // && binds tighter than ||, so the last clause reads (PAUSED or FAILED) and isUpload and
	     // not resumableUploads. Example: a paused upload without resumable uploads is reset and
	     // started afresh, while a paused download fails this test and falls to the resume branch
	     // below.
	     if ( 	    (  currentDown.status == DownloadStatus.DOWNLOAD_COMPLETED )  
	             || (  currentDown.status == DownloadStatus.DOWNLOAD_CANCELED )
	             || (  currentDown.status == DownloadStatus.DOWNLOAD_QUEUED )
	             || (  currentDown.status == DownloadStatus.DOWNLOAD_PENDING )
	             || (  (currentDown.status == DownloadStatus.DOWNLOAD_PAUSED) 
	                        || (currentDown.status == DownloadStatus.DOWNLOAD_FAILED))
	             && currentDown.isUpload && !AppConfig.resumableUploads
	         )
	     { 
	         currentDown.reset();
             currentDown.setStatus(DownloadStatus.DOWNLOAD_QUEUED, true);
	         
	         onQueued(currentDown,extras);
	         
	         startDownload(currentDown,SettingsActivity.getNumDownloads(service.getApplicationContext()));
	         
	     }           
         else if (  (currentDown.status == DownloadStatus.DOWNLOAD_PAUSED)  || (currentDown.status == DownloadStatus.DOWNLOAD_FAILED) )
         {
             
             resumeDownload(currentDown,SettingsActivity.getNumDownloads(service.getApplicationContext()));
             
             
         }

	 }
	 else {
	     
         // Outside start-now mode only completed, canceled, queued or pending entries are
         // relabeled queued; paused and failed entries keep their status.
         if (  (currentDown.status == DownloadStatus.DOWNLOAD_COMPLETED )
                 || (currentDown.status == DownloadStatus.DOWNLOAD_CANCELED )
                 || (currentDown.status == DownloadStatus.DOWNLOAD_QUEUED )
                 || (currentDown.status == DownloadStatus.DOWNLOAD_PENDING)
                 )
         {
             
             currentDown.setStatus(DownloadStatus.DOWNLOAD_QUEUED, true);
	         onQueued(currentDown,extras);
             
         }
         
	 }
	 
	 notifyListChanged();
	 
     if ( !SettingsActivity.isShowDownloadProgress(service.getApplicationContext()) && !currentDown.forceRestart ) 
     {
         if ( requestSource != null ) {
             requestSource.equals("turbod");
         }
         
         currentDown.forceRestart = false;
     }	    

     
	 
	}
	
	/**
	 * Unlike findDownloadIndex, stops at the first entry whose url and file path equal those of d;
	 * returns null when the queue has not been created yet or nothing matches.
	 */
	public static Download findInQueue(Download d) {
	    
	    Download ret = null;
	    if ( downloadQueue == null )
	    {
	        return null;
	    }

		ListIterator listIter = downloadQueue.listIterator();
		if ( listIter == null ) return null;
		
		while (listIter.hasNext()) {
			Download comp = (Download) listIter.next();

			if ( comp != null &&  comp.url != null && comp.url.equals(d.url) 
					&& comp.getFilePath().equals(d.getFilePath()) 
					) {
			
				ret = comp;
				break;
			}
		 }
		return ret;

	}	

    
    /**
     * Entries already running are skipped. The resetDownload and addExtras hooks can veto the
     * start by returning false or throwing; both are public, so a subclass can override them, and
     * the versions here always allow it.
     */
    private void startDownloadItem(Download currentDown  ) 
    {
        DialogUtils.logDebug(TAG,"itemStartDownload");
        if (currentDown.status != DownloadStatus.DOWNLOAD_RUNNING ) {

            acquireLocks();

            try {
                if ( !resetDownload(currentDown) ) {
                    DialogUtils.showLongCenterToast(service, "Could not reset Download");    
                    return;
                }
            } catch (Exception e1) {
                DialogUtils.showShortCenterToast(service, ""+e1 );
                return ;
            }

            try {
                if ( !addExtras(currentDown,null) ) 
                {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ;
            }
            currentDown.start();
            notifyDownloadStarted();
        }

    }
	
    /**
     * Hook called before each fresh start; returning false aborts the start with a toast.
     */
    public boolean resetDownload(Download d) {
        return true;
    }		
	
    /**
     * Paused and failed downloads are resumed only while fewer than numOfTasks are active. Other
     * states are ignored unless debugFeatures turns on the warnings.
     */
    private void resumeDownload(    Download currentDown, int numOfTasks) 
    {

        DialogUtils.logDebug(TAG,"resumeDownload");
        	int running=countActive();
        	
			if ( ( currentDown.status == DownloadStatus.DOWNLOAD_PAUSED || currentDown.status == DownloadStatus.DOWNLOAD_FAILED ) ) 
			{
				// Example: with numOfTasks 2 and two active entries, the paused entry stays paused
				// and only a debug build shows the warning.
				if ( 		running < numOfTasks
				)
				{

					resumeDownloadItem(currentDown);
				}
				else 
				{
				    if ( AppConfig.debugFeatures ) {
				        warnMaxConcurrent();
				    }

				}

			}
			else 
			{
                if ( AppConfig.debugFeatures ) {
                    reportInvalidStatus();
                }
			}
    }
    
    /**
     * Shown only when debugFeatures is on, after a start or resume was asked for an entry in a
     * status that does not allow it.
     */
    private static void reportInvalidStatus() {
        DialogUtils.showShortTopToast(service, "Invalid Download status, please restart");
    }

    /**
     * Accepts queued, canceled, failed and paused entries; a paused one is started afresh through
     * startDownloadItem rather than resumed. Example: with numOfTasks 3 and three active, nothing
     * starts and the warning appears only under debugFeatures.
     */
    private void startDownload(  Download a, int numOfTasks) 
    {
        DialogUtils.logDebug(TAG,"startDownload");


        int running = countActive();

        if ( ( a.status == DownloadStatus.DOWNLOAD_QUEUED 
                || a.status == DownloadStatus.DOWNLOAD_CANCELED 
                || a.status == DownloadStatus.DOWNLOAD_FAILED 
                || a.status == DownloadStatus.DOWNLOAD_PAUSED 
                ) 
          )
        {
            if ( 	running < numOfTasks) 
            {

                startDownloadItem(a);
            }
            else {
                if ( AppConfig.debugFeatures ) {
                    warnMaxConcurrent();
                }

            }

        }
        else 
        {
            if ( AppConfig.debugFeatures ) {
                reportInvalidStatus(); 
            }
        }       
    }		
	
    /**
     * Bypasses the status and concurrency checks of startDownload; resumeEligible applies its own
     * cap before calling it.
     */
    private void startDownloadAt(    int i) 
    {
    	Download currentDown  = (Download) downloadQueue.get(i);
        startDownloadItem(currentDown);
    }
    
    
    /**
     * A locked currentDownload has already been handed on once, so it is passed as null and
     * ignored; locking it afterwards keeps a repeated call from queueing the same object twice.
     */
    private void queueCurrentRequest(Bundle extras) {
        Download temp;
        
        if (   currentDownload != null
            && currentDownload.locked == false 
            
            ) {
            temp = currentDownload;
        }
        else {
            temp = null;    
        }
        
        queueIfAbsent(temp,extras);
        
        if ( temp != null ) {
            temp.locked = true;
        }
        
    }

    
    /**
     * Acts only on a fresh PENDING request and merges it with any queue entry sharing its url and
     * file path.
     */
    private void queueIfAbsent( Download temp,Bundle extras     ) 
    {
     	DialogUtils.logDebug(TAG,"queueDownloadIfNotExists");


     	if ( temp != null &&  temp.status == DownloadStatus.DOWNLOAD_PENDING ) 
		{
			
            Download existingDownload = findInQueue(temp);
            
            // A matching entry takes the new request's direction, priority tag, overwrite choice
            // and content length before any branch below runs.
            if ( existingDownload !=null ) {
                existingDownload.isUpload = upload;
                if ( upload ) {
                    existingDownload.priority = "U";
                }
                else {
                    existingDownload.priority = "D";
                }

                
                existingDownload.commitFlag = overwrite;
                existingDownload.contentLength = contentLength;
            }
            
            if ( existingDownload == null ) {
                
                // Clearing forceRestart lets enqueueDownload add the new entry, since it skips
                // adding entries flagged for restart.
                temp.forceRestart = false;
                enqueueDownload(temp,extras);

			}
			else if ( existingDownload != null && temp.forceRestart ) 
			{
				// A restart request reuses the existing entry; enqueueDownload does not add it
				// again and then starts, resumes or marks it queued according to the mode.
				existingDownload.forceRestart = temp.forceRestart;

				enqueueDownload(existingDownload,extras);
				
			}
			else if ( existingDownload != null )
            {
	     		DialogUtils.logDebug(TAG,"Download already in the queue ");
				temp.forceRestart = false;

			    // Running entries are left alone. Otherwise the first matching case wins: a paused
			    // download resumes; an upload with a real url resumes and one with the EMPTY_URL
			    // sentinel starts afresh; a failed, canceled or completed download is enqueued
			    // again; a queued download starts.
			    if ( existingDownload!=null && existingDownload.status!=DownloadStatus.DOWNLOAD_RUNNING ) 
			    {
			        if ( existingDownload.status == DownloadStatus.DOWNLOAD_PAUSED && !existingDownload.isUpload )
			        {
			            resumeDownload(existingDownload  ,SettingsActivity.getNumDownloads(service.getApplicationContext()));
			        }
                    else if ( existingDownload.isUpload  && existingDownload.url != null &&  !existingDownload.url.equals("EMPTY_URL")) 
                    {
                        resumeDownload(existingDownload  ,SettingsActivity.getNumDownloads(service.getApplicationContext()));
                    }
                    else if ( existingDownload.isUpload  && existingDownload.url != null &&  existingDownload.url.equals("EMPTY_URL")) 
                    {
                        startDownloadItem(existingDownload);
                    }
                    else if ((existingDownload.status == DownloadStatus.DOWNLOAD_FAILED || existingDownload.status == DownloadStatus.DOWNLOAD_CANCELED || existingDownload.status == DownloadStatus.DOWNLOAD_COMPLETED  ))
			        {
			            enqueueDownload(existingDownload,extras);
			        } 
			        else if (  existingDownload.status == DownloadStatus.DOWNLOAD_QUEUED  
			                    ) {
   			         startDownloadItem(existingDownload);
   			     } 
			        
			    }

            }

		}
    }

    /**
     * Hook called before every start and resume, with a null bundle from this class; returning
     * false drops that start or resume without a message.
     */
    public boolean addExtras(Download a, Bundle b ) {
     	DialogUtils.logDebug(TAG,"addDownloadExtra");

        return true;
    }
    
    /**
     * Hook called by enqueueDownload each time an entry is relabeled queued, with the extras of
     * the request being handled.
     */
    public void onQueued(Download currentDown, Bundle extras) {
        
    }

    /**
     * Running entries are stopped on a background thread; paused, queued and failed ones are
     * marked canceled directly; any other status is left as it is. The entry's notification is
     * removed in every case.
     */
    private void cancelDownloadAt(    int i) 
    {
        Download currentDown  = (Download) downloadQueue.get(i);
        
        if ( currentDown.status == DownloadStatus.DOWNLOAD_RUNNING ) 	
        {
            stopDownloadThread(currentDown);

        }
        else if (  currentDown.status == DownloadStatus.DOWNLOAD_PAUSED 
                || currentDown.status == DownloadStatus.DOWNLOAD_QUEUED
                || currentDown.status == DownloadStatus.DOWNLOAD_FAILED ) 
        {
            currentDown.setStatus(DownloadStatus.DOWNLOAD_CANCELED, true);
        }        
        
        NotificationHelper.cancelNotification(service, currentDown.notifId);


    }		
	
    
    /**
     * tickStats refreshes the entry's statistics before the cancel runs on its own thread.
     */
    private static void stopDownloadThread(    Download d) 
    {
        d.tickStats();
        new Thread(new DownloadCancelRunnable(d)).start();
        
    }

    /**
     * Unlike startDownloadItem it neither checks the current status nor calls resetDownload;
     * resumeDownload has already limited it to paused or failed entries.
     */
    private void resumeDownloadItem(    Download currentDown) 
    {
        acquireLocks();

        try {
            if ( !addExtras(currentDown,null) ) 
            {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ;
        }
            
        currentDown.resume();
        notifyDownloadStarted();

	  
     }



    /**
     * Walks the queue from start, resuming paused or failed entries and starting queued ones that
     * have autoStart set or are covered by resumeAll, until startedCount reaches numOfTasks.
     * Without a network connection it shows a toast and does nothing else. When the pass hands on
     * nothing and nothing is active, the service stops if the stop-service setting allows.
     */
    final void resumeEligible(    int numOfTasks,  int start, boolean auto) 
    {
    	
    	if ( !isInternetAvailable(service)) {
    		DialogUtils.showShortCenterToast(service,"Internet not available! Please connect first");
    		return;
    	} 

	 
    	int index = start;
	 
    	startedCount      = countActive(); 
    	
    	Download currentDown ;
    	
    	boolean justStarted = false;
    	
    	while( index < downloadQueue.size() ) 
		{
			currentDown = (Download) downloadQueue.get(index);

	 		// Auto passes skip entries that used up their retries. The error is reported only when
	 		// trials equal the limit and the count is then raised, so with a limit of 3 an entry
	 		// at 3 reports once, moves to 4, and later passes skip it silently.
	 		if ( auto   && currentDown.autoRetryTrials >= SettingsActivity.getAutoRetryTrials(service) )
	 		{
	 		    DialogUtils.logDebug(TAG,  " Download reached Max Auto Retries "+currentDown.fileName+" : "+currentDown.autoRetryTrials);
	 		    if ( currentDown.autoRetryTrials == SettingsActivity.getAutoRetryTrials(service) ) {
	 		        currentDown.reportError("Download reached Max Auto Retries, please resume manually");
	 		        currentDown.autoRetryTrials++;
	 		        
	 		    }
	 		    
	 		    
	 		}
	 		else {

                 if ( auto ) {
                     currentDown.autoRetry = true;
                 }
                 else {
                     currentDown.autoRetry = false;
                 }

                 
                 // Paused entries qualify on manual passes, or on auto passes only when the
                 // include-paused-and-queued setting is on; failed entries qualify on either. Each
                 // also needs autoStart or resumeAll.
                 if (      ( (SettingsActivity.isAutoRetryIncludePausedAndQueued(service) && auto && currentDown.status == DownloadStatus.DOWNLOAD_PAUSED) 
                         || ( !auto && (currentDown.status == DownloadStatus.DOWNLOAD_PAUSED) ) 
                         ||  ( currentDown.status == DownloadStatus.DOWNLOAD_FAILED ) )
                        && ( currentDown.autoStart || resumeAll )
                         ) 
                 {

                     // Example: with numOfTasks 2 and one download already active, startedCount
                     // begins at 1, so at most one more entry is handed on in this pass.
                     if (startedCount < numOfTasks )
                     {
                         acquireLocks();  

                         startForegroundIfFirst();

                         if ( auto ) {
                         DialogUtils.logDebug(TAG,"Resume Download after Alarm "+currentDown.fileName+" : "+currentDown.autoRetryTrials);
                         }
                          resumeDownload(currentDown,SettingsActivity.getNumDownloads(service.getApplicationContext()));
                          startedCount++;
                          justStarted = true;
                          
                     }
                 }
                 else if (      (SettingsActivity.isAutoRetryIncludePausedAndQueued(service) && auto && currentDown.status == DownloadStatus.DOWNLOAD_QUEUED) 
                         || ( !auto && (currentDown.status == DownloadStatus.DOWNLOAD_QUEUED) ) )
                 {
                     // Queued entries follow the same rule as paused ones: manual passes consider
                     // them, auto passes only with the include setting, and autoStart or resumeAll
                     // is still required.
                     if ( (( currentDown.autoStart || resumeAll ) ) ) {
                         if (startedCount < numOfTasks ) {
                             acquireLocks();
                             startForegroundIfFirst();
                             if ( auto ) {
                                 DialogUtils.logDebug(TAG,"Start Download after Alarm "+currentDown.fileName+" : "+currentDown.autoRetryTrials);
                             }
                              startDownloadAt(index);
                              startedCount++;
                              justStarted = true;
                         }
                     }
                          }
	 		    
	 		}          
	 		
        	  index++;
  		
   		}
        
        
		if ( !justStarted  && countActive() == 0 && SettingsActivity.isStopServiceEnabled(this) ) {
		    stopService(auto);
		}
    }    

    public static void warnMaxConcurrent() {
        DialogUtils.showTopToast(service, "Max Concurrent Downloads Exceeded, please wait for other downloads to finish or check Settings");        
        
    }	


    /**
     * Counts entries that DownloadUtils.isDownloadActive accepts and returns 0 before the queue
     * exists; the concurrency caps in this class compare against this number.
     */
    public static int countActive()
    {
        int count = 0;
    	if ( downloadQueue != null ) {
    		for ( int i=0; i < downloadQueue.size(); i++ )
    		{
    
    			Download currentDown = (Download) downloadQueue.get(i);
    			if ( DownloadUtils.isDownloadActive(currentDown)) 
    			{
    				count++;
    			}
    		}
    	}

      return count;
    }		
	
    /**
     * Finds the entry matching url and local path, the last one if several match, then looks for
     * the next eligible entry after it. findNextEligible searches from start plus one, so it never
     * returns 0 and index > 0 just means a candidate was found. Example: with the match at 2 in a
     * queue of 5, positions 3 and 4 are checked.
     */
    private void autoRetryDownload( int numOfTasks, String currUrl, String currLocalPath, boolean auto) {
        
        int start = 0;
        for (int idx = 0 ; idx<downloadQueue.size(); idx++)
        {
            Download b = (Download) downloadQueue.get(idx);
            DialogUtils.logDebug(TAG,"b.urlPath = "+b.url+", b.urlPathAlt = "+b.altUrl+", currUrl = "+currUrl );
            
            if (    
                     ( b != null ) && ( b.url != null )
                     && b.url.equals(currUrl)
                     && b.getFilePath().equals(currLocalPath) 
                     && currUrl != null
                    ) {
                start = idx;
                
            }
        }
        int index = findNextEligible(start,auto);
        if ( isInternetAvailable(service) 
             && ( index > 0) 
             ) {
            
            startForegroundIfFirst();              
                  Thread t = new Thread(new DownloadQueueRunnable(this,numOfTasks,index,auto));
                  t.setPriority(Thread.MIN_PRIORITY);
                  t.start();
        }
        
        else if ( SettingsActivity.isStopServiceEnabled(this) && index <= 0 && countActive()<=0 ) {
            
            stopService(auto);
        }
        
        
    }
    
    /**
     * True only when an active network exists and reports itself connected; the log lines only
     * mirror that result.
     */
    public static boolean isInternetAvailable(Context cont) {
    	
 	    ConnectivityManager connectivityManager 
 	          = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
 	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	
    	boolean isInternetAvailable = false;
    	
        if ( activeNetworkInfo == null ) {
    		DialogUtils.logDebug(TAG,"isInternetAvail, NO activeNetworkInfo");
        	isInternetAvailable = false;
    	}
        else {
        	if ( activeNetworkInfo.isConnected() ) {
        		DialogUtils.logDebug(TAG,"isInternetAvail, activeNetworkInfo!");
        	}
        	else {
        		DialogUtils.logDebug(TAG,"isInternetAvail, NO activeNetworkInfo");
        	}
      	  isInternetAvailable = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }

    	return isInternetAvailable;
    }
    
    
    /**
     * Same check as isInternetAvailable but also requires the active network to be TYPE_WIFI, so a
     * connected mobile network gives false.
     */
    static  boolean isWifiAvailable(Context cont) {

        ConnectivityManager connectivityManager 
              = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            
        boolean isInternetAvailable = false;
            
        if ( activeNetworkInfo == null ) {
                DialogUtils.logDebug(TAG,"isInternetAvail, NO activeNetworkInfo");
            isInternetAvailable = false;
        }
        else {
            if ( activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnected() ) {
                DialogUtils.logDebug(TAG,"isInternetAvail, activeNetworkInfo!");
            }
            else {
                DialogUtils.logDebug(TAG,"isInternetAvail, NO activeNetworkInfo");
            }
              isInternetAvailable = (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI );
        }
            
        return isInternetAvailable;
    }
	/**
	 * Clears resumeAll on every call, but drops the locks and leaves the foreground only when no
	 * entry is active; with active downloads the foreground notification stays.
	 */
	private static void stopIfIdle() 
	{
		resumeAll = false;

		if ( countActive() == 0 ) 
		{
			releaseLocks();
			// true also removes the foreground notification
			service.stopForeground(true);
			setForegroundFlag(false);
		}

	}		
	
    
    private static synchronized void setForegroundFlag(boolean set) {
        foreground = set;
        
    }

    /**
     * The queue walk runs on a low-priority thread, so the action returns to the main thread at
     * once.
     */
    private void runQueueAction( boolean auto, boolean position) 
    {        
        Thread t = new Thread(new DownloadResumeRunnable(this,position,auto));
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();		
 }	
    
    /**
     * Only an empty default name blocks the action with a toast; a null name passes.
     */
    private boolean checkLoggedIn() {
        String identity = DownloadUtils.instance.getDefaultName(service);        
        if ( identity != null && identity.equals("") ) {
            DialogUtils.showShortCenterToast(service, "Please Log in");
            return false;
        }
        return true;
    }

	/**
	 * Runs stopIfIdle, clears wokenByAlarm, arms the retry alarm when interval retries are enabled
	 * and something is still pending or cancels it otherwise, then calls stopSelf whether or not
	 * downloads are active. With service null it does nothing.
	 */
	public static void stopService(boolean auto) {
	    
	    DialogUtils.logDebug(TAG,"Stopping service");
	    

		if ( service!=null ) 
		{
			stopIfIdle();
			wokenByAlarm = false;
			
	        
	        if ( SettingsActivity.isAutoRetryOnInterval(service) && hasPendingDownloads(service,auto) ) {

	            DownloadUtils.scheduleRetryAlarm(service);

	        }
	        else {

	            DownloadUtils.cancelRetryAlarm(service);
	        }
	        
			service.stopSelf();
	        
		}
		
	}
		
	/**
	 * Empties the list without stopping anything; clearQueue cancels each entry before calling it.
	 */
	public static void clearList() { 
	    downloadQueue.clear();
	}	
	
	/**
	 * With persistentDownloads the database answers first; if it reports nothing, the in-memory
	 * queue is scanned unless the default name is empty. An entry counts when failed, or queued or
	 * paused with the include setting on; for auto checks it also needs fewer trials than the
	 * limit. Example: limit 3, a failed entry at 2 trials counts, one at 3 does not.
	 */
	public static boolean hasPendingDownloads(Context context,boolean auto) {
	    boolean isPending =false;

        String identity = DownloadUtils.instance.getDefaultName(context);
        new ArrayList();
        DownloadDatabaseHelper db = new DownloadDatabaseHelper(context);
        if ( db == null )
        {
            DialogUtils.logError(TAG,  "isDownloadPending Could not get DB");
        }
        else {
            
            if (AppConfig.persistentDownloads) {
                DialogUtils.logDebug(TAG,"arePendingDownloads Getting Queue from DB");
                isPending =  db.hasRetryableDownloads(context,identity,SettingsActivity.isAutoRetryIncludePausedAndQueued(context),auto);
            }
        }
        
        if (!isPending && downloadQueue!=null && (identity==null || !identity.equals("")) ) 
	    {
		    for (int i= 0 ; i< downloadQueue.size();i++) 
		    {
			    if (( ((Download) downloadQueue.get(i)).status == DownloadStatus.DOWNLOAD_FAILED)
			            || ( 
			                        SettingsActivity.isAutoRetryIncludePausedAndQueued(context)
			                        &&
			                        (   (((Download) downloadQueue.get(i)).status == DownloadStatus.DOWNLOAD_QUEUED)
			                         || (((Download) downloadQueue.get(i)).status == DownloadStatus.DOWNLOAD_PAUSED ) ) 
			               )     
			      )   
			    {
			        if  (auto &&   ((Download) downloadQueue.get(i)).autoRetryTrials  < SettingsActivity.getAutoRetryTrials(context) )
			        {
			       return true;
			        }
			        else if ( !auto ) 
			        {
	                    return true;
			        }
			    }
		    }
	    }
        return isPending;
	    
	}	
	
    /**
     * Returns the first paused, queued or failed entry after start that has autoStart set or is
     * covered by resumeAll, or -1 when none qualifies. Entries at or past the retry limit have the
     * error reported and their trial count raised on each pass, then are skipped, whatever the
     * auto flag.
     */
    public static int findNextEligible(int start, boolean auto) 
    {
        int index = -1;
        
        if (start+1 < downloadQueue.size() ) 
        for (int i=start + 1; i < downloadQueue.size(); i++) 
        {
            Download comp = (Download) downloadQueue.get(i);
            if ( 
                      (comp.status == DownloadStatus.DOWNLOAD_PAUSED)
                    || (comp.status == DownloadStatus.DOWNLOAD_QUEUED)
                    || (comp.status == DownloadStatus.DOWNLOAD_FAILED)
                    
                    )
            {
                if ( comp.autoRetryTrials >= SettingsActivity.getAutoRetryTrials(service) ){
                String log = "Retry exceeded max auto trials, check Settings "+comp.fileName+", trials = "+comp.autoRetryTrials;
                DialogUtils.logDebug(TAG,log);

                if ( comp.autoRetryTrials >= SettingsActivity.getAutoRetryTrials(service) ) {
                    comp.reportError(log);
                    comp.autoRetryTrials++;
                }
                
                    continue;
                }
                if ( resumeAll || comp.autoStart ) {
                    index = i;
                    break;
                }
            }
        }
        
        return index;
    }

    /**
     * Hands d and the auto flag to ServiceLaunchRunnable on a low-priority thread and returns at
     * once.
     */
    public synchronized static void startDownloadAsync(Download d, boolean auto) {
        Thread t = new Thread(new ServiceLaunchRunnable(auto,d));
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        
    }

    /**
     * Sets timerStopped under timerLock, so runTimeListenerLoop ends after its current sleep, and
     * wakes any thread waiting on the lock.
     */
    protected static void stopTimeListener() {
        synchronized( timerLock) {
            DialogUtils.logDebug(TAG,  "DownloadServiceTimeListener Stopped");
            timerStopped = true;
            timerLock.notifyAll();
        }
        
    }

    /**
     * timerStopped doubles as the not-running flag: it starts true, so the first call spawns the
     * listener thread, and later calls do nothing until stopTimeListener sets it back.
     */
    public static void startTimeListener() {
        
        if ( !timerStopped ) {
            DialogUtils.logDebug(TAG,  "DownloadServiceTimeListener already running");
        }
        else {
            timerStopped = false;
            timeListenerThread = new Thread(new ServiceTimeoutListener());
            timeListenerThread .setPriority(Thread.MIN_PRIORITY);
            timeListenerThread .setName("DownloadServiceTimeListener");
            timeListenerThread .start(); 
        }
    
    }

    public static Object timerLock = new Object();
    public static boolean timerStopped = true;
    /**
     * Every updateIntervalMs, ticks the stats of each entry whose own timer still runs and removes
     * entries that were flagged for file deletion and whose file is gone. Removals are collected
     * first and applied after the scan so the index loop does not skip entries. When no entry
     * ticked, the loop stops itself.
     */
    protected static void runTimeListenerLoop() 
    {
        while ( !timerStopped )
        {           
        
            ArrayList arrCanceled = new ArrayList();
            boolean activeNotificationExists = false;

            
            for (int i= 0 ; i< TurboDownloadService.downloadQueue.size();i++) 
            {    
                
                Download currentDown = (Download) TurboDownloadService.downloadQueue.get(i);
                if ( !currentDown.timerStopped ) {
                    currentDown.tickStats();
                    activeNotificationExists = true;
                }
                if ( currentDown.deleteFileOnStop && currentDown.fileRemoved) {
                    arrCanceled.add(currentDown);
                }
            }
            
            for (int i = 0; i < arrCanceled.size(); i++) {
                Download currentDown = (Download) arrCanceled.get(i);
                downloadQueue.remove(currentDown);
            }
            
            if ( !activeNotificationExists ) {
                DialogUtils.logDebug(TAG,  "DownloadServiceTimeListener No downloads so stopping");
                stopTimeListener();
            }
            
            try {

                Thread.sleep(AppConfig.updateIntervalMs);
            } catch (InterruptedException e1) {
                // An interrupt is only logged; the loop then checks timerStopped again.
                DialogUtils.logError(TAG,  "DownloadServiceTimeListener Interrupted");
            }

        }
        
    }    
    

     /**
      * Writes the remote details of d through the shared helper; does nothing before initDb has
      * created it.
      */
     public static void updateDownloadInDb(Download d) {
            if ( database != null ) {
                database.updateRemoteInfo(d);
            }
    }   

}
