package com.soltevo.android.td.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.NotificationHelper;
import com.soltevo.android.utils.AppHolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/*
 * This class is responsible for all the download logic
 */
public class Download {	
	public static String TAG="Download";
	public static Context appContext;
	// *********************************************** Metadata ***************************************
	public String localDir; 	// local download directory
	public String fileName; 	// local file name
	public int maxDownloaders;
	public String url; 			// url path of file
	public long contentLength;	// content length of file in bytes
	public int dbId=-1; 			// used to identify the file in the local db (used in persistent mode)
	public DownloadStatus status=DownloadStatus.DOWNLOAD_PENDING;	// download status
	public Downloader downloaders[];	// list of downloader threads
	public Object lock=new Object(); // lock used for synch
	public boolean aborted=false;
	public String statusText;
	public String notes;
	public String extraInfo="";
	public long startTimeMs=0; 		// time in ms when the download was started
	public long endTimeMs=0; 		// time in ms when the download was finished
	public long elapsedMs;			// elapsed time in ms
	private long lastSpeedSampleMs=0;
	private long instantSpeed;
	public long savedElapsedMs;
	public double speedBytesPerSec;	//  speed in bytes, used to calculate time remaining
	private int spinnerTick; // used for showing a spinner animation
	public String sizeText; 	// content length as a string
	public String finalSizeText="";
	public String speedText;	// stringified speed of file
	public String elapsedText=""; 	// stringified elapsed time
	public String etaText="";		// stringified estimated time left for file completion
	public long etaSeconds;  // time remaining in ms until the download completes
	public int progressPercent; // progress percentage of download
	public int notifId; // notification id
	public String displayName;
	public String altUrl; 	// alternate url link
	boolean resumedFromSaved=false;
	public Hashtable uniqueNames=new Hashtable<>();
	public boolean autoRetry; 	// true if auto retry was enabled
	public boolean pendingRetry=false;
	public boolean cancelFlag=false;
	boolean busy=false;
	public int autoRetryTrials=0; // number of auto-retries sofar
	public String errorMessage=null;		// error message text when download fails
	public boolean deleteFileOnStop=false;
	public boolean sequentialMode; // true is sequential downloading mode is used
	private boolean deferCreate; // true the file allocation is deferred to later time
	public String lastResponse="";
	public String lastResponseError="";
	public boolean isUpload=false; 	// true id file is an upload
	public String account; 		// name of google account
	public String extraParam;
	public boolean trashFolder;
	public String thumbnailLink;
	public boolean largeFile; // true if file size is at least 100 MB
	public ArrayList<Chunk> savedChunks;
	public ArrayList segmentList;
	public String remoteFolder;
	public boolean isFolder, isParentLink, isReadOnly, isRemote, isNew, restored, fromFolder; // remote browser entry flags
	public String folderId,fileId=null,md5,folderName,remoteFileName;
	public boolean resumeAllowed;
	public boolean fileRemoved; // true file was removed in the file system
	public boolean deleted; 	// true if file was deleted in the db
	public boolean autoOpenFile;
	public StringBuilder debugLog=new StringBuilder(); // used to debug download chunks
	public boolean allStarted;
	public boolean commitFlag=false; // commit used at end of upload
	public boolean hasActiveChunks;
	public boolean hasConnectingChunks;
	public long uploadOffset=0;
	public String placeholderUrl="EMPTY_URL";
	public long originalSize=0;
	DownloadStatus previousStatus; // previous status of download
	public long totalBytesRead=0; // total bytes read from all chunks
	public boolean normalMode=false; // set to true if normal download mode is used (non-chunked)
	private int pendingCount=0;
	public Context context=null; // current context
	private boolean finishing=false;
	protected String host=null; // used to store the domain name
	public boolean forceRestart=false; // true if the download is restarted from scratch
	public boolean verified=false;
	public boolean messageShown=false;
	public boolean persistent=false; // true if persistent mode is enabled
	public boolean pendingSave=false;
	public boolean startingNext=false;
	public String uploadId=null;
	public boolean autoStart=false;
	public boolean needsCredentials=false; // true if the file download needs a password, etc
	public String username, password; // file download credentials
	public boolean locked=false;
	public boolean resumeAfterError=false;
	private boolean chunkFailed; // true if one or more chunk files have failed
	private int stallCounter;
	private boolean wasPaused=false;
	private long lastSpeedSampleBytes=0;
	public boolean queued=false;
	public Thread timerThread;
	public Handler uiHandler; // used to schedule UI changes (notifications)
	private boolean starting; // true the download is starting up
	public boolean timerStopped;
	public boolean thumbnailShown; // true once the file's thumbnail was loaded for a row or notification
	public boolean preallocating; // true if a pre-allocate file size task is in progress
	long preallocatedBytes; // number of bytes already preallocated
	RemoteViews notifView;
	Notification notification;
	public Hashtable<String,String> headers=new Hashtable<String,String>(); // extra request headers, a leading "+" adds instead of replacing
	public String postData; // POST body, empty for GET
	public boolean useCookies; // send the WebView cookies of the url
	public boolean queueOnly; // the service only queues the request, it does not start it
	public boolean allowHttps=true, checkHost; // connection options of openConnection
	public boolean multiThreadUnsupported, normalModeFallback, unknownLength; // server range support, length not known
	public String priority; // request type, "U" upload or "D" download

	// *********************************************** Construction ***************************************

	// initialize the download session
	public Download(){}
	
	public Download(Context context, String localDir, String fileName, int maxDownloadersParam, String url, DownloadStatus status,
			String extraParam,int dbId,long totalSize,int progress,boolean normalMode,boolean persistentParam,
			String fileId,String reqType) {
		this.localDir=localDir;
		this.fileName=fileName;
		this.displayName=fileName;
		this.context=context;
		this.maxDownloaders=maxDownloadersParam;
		this.url=url;
		this.status=status;
		this.extraParam=extraParam;
		this.dbId=dbId;
		
		// Only the exact type "U" marks an upload.
		if(reqType!=null && reqType.equals("U")) isUpload=true;
		priority=reqType;
		
		downloaders=null; // initially we have zero downloaders
		contentLength=totalSize;
		this.originalSize=totalSize;
		this.progressPercent=progress;
		this.normalMode=normalMode;
		this.persistent=persistentParam;
		this.fileId=fileId;
		autoStart=AppConfig.autoStartQueue;
		
		initContext(context);
		init();
		loadHostCredentials();
	}
	
	private void initContext(Context context) {
		// The last constructed download sets the shared static appContext.
		Download.appContext=context;
		uiHandler=new Handler(context.getMainLooper());
	}
	
	// if the file download has an associated username and password, 
	// load them from the store
	private void loadHostCredentials() {
		// Credentials are looked up by lower-cased host, and only for incomplete downloads.
		if(status!=DownloadStatus.DOWNLOAD_COMPLETED) {
    		try {
    	    	URI uri=new URI(url);
    			if(uri!=null && uri.getHost()!=null) host=uri.getHost().toLowerCase();
    	    	if(TableRegistry.hostCredentials!=null &&
    	    	   uri!=null && uri.getHost()!=null &&
    	    	   TableRegistry.hostCredentials.containsKey(uri.getHost().toLowerCase())) {
    	    		HostCredentials data=(HostCredentials) TableRegistry.hostCredentials.get(uri.getHost().toLowerCase());
    	    		username=data.getUsername();
    	    		password=data.getPassword();
    	    	}
    		} catch(Exception e) {
    			DialogUtils.logError(TAG, "Exception: " + e.getMessage());
    		}
        }
	}
	private void init() {
		
	}
	
	// *********************************************** Start/Initialize ***************************************

	// start the download
	public void start() {
		DialogUtils.logDebug(TAG,"start");
		
		DownloadUtils.configureOkHttp(context);
		// The retry count is kept only between automatic retries; a manual start clears it.
		if(!autoRetry) autoRetryTrials=0;
		
		stallCounter=0;
		errorMessage=null;
		allStarted=false;
		
		// The array is sized from the saved chunks when resuming, because splits may have left
		// more chunks than maxDownloaders.
		if(savedChunks!=null && savedChunks.size()>0)
			downloaders=new Downloader[savedChunks.size()]; // start with as many downloaders as we have saved
		else downloaders=new Downloader[maxDownloaders]; // or new number
		
		// recreate the download chunks
		if(status==DownloadStatus.DOWNLOAD_RESUMED && savedChunks!=null) {
			for(int i=0;i<maxDownloaders;i++) {
				downloaders[i]=new Downloader((isUpload)?placeholderUrl:""+url,localDir+"/"+fileName,
						appContext,savedChunks.get(i).startBytes,savedChunks.get(i).endBytes,
						savedChunks.get(i).totalBytesRead,SettingsActivity.getBufferSizeBytes(appContext),i,savedChunks.get(i).originalStartBytes,this);
				if(savedChunks.get(i).originalStartBytes+savedChunks.get(i).totalBytesRead==savedChunks.get(i).endBytes)
					downloaders[i].completed=true;
			}
		}
		// check if the sd card is mounted
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			reportError("Error: SD card is not mounted");
			setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
		} else if((!isUpload)?isDownloadDirReady():isUploadReady()) {
			// An upload resumes from saved state only when resumableUploads is set; a download
			// always does when RESUMED.
			if(isUpload && status==DownloadStatus.DOWNLOAD_RESUMED &&
							AppConfig.resumableUploads) resumedFromSaved=true;
			else if(!isUpload && status==DownloadStatus.DOWNLOAD_RESUMED) resumedFromSaved=true;
			else resumedFromSaved=false;
			
			// The status before RUNNING is kept in previousStatus.
			previousStatus=status;
	    	DialogUtils.logDebug(TAG, "Update Status to Running");
			setStatus(DownloadStatus.DOWNLOAD_RUNNING,true);
			
			// The connection setup runs on a low-priority thread so start() returns at once.
			Thread t=new Thread(new StartDownloadRunnable(this));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}
	
    public void prepareConnection() {
    	DialogUtils.logDebug(TAG,"Set conn mode");
    	
    	if(SettingsActivity.isOptionEnabled(context)) 
    		 sequentialMode=true;
    	else sequentialMode=false;
    	
    	deferCreate=false;
    	starting=true;
    	startTimer(); // start milestone timer
    	if(!isUpload) {
    		try {
    			if(AppConfig.allowPreallocation &&
                   SettingsActivity.isPreallocateFileSize(context) &&
                   !normalMode && maxDownloaders!=1) { 
                    // A false result means preallocation was stopped; deferCreate lets the pause
                    // check finish without running downloaders.
                    if(!ensureFileSize()) {
    	    			deferCreate=true; // if we failed to create file now, do it later
    	    			return; // call was aborted
                    }
    			}
    		
    			// the url is validated unless nativeDownloader is set
    			if(!AppConfig.nativeDownloader) new URL(url+""); // throws exception if url is not valid
    			
    			DialogUtils.logDebug(TAG,"setContentLength start");
    			// if we are single downloader mode we dont need a content size
    			if(!normalMode && maxDownloaders!=1 && !sequentialMode) setContentLength(fetchContentLength());
    			// Special handling for infinite streams
    			if(contentLength==Long.MAX_VALUE) {
    				normalMode=true;
    				maxDownloaders=1;
    				downloaders=new Downloader[maxDownloaders];
    			}
    			DialogUtils.logDebug(TAG,"setContentLength end");
    		} catch(Exception e) {
    			// if an exception was encountered we report failure
    			e.printStackTrace(); 
    			reportError(fileName+": Could not get file size: "+e.getMessage());
    			setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
    			return;
    		}
    	} else {
    		// in upload mode the content length is taken from the local file
    		File f=new File(getFilePath());
    		if(f.exists()) setContentLength(f.length());
    	}
    	
		DialogUtils.logDebug(TAG,"Check contentLength");
    	// A size of zero or less fails the download only when the file must be split; single and
    	// sequential downloads go on without it.
    	if(contentLength<=0 && !isUpload && maxDownloaders!=1 && !sequentialMode) {
			reportError("Invalid file size: "+contentLength);
			setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
    	} else {
			DialogUtils.logDebug(TAG,"Start timing");
			startTimeMs=System.currentTimeMillis(); // keep time when the download was started
			
			// start the download threads
			if(downloaders!=null) {
				 for(int i=0;i<downloaders.length;i++) {
					 // Sequential mode starts only downloader 0 here; the rest are chained from
					 // onDownloaderStarted.
					 if(i>0 && sequentialMode) break;
					 DialogUtils.logDebug(TAG,"Start Downloader: "+i);
					 startDownloader(i,-1,-1);
					 starting=false;
				 }
			 }
    	}
    }
    
    // creates a blank file of the full content length

    public synchronized boolean ensureFileSize() throws IOException {
        // Returns true when the length is unknown, so the caller does not defer creation; only an
        // aborted allocation returns false.
        boolean ret=true;
        if (contentLength <= 0) {
		      DialogUtils.logDebug(TAG,"Content Length is zero cannot create empty file");
		      // With no known length, the content disposition request is tried once as a second
		      // source for the size.
		      ContentDispositionResult data=DownloadUtils.fetchContentDisposition(context, url);
		      if(data!=null && data.contentLength>0) contentLength=data.contentLength;
		}
        if(contentLength<=0)  {
		      DialogUtils.logError(TAG,"Content Length is zero cannot create empty file");
	    } else {
	    	preallocating=true;
            preallocatedBytes=0; // used for showing the progress update on ui
		    ret=createEmptyFile();
		    preallocating=false;
	    }
        return ret;
    }
    
    /**
     * Grows the file in steps so that clearing preallocating can stop the work between steps; it
     * returns false when stopped.
     */
    private boolean createEmptyFile() throws IOException {
    	File f = new File(getFilePath());
    	// Existing bytes count as already allocated, so a partly allocated file continues from its
    	// current length.
    	preallocatedBytes=f.length();
    	
    	RandomAccessFile io=null;
    	
    	if(!AppConfig.nativePreallocation) io = new RandomAccessFile(f, "rw");
    	try {
    	if (preallocatedBytes < contentLength) {
    		while(preallocatedBytes<contentLength) {
    			if(!preallocating) {
    				DialogUtils.logDebug(TAG,"Creating empty file aborted");
    				if(io!=null) io.close();
    				return false;
    			}
    			// Each step is 5*10*1024*1024 = 52,428,800 bytes; a 120 MB file grows to 50, 100,
    			// then 120 MB.
    			long increment=5*10*1024*1024; // increment by 50 mb at a time
    			// The last step is cut so the length never goes past contentLength.
    			if(preallocatedBytes+increment>contentLength) increment=contentLength-preallocatedBytes;
    			preallocatedBytes+=increment;
    			
    			DialogUtils.logDebug(TAG,"Setting File Length to: "+preallocatedBytes);
    			// When nativePreallocation is set, the native call grows the file and no
    			// RandomAccessFile is opened.
    			if(AppConfig.nativePreallocation) {
    				int ret=createEmptyFileJNI(getFilePath(),increment);
    				DialogUtils.logDebug(TAG,"createEmptyFileJNI: ret = "+ret);
    			} else if(io!=null) io.setLength(preallocatedBytes);
    		}
    	} else if(preallocatedBytes>contentLength) {
    		if(io!=null) io.setLength(contentLength);
    	}
    	} finally {
    		if(io!=null) io.close();
    	}
    	            
    	return true;
    }
    
    private boolean isUploadReady() {
		return true;
	}

	private boolean isDownloadDirReady() {
		boolean ret=false;
		if(localDir!=null && !localDir.equals("")) {
			File d=new File(localDir);
			if(!d.exists()) {
				if(!d.mkdirs()) {
					reportError("Could not create dir");
					setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
					return ret;
				} else {
					try {
						d.setWritable(true);
					} catch(NoSuchMethodError e) {}
				}
			}
			if(!d.isDirectory()) {
            	appendError("Error: Download directory is not writable!");
            	setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
            } else ret=true;
		}
		return ret;
	}

	// creates and starts the downloader thread for the given index
	private synchronized void startDownloader(int index,int parentIndex,int callerIndex) {
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","startDownloader index = "+index+", parentIndex = "+parentIndex);
		// New chunks are started only while the download is RUNNING, so a pause or cancel that
		// races with a split never starts a thread.
		if(status!=DownloadStatus.DOWNLOAD_RUNNING) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+index+")","startDownloader Status is not running = "+status);
			return;
		}
		int bufferSize=SettingsActivity.getBufferSizeBytes(appContext);
		long originalStart;
		if(parentIndex>=0) {
			if(downloaders[parentIndex].defensiveFallback) {
				// When the parent is in defensive fallback, the new chunk starts right after the
				// parent's last read byte; with rangeStart 500 and 100 read it starts at 601.
				originalStart=downloaders[parentIndex].rangeStart+downloaders[parentIndex].getTotalBytesRead()+1;
				DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","startDownloader index = "+index+", parentIndex = "+parentIndex+", aborted = true, byteStart ="+originalStart);
			} else {
				// A split takes the upper half of what the parent still has to read; with byteEnd
				// 1000, rangeStart 500 and 100 bytes read, 400 bytes remain and the new chunk
				// starts at 1000-200=800.
				originalStart=downloaders[parentIndex].byteEnd-(downloaders[parentIndex].byteEnd-downloaders[parentIndex].rangeStart-downloaders[parentIndex].getTotalBytesRead())/2;
				DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","startDownloader index = "+index+", parentIndex = "+parentIndex+", aborted = false, byteStart ="+originalStart);
			}
		} else {
			// Without a parent, chunk i starts at i*contentLength/N using integer division; with
			// contentLength 1000 and 4 downloaders, chunk 1 starts at 250.
			originalStart=index*contentLength/downloaders.length;
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","startDownloader index = "+index+", parentIndex = "+parentIndex+", No parent, byteStart ="+originalStart);
		}
		long byteEnd;
		// A split child always shares its parent's end; abortOverlapping later trims the parent.
		if(parentIndex>=0) byteEnd=downloaders[parentIndex].byteEnd;
		else {
			// Each chunk ends where the next one starts and the last one at contentLength; for
			// 1000 bytes and 4 downloaders, chunk 1 ends at 500 and chunk 3 covers 750 to 1000.
			byteEnd=(index+1)*contentLength/downloaders.length;
		}
		long totalRead=0;
		long startBytes;
		if(!isUpload) {
			// Saved offsets are used only for the initial chunks of a resumed download; split
			// children (parentIndex>=0) always use the computed range.
			if(savedChunks!=null && savedChunks.size()>0 && index<savedChunks.size() && resumedFromSaved && parentIndex==-1) {
				Chunk chunk=savedChunks.get(index);
				if(chunk!=null) {
					// The resume point is the chunk's original start plus what it had already
					// read; with originalStart 250 and 100 read, reading continues at 350.
					startBytes=chunk.totalBytesRead+chunk.originalStartBytes;
					byteEnd=chunk.endBytes;
					totalRead=chunk.totalBytesRead;
					originalStart=chunk.originalStartBytes;
					DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Resuming Download: ("+index+"): "+originalStart+"<"+(originalStart+totalRead)+"<"+byteEnd);
				} else startBytes=originalStart;
			} else {
				DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Starting: ("+index+"): "+originalStart+"<"+(originalStart+0L)+"<"+byteEnd);
				startBytes=originalStart;
			}
		} else {
			// uploads continue from the upload offset
			startBytes=uploadOffset;
			totalRead=uploadOffset;
			originalStart=0;
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Starting/Resuming Upload: ("+index+"): 0<"+(0L+totalRead)+"<"+byteEnd);
		}
		// In sequential mode a fresh first chunk is stretched to the whole file; later chunks are
		// started from onDownloaderStarted and overlap is resolved by abortOverlapping.
		if(sequentialMode && parentIndex==-1 && !resumedFromSaved) byteEnd=contentLength;
		// The OkHttp engine is chosen only when the matching download or upload option is on and
		// the engine setting equals 2; every other case uses the HttpUrlConnection downloader.
		if((SettingsActivity.isOkHttpDownloadsEnabled(context) && !isUpload || SettingsActivity.isOkHttpUploadsEnabled(context) && isUpload)
				&& SettingsActivity.getOkHttpConnectionType(context)==2) {
			DialogUtils.logDebug(TAG,"Enabling OkHttpDownloader");
			downloaders[index]=new OkHttpDownloader((isUpload)?placeholderUrl:""+url,localDir+"/"+fileName,appContext,
					startBytes,byteEnd,totalRead,bufferSize,index,originalStart,this);
		} else {
			DialogUtils.logDebug(TAG,"Enabling HttpUrlConnection");
			downloaders[index]=new Downloader((isUpload)?placeholderUrl:""+url,localDir+"/"+fileName,appContext,
					startBytes,byteEnd,totalRead,bufferSize,index,originalStart,this);
		}
		// A resumed chunk whose start plus bytes read already reaches its end is marked completed
		// before the thread is started.
		if(downloaders[index].rangeStart+downloaders[index].getTotalBytesRead()==downloaders[index].byteEnd && resumedFromSaved)
			downloaders[index].completed=true;
		downloaders[index].parentIndex=parentIndex;
		downloaders[index].setName("Downloader:"+fileName+"("+index+")");
		if(SettingsActivity.getPriority(context)==1) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Setting Low Priority for downloader: "+index);
			downloaders[index].setPriority(Thread.MIN_PRIORITY);
		} else if(SettingsActivity.getPriority(context)==2) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Setting Norm Priority for downloader: "+index);
			downloaders[index].setPriority(Thread.NORM_PRIORITY);
		} else if(SettingsActivity.getPriority(context)==3) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+callerIndex+")","Setting High Priority for downloader: "+index);
			downloaders[index].setPriority(Thread.MAX_PRIORITY);
		}
		// a chunk restored as already complete is not started again
		if(savedChunks!=null && downloaders[index].byteStart>=downloaders[index].byteEnd) {
			downloaders[index].chunkDone=true;
			downloaders[index].finished=true;
		} else downloaders[index].start();
	}
    
    void setContentLength(long contentLengthParam) {
    	this.contentLength=contentLengthParam;
    	
    	if(persistent) TurboDownloadService.database.updateProgress(this);
    }
    
    // saves download info to local db
    public void persistToDb() throws Exception {
		if(!persistent) throw new Exception("Persistence is not enabled");
		dbId=TurboDownloadService.database.insertDownload(this);
	}
    
    // saves the database chunks
    void saveChunks() {
		if(!persistent) throw new UnsupportedOperationException("Persistent Mode not enabled");
		
		long startAddTime=System.currentTimeMillis();
		savedChunks=buildChunkList(false);
		
		if(savedChunks==null || savedChunks.size()<=0) return;
		if(!deferCreate) {
			TurboDownloadService.database.deleteChunks(dbId); // delete old chunks first
			TurboDownloadService.database.insertChunks(dbId,savedChunks);
		}
		TurboDownloadService.database.updateProgress(this);
	}
    
    // set the error message and notify the user
	public void reportError(String message) {
		messageShown=false;
		if(message!=null) {
			// With debugFeatures on, messages pile up with the tag; otherwise the last one replaces
			// the earlier ones.
			if(AppConfig.debugFeatures) errorMessage+="\n"+TAG+":"+message;
			else errorMessage=message;
		}
		if(errorMessage!=null) DialogUtils.logError(TAG,errorMessage);
		if(uiHandler!=null) uiHandler.post(new LogProgressRunnable(this));
	}
	
	// checks the all threads to see they ended correctly
	private synchronized void checkChunkStates() {
        chunkFailed=false;
        
		if(downloaders!=null) {
            // check first the state of all chunk files
            for(int i=0;i<downloaders.length;i++) {
                // if one of the chunks was unable to complete for some reason we reset the state to paused
                if(downloaders!=null && downloaders[i]!=null && downloaders[i].hasFailed() &&
                   status!=DownloadStatus.DOWNLOAD_FAILING) {
                    chunkFailed=true;
                    // When the status is already PAUSING, only chunkFailed is set, so a user pause
                    // is not changed into a failure here.
                    if(status!=DownloadStatus.DOWNLOAD_PAUSING) { // do this only once
                        setStatus(DownloadStatus.DOWNLOAD_FAILING,true);
                        clearPreallocate();
                        pause();   // call the pause method
                        // A null message keeps the current errorMessage and only logs it and
                        // refreshes the UI.
                        reportError(null);
                    }
                    break;
                }
            }
        }

        if(status==DownloadStatus.DOWNLOAD_PAUSING) {
            // we check the status of all started downloader threads

            boolean allDone=false;
            if(downloaders!=null) {
                for(int i=0;i<downloaders.length;i++) {
                    if(downloaders!=null && downloaders[i]!=null) {
                        // The pause is not over while any downloader that has started its next
                        // step is still running.
                        if(!downloaders[i].finished && downloaders[i].startedNext) return;
                        else allDone=true;
                    }
                }
            }
            // if all download threads have stopped
            if(allDone || deferCreate || starting) {
                stopTimer();

                DialogUtils.logDebug(TAG,"Saving Download Chunks");
                // here we save all the downloader chunks to the database (they will be updated)
                if(persistent) {
                	// Chunks are saved before PAUSED is set, so a resume reads the latest offsets
                	// from the db.
                	try { saveChunks(); } catch(Exception e) { DialogUtils.logError(TAG,"Error while saving state: "+e.getMessage()); }
                }

                DialogUtils.logDebug(TAG,"Download is Paused!");
                // we set the status to paused and update notifications/views
                setStatus(DownloadStatus.DOWNLOAD_PAUSED,true);
            }

            // if one of the chunks has failed, set the status to failed and end the file processing
            if(chunkFailed) {
                stopTimer();
                DialogUtils.logDebug(TAG,"Download is Failed so we update Status!");
                setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
            }

        }
        if(status==DownloadStatus.DOWNLOAD_CANCELING) {
        	boolean allDone=false;
        	if(downloaders!=null) {
	        	for(int i=0;i<downloaders.length;i++) {
					if(downloaders!=null && downloaders[i]!=null) {
						// Cancel is complete only when every downloader has finished, acknowledged
						// the cancel and not failed.
						if(!downloaders[i].finished || !downloaders[i].cancelling || downloaders[i].failed) {
							allDone=false;
							break;
						}
						allDone=true;
					}
				}
			}

            if(allDone || deferCreate || starting) {
            	DialogUtils.logDebug(TAG,"Checking Download is Canceled");
				
			    endTimeMs=System.currentTimeMillis();
			    DialogUtils.logDebug(TAG,"Stop timing");
			    
				stopTimer();
				
				normalizeInfiniteSize();
				SettingsActivity.setLastDir(appContext, localDir);


				DialogUtils.logDebug(TAG,"Download "+fileName+" is Canceled!");
				setStatus(DownloadStatus.DOWNLOAD_CANCELED,true);
				// after canceling the download we start deleting the file
			    FileUtils.deleteFileInBackground(getFilePath());
			    reset();
			    return;
            }
        }
        // check here if all chunks have finished and we have left the pause/ suspend state
        boolean allDone=false;

        if(downloaders!=null) {
	        for(int i=0;i<downloaders.length;i++) {
	        	if(downloaders!=null && downloaders[i]!=null) {
	        		// Fallback chunks that have stopped streaming are skipped, since their range
	        		// now belongs to another downloader.
	        		if(downloaders[i].defensiveFallback && !downloaders[i].streaming) continue;
	        		if(!downloaders[i].isCompleted()) {
	        			allDone=false;
	        			break;
	        		}
	        		allDone=true;
	        	}
	        }
        }

        // Completion runs only once: COMPLETED, FINALIZE and every stop or failure state block it
        // from running again.
        if(allDone && status!=DownloadStatus.DOWNLOAD_COMPLETED &&
           status!=DownloadStatus.DOWNLOAD_PAUSED && status!=DownloadStatus.DOWNLOAD_PAUSING &&
           status!=DownloadStatus.DOWNLOAD_CANCELED && status!=DownloadStatus.DOWNLOAD_CANCELING &&
           status!=DownloadStatus.DOWNLOAD_FAILED && status!=DownloadStatus.DOWNLOAD_FAILING &&
            status!=DownloadStatus.DOWNLOAD_FINALIZE) {
        	
        	updateSpeedStats();

            if(isUpload) {
            	// An upload moves to FINALIZE before the commit call, so later ticks do not commit
            	// it a second time.
            	setStatus(DownloadStatus.DOWNLOAD_FINALIZE,false);
            	boolean ret;
            	try {
            		ret=DownloadUtils.instance.commitUpload(context,uiHandler,this,commitFlag);
            	} catch(Exception e) {
            		e.printStackTrace();
            		appendError("Could not commit upload"+e.getMessage());
            		DialogUtils.logError(TAG,errorMessage);
    				setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
            		return;
            	}
            	if(!ret) {
            		appendError("Could not commit upload");
            		DialogUtils.logError(TAG,errorMessage);
    				setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
    				return;
            	}
            }
            // here we merge all downloader chunk files; OkHttp chunks wrote into the file itself

            if(SettingsActivity.isChunkSplittingEnabled(context) && !isUpload && status!=DownloadStatus.DOWNLOAD_FINALIZE &&
               !(downloaders[0] instanceof OkHttpDownloader)) {
            	setStatus(DownloadStatus.DOWNLOAD_FINALIZE,false);
            	mergeChunks();
            }
            // For infinite streams, the final size becomes the bytes actually read.
            if(contentLength==Long.MAX_VALUE) contentLength=totalBytesRead;
            sizeText=FormatUtils.formatFileSize(contentLength)+" / "+FormatUtils.formatFileSize(contentLength);
            
            endTimeMs=System.currentTimeMillis();
            DialogUtils.logDebug(TAG,"Stop timing");
            
			stopTimer();
			
			normalizeInfiniteSize();

            DialogUtils.logDebug(TAG,"Download is Complete!");
            setStatus(DownloadStatus.DOWNLOAD_COMPLETED,true);
            // after completion of file we scan it so that it can be seen by other apps
			if(AppConfig.scanCompletedFiles) FileUtils.scanMediaFile(context,getFilePath());
        } else if(!allDone && status==DownloadStatus.DOWNLOAD_RUNNING &&
				  speedBytesPerSec!=0 &&
				  AppConfig.saveChunksWhileRunning) {
        	// here we continuously update the parts of the file which have been downloaded successfully, in case
        	// there is a crash
            try { saveChunks(); } catch(Exception e) { e.printStackTrace(); }
		}
	}

	// clear file preallocated state
	public void clearPreallocate() {
		preallocating=false;
		
	}

	// (re)starts the timer that updates the download stats
	public void startTimer() {
		// Any running timer is stopped first so only one timer updates the stats.
		stopTimer();
		timerStopped=false;
		if(AppConfig.sharedStatsTimer) TurboDownloadService.startTimeListener();
		else {
			timerThread=new Thread(new TimeListenerRunnable(this));
			timerThread.setPriority(Thread.MIN_PRIORITY);
			timerThread.setName("DownloadTimer:"+fileName);
			timerThread.start();
		}
	}

	// rewrite the size text in cases of infinite stream
	private void normalizeInfiniteSize() {
		if(contentLength==Long.MAX_VALUE) {
			finalSizeText="Inf";
		}
	}

    // updates the progress indicator for each of the chunks
	private void updateProgress() {
		int progress=0;
		long totalRead=0;
		if(downloaders!=null) {
			 for(int i=0;i<downloaders.length;i++) {
				 if(downloaders!=null && downloaders[i]!=null && !downloaders[i].defensiveFallback) {
					 int perc=downloaders[i].getProgressPercent();
					 totalRead+=downloaders[i].getTotalBytesRead();
					 progress+=perc;
					} else if(downloaders[i]==null && savedChunks!=null &&
				  i<savedChunks.size() && savedChunks.get(i)!=null) {
					// For an unstarted slot, progress comes from the saved chunk's read bytes over
					// its length.
					progress+=(int) ((double)savedChunks.get(i).totalBytesRead/(savedChunks.get(i).endBytes-savedChunks.get(i).originalStartBytes)*100.0);
				}
			 }
		}
		if(preallocating) {
			// During preallocation, progress shows allocated bytes; the byte-based value below
			// replaces it whenever downloaders exist and the size is known.
			progressPercent=(int) ((preallocatedBytes*100)/contentLength);
		}
		if(downloaders!=null && contentLength>0) {
			 int currDownloaders=countActiveChunks();
			 progressPercent=(int) (100*totalRead/contentLength);
		}
		onProgressUpdate();
	}
	
	// returns the number of active chunks that can be counted
	private int countActiveChunks(){
		int count=0;
		for(int i=0;i<downloaders.length;i++) {
			if(downloaders==null || downloaders[i]==null) continue;
			if(!downloaders[i].defensiveFallback) count+=1;
		}
		// Never returns 0, so it can be used safely as a divisor.
		return (count==0)?1:count;
	}
	
	// empty method to be overridden by the ui class
	public void onProgressUpdate() {}
	
	// returns the full file path
	public String getFilePath() {
		// A trailing slash is added only when missing; a null localDir gives a path that begins
		// with "null".
		String path=localDir;
		if(localDir!=null && !localDir.endsWith("/")) path+="/";
		path+=fileName;
		// A path of just "/" becomes null, which means there is no file path.
		if(path==null || path.trim().equals("/")) path=null;
		return path;
	}
	
	// *********************************************** Cancel Code ***************************************	
	
	// cancels the current file download
	public synchronized void cancel() {
	 // Cancel does nothing before any downloader exists; each chunk is then stopped on its own
	 // thread.
	 if(downloaders!=null) {
		DialogUtils.logDebug(TAG,"Stopping Download: "+getFilePath());
		setStatus(DownloadStatus.DOWNLOAD_CANCELING,true);
		progressPercent=0;
		for(int i=0;i<downloaders.length;i++) {
			if(downloaders[i]!=null) {
				Thread t=new Thread(new CancelChunkRunnable(this,i));
				t.start();
			}
		}
	 }
	}
	
	// pauses a download
	public synchronized void pause() {
		// stop all downloader chunks first
		setStatus(DownloadStatus.DOWNLOAD_PAUSING,true);
	 	if(downloaders!=null) {
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders[i]!=null) {
					Thread t=new Thread(new PauseChunkRunnable(this,i));
					t.start();
				}
			}
	 	}
    	queued=false;
	}
	
	public void resume() {
		// Chunks and elapsed time are reloaded before RESUMED, because start() reads savedChunks.
		loadFromDb(); // the database has been updated so need to reset the local variables
		setStatus(DownloadStatus.DOWNLOAD_RESUMED,true);
    	start();
	}

	// ****************************************** UI Methods **********************************************	
	// ------------------------------------ Timer related updates ---------------------------------------
	// stops the current timer thread
	protected void stopTimer() {
		 // Notifying the lock wakes a timer waiting on it, so the stop takes effect without
		 // waiting for the sleep to end.
		 synchronized(lock) {
	        	 DialogUtils.logDebug(TAG,"Download Time Listener Stopped");
	        	 timerStopped=true;
	        	 lock.notifyAll();
	         }
	}
	
	// updates the progress, speed, and checks the received chunks
	public void runTimer() {
		// Every tick refreshes progress, speed and chunk states until stopTimer sets timerStopped.
		// A timer that startTimer has replaced stops too, though the flag was reset for the new one.
		while(!timerStopped && timerThread==Thread.currentThread()) {
			tickStats();
			try {
				Thread.sleep(AppConfig.updateIntervalMs);
			} catch(InterruptedException e) {
				DialogUtils.logDebug(TAG,"Could not sleep");
			}
		}
	} 
	
	public void tickStats() {
		 updateProgress(); // download progress (not UI)
		 updateSpeedStats();
		 checkChunkStates();
		 postNotificationUpdate();
		 
		 if(AppConfig.allowSegmentsDetail && SettingsActivity.isShowSegmentsDetail(appContext)) 
			 segmentList=buildChunkList(true);
	}
	
	// post a notification update if notif support is enabled
	private void postNotificationUpdate() {
		if(status==DownloadStatus.DOWNLOAD_RUNNING && totalBytesRead>0  &&
		   AppConfig.customNotificationView && SettingsActivity.isNotifEnabled(context) && notifView!=null) {
			Handler h=new Handler(context.getMainLooper());
			h.post(new UpdateNotificationRunnable(this));
		} 
	}
	
	protected void updateSpeedStats() {
		hasActiveChunks=false;
		hasConnectingChunks=false;
		long totalBytesReadTemp=0;
		long currTime=System.currentTimeMillis();
		int speedupThresh=SettingsActivity.getNumChunks(appContext);
		debugLog=new StringBuilder();
		int currDownloaders=countActiveDownloaders();

		if(downloaders!=null) {
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders!=null && downloaders[i]!=null) {
					long totalBytesReadPerChunk=downloaders[i].getTotalBytesRead();
					totalBytesReadTemp+=totalBytesReadPerChunk;
					
					if(AppConfig.debugFeatures) {
						StringBuilder extra=new StringBuilder("");
						if(downloaders[i].defensiveFallback) extra.append("|A");
						if(downloaders[i].failed) extra.append("|E");
						if(downloaders[i].finished) extra.append("|D");
						if(downloaders[i].streaming) extra.append("|CD");
						if(downloaders[i].connecting) extra.append("|CN");
						if(downloaders[i].chunkDone) extra.append("|F");
						if(downloaders[i].completed) extra.append("|CM");
						if(downloaders[i].seekDone) extra.append("|SC");
						if(downloaders[i].seeking) extra.append("|S");
						extra.append("("+downloaders[i].parentIndex+")");
						debugLog.append(i+""+extra.toString()+": "+downloaders[i].rangeStart+" <<< "+(downloaders[i].rangeStart+totalBytesReadPerChunk)+" <<< "+downloaders[i].byteEnd+" | "+totalBytesReadPerChunk);
						debugLog.append(" ## ");
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
						debugLog.append(formatter.format(new Date(downloaders[i].startTime))+" :: "+formatter.format(new Date(downloaders[i].endTime)));
						debugLog.append("\n");
					}
					int start=0,end=0;
					if(contentLength>0) {
						// Each chunk is drawn on a 50-cell bar; a chunk starting at 250 of 1000
						// begins at cell 12.
						start=(int) (50*downloaders[i].rangeStart/contentLength);
						end=(int) (50*(downloaders[i].rangeStart+totalBytesReadPerChunk)/contentLength);
					}
					StringBuilder set=new StringBuilder();
					for(int j=0;j<50;j++) {
						if(j<start || j>end) set.append("_");
						else set.append("-");
					}
					debugLog.append(set.toString()+"\n");
					if(!downloaders[i].chunkDone && !downloaders[i].seekDone &&
							downloaders[i].seeking && !downloaders[i].failed)
						hasActiveChunks=true;
					if(((i==0 && sequentialMode) || !sequentialMode) && 
							!downloaders[i].chunkDone && downloaders[i].connecting &&
							!downloaders[i].streaming && !downloaders[i].failed)
						hasConnectingChunks=true;
				} else if(downloaders[i]==null && savedChunks!=null &&
						i<savedChunks.size() && savedChunks.get(i)!=null) {
					totalBytesReadTemp+=savedChunks.get(i).totalBytesRead;
				}
			} 
		}
		
		totalBytesRead=totalBytesReadTemp;
		DialogUtils.logDebug(TAG,"UpdateSpeed, Total Bytes Read: "+totalBytesRead);
		// Elapsed time includes time saved from earlier sessions, so speed and eta stay correct
		// across resumes.
		elapsedMs=currTime-startTimeMs+savedElapsedMs;
		elapsedText=FormatUtils.formatDuration(elapsedMs, 1.0);
		if(SettingsActivity.getSpeedMode(context)==1) 
			 instantSpeed=(long)((double)(totalBytesRead-lastSpeedSampleBytes)/(double)(elapsedMs-lastSpeedSampleMs)*1000.0);
		speedBytesPerSec=(long)((double)totalBytesRead/(double)elapsedMs*1000.0);
		
		// The sample point moves after 11 s, or when elapsed time went backwards after a restart.
		if(elapsedMs-lastSpeedSampleMs>11000 || elapsedMs-lastSpeedSampleMs<0) {
			lastSpeedSampleMs=elapsedMs;
			lastSpeedSampleBytes=totalBytesRead;
		}
		
		if(speedBytesPerSec<=0 || (contentLength-totalBytesRead)<=0) {
			etaSeconds=0;
			etaText="";
		} else {
			if(contentLength==Long.MAX_VALUE) {
				// The eta is in ms: remaining bytes / bytes per sec * 1000, so 1,000,000 bytes
				// left at 100,000 B/s gives 10,000.
				etaSeconds=(long)((contentLength-totalBytesRead)/speedBytesPerSec*1000.0);
				etaText="Indeterminate";
			} else {
				etaSeconds=(long)((contentLength-totalBytesRead)/speedBytesPerSec*1000.0);
				etaText=FormatUtils.formatDuration(etaSeconds,1.0);
			}
		}
		
		if(SettingsActivity.getSpeedMode(context)==1) speedBytesPerSec=instantSpeed;
		if(speedBytesPerSec==0) {
		}
		
		String speedTmp=FormatUtils.formatFileSize((long)speedBytesPerSec);
		if(speedTmp.equals("")) speedTmp="0B";
		speedText=speedTmp+"/sec";
		if(AppConfig.showConnectionCount) {
			if(currDownloaders>1) speedText+=(" (x"+currDownloaders+")");
		}
		
		String contentLengthtext=FormatUtils.formatFileSize(contentLength);
		if(contentLength==Long.MAX_VALUE) contentLengthtext="Inf";
		sizeText=FormatUtils.formatFileSize(totalBytesRead)+" / "+contentLengthtext;
		
		if((status==DownloadStatus.DOWNLOAD_RUNNING && (hasActiveChunks ||
				hasConnectingChunks || preallocating)) ||
			status==DownloadStatus.DOWNLOAD_CANCELING || status==DownloadStatus.DOWNLOAD_PAUSING) {
			
			// 104857600 is 100*1024*1024 bytes, the 100 MB limit for largeFile.
			if(contentLength>=104857600L && contentLength!=Long.MAX_VALUE) {
				sizeText="Large File\n"+contentLengthtext;
				largeFile=true;
			}
			speedText="Please Wait, ";
			if(status==DownloadStatus.DOWNLOAD_CANCELING) {
				speedText+="Canceling";
				etaText="--:--";
			} else if(status==DownloadStatus.DOWNLOAD_PAUSING) {
				speedText+="Pausing";
				etaText="--:--";
			} else if(!hasActiveChunks && !preallocating) {
				DialogUtils.logDebug(speedTmp, "Connecting, status"+status);
				speedText+="Connecting";
				etaText="--:--";
			} else {
				DialogUtils.logDebug(speedTmp, "Preparing, status"+status);
				if(largeFile) speedText+="Large File ";
				speedText+="Allocating Space";
				etaText="--:--";
			} 
			// spinnerTick%4 picks 0 to 3 dots, so the text cycles every four ticks.
			speedText+=(new String("...").substring(0, spinnerTick%4));
			spinnerTick++;
		}
		if(AppConfig.debugFeatures) speedText+=" - status "+status;
	}
	
	public int countActiveDownloaders() {
		int currDownloaders=0;
		if(downloaders!=null) {
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders==null || downloaders[i]==null) continue;
				if(!downloaders[i].chunkDone && downloaders[i].startedNext && !downloaders[i].failed &&
				   downloaders[i].streaming && !downloaders[i].defensiveFallback) currDownloaders+=1;
			}
		}
		return currDownloaders;
	}
	
	// ******************************************** Status Methods *******************************************
	// --------------------------------------- Status Update Calls ---------------------------------------
	// changes the status associated with file and updates the view, starts new downloads if needed
	public void setStatus(DownloadStatus currStatus, boolean uiEvent) {
		String typeStr="Download ";
		if(isUpload) typeStr="Upload ";
		DialogUtils.logDebug(TAG,"Update Status: "+fileName+" from "+status+" to "+currStatus);
		String typeMessage="";
		// Every move to FAILED adds a retry and stores it in the TRIALS field, including failures
		// found during pausing.
		if(currStatus==DownloadStatus.DOWNLOAD_FAILED) {
			autoRetryTrials++;
			TurboDownloadService.database.updateField(this,"TRIALS",autoRetryTrials+"");
		}
		
		if(currStatus==DownloadStatus.DOWNLOAD_QUEUED) {
			typeMessage=typeStr+"Queued: ";
			queued=true;
		} else if(currStatus==DownloadStatus.DOWNLOAD_RUNNING) {
		 	typeMessage=typeStr+"Started: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_FAILED || currStatus==DownloadStatus.DOWNLOAD_FAILING) {
			typeMessage=typeStr+"Failed: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_RESUMED) {
			typeMessage=typeStr+"Resume: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_COMPLETED) {
			typeMessage=typeStr+"Finished: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_CANCELED) {
			typeMessage=typeStr+"Canceled: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_CANCELING) {
			typeMessage=typeStr+"Canceling: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_PAUSED) {
			typeMessage=typeStr+"Paused: ";
		} else if(currStatus==DownloadStatus.DOWNLOAD_NULL) {
			if(persistent) TurboDownloadService.database.updateStatus(this, currStatus.ordinal());
			return; // don't update this
		}
		
		// A persistent download gets its db row on the first status change, before the status is
		// written.
		if(dbId==-1 && persistent) {
			try {
				persistToDb();
			} catch(Exception e) {
				e.printStackTrace();
			} // creates new db entry for download session and update dbId
		}
		
		// The status is set before the notification and the delete check, since both read the
		// field rather than the argument.
		status=currStatus;
		// shows a notification corresponding to the status
		if(uiEvent && SettingsActivity.isNotifEnabled(context)) {
			if((currStatus==DownloadStatus.DOWNLOAD_RUNNING ||
					currStatus==DownloadStatus.DOWNLOAD_COMPLETED || 
					currStatus==DownloadStatus.DOWNLOAD_FAILED) && 
					(!SettingsActivity.isNotifStartedEnabled(context) && currStatus==DownloadStatus.DOWNLOAD_RUNNING || 
					 !SettingsActivity.isNotifCompletedEnabled(context) && currStatus==DownloadStatus.DOWNLOAD_COMPLETED || 
					 !SettingsActivity.isNotifFailedEnabled(context) && currStatus==DownloadStatus.DOWNLOAD_FAILED)) {
				// When the matching started, completed or failed alert is turned off, the
				// notification is still updated, but without sound, vibration or lights.
				showNotification(typeMessage,false,true,false,false,false);
			} else {
				showNotification(typeMessage,false,true,true,true,true);
			}
		}
		if(persistent) TurboDownloadService.database.updateStatus(this, currStatus.ordinal());
		
		deleteFinishedFile();
		
		// if using the auto retry schedule tasks here for retry
		if(SettingsActivity.isAutoRetryOnInterval(context)) {
			if(currStatus==DownloadStatus.DOWNLOAD_PAUSED ||
			   currStatus==DownloadStatus.DOWNLOAD_QUEUED) {
				if(SettingsActivity.isAutoRetryIncludePausedAndQueued(context)) {
					DownloadUtils.scheduleRetryAlarm(context);
				}
			} else if(currStatus==DownloadStatus.DOWNLOAD_FAILED) {
				DownloadUtils.scheduleRetryAlarm(context);
			}
		}
		// Every status change checks the queue; checkNext acts only on stop, failure and
		// completion states.
		checkNext(); // check and start next download if any
	}
	

	// deletes the file on disk when the download is stopped or failed
	private void deleteFinishedFile() {
	 // deleteFileOnStop also deletes a completed or paused file, not only a failed one.
	 if((status==DownloadStatus.DOWNLOAD_FAILED || status==DownloadStatus.DOWNLOAD_CANCELED || status==DownloadStatus.DOWNLOAD_COMPLETED ||
	 status==DownloadStatus.DOWNLOAD_PAUSED) && deleteFileOnStop) {
		FileUtils.deleteFileInBackground(getFilePath());
		fileRemoved=true;
	 }
	}
	
	// this method starts the next download when 
	// the current one has completed, canceled, failed or paused
	protected void checkNext() {
		 DialogUtils.logDebug(TAG,"CheckNext: "+fileName+" status = "+status);
		 
		 if(status==DownloadStatus.DOWNLOAD_FAILED || status==DownloadStatus.DOWNLOAD_CANCELED || status==DownloadStatus.DOWNLOAD_COMPLETED || 
		 status==DownloadStatus.DOWNLOAD_PAUSED || status==DownloadStatus.DOWNLOAD_FAILING || status==DownloadStatus.DOWNLOAD_CANCELING) {
			 DialogUtils.logDebug(TAG,"urlPath = "+url+", filebasename = "+fileName);
			 TurboDownloadService.startDownloadAsync(this,autoRetry);
		}
	}

   // ******************************************* Notification Methods *******************************************

	// Download classes normally run in their own thread, so we use a Handler
	// to post the update to the UI 
	protected void postNotification(String message,boolean setPending, boolean updateUiEnabled,boolean enableSound,boolean enableVibration,boolean enableFlashing) {
		if(uiHandler==null) return;
		uiHandler.post(new InvokeDownloadRunnable(this,message,setPending,updateUiEnabled,enableSound,enableVibration,enableFlashing));
	}
	
	// shows a notification based on download status
	protected void showNotification(String message,boolean setPending, boolean updateUiEnabled,boolean enableSound,boolean enableVibration,boolean enableFlashing) {
		if(!(status==DownloadStatus.DOWNLOAD_RUNNING || 
			 status==DownloadStatus.DOWNLOAD_FAILED || 
			 status==DownloadStatus.DOWNLOAD_FAILING || 
			 status==DownloadStatus.DOWNLOAD_COMPLETED || 
			 status==DownloadStatus.DOWNLOAD_CANCELED || 
			 status==DownloadStatus.DOWNLOAD_RESUMED || 
			 status==DownloadStatus.DOWNLOAD_PAUSED)) 
			return;
		
		Intent notificationIntent=new Intent(appContext, AppConfig.notificationActivityClass);
		
		// One shared notification id is used unless multi-notif is on, in which case each download
		// uses its dbId.
		notifId=AppConfig.notificationId;
		if(SettingsActivity.isMultiNotif(appContext)) notifId=dbId; 
		boolean setDeleteOnDismiss=SettingsActivity.isMultiNotif(appContext);
		if(status==DownloadStatus.DOWNLOAD_RUNNING || status==DownloadStatus.DOWNLOAD_QUEUED) setDeleteOnDismiss=false;
		else if(status==DownloadStatus.DOWNLOAD_COMPLETED ||
				status==DownloadStatus.DOWNLOAD_FAILED ||
				status==DownloadStatus.DOWNLOAD_FAILING ||
				status==DownloadStatus.DOWNLOAD_CANCELED)
			setDeleteOnDismiss=true;
		
		message+=fileName;
		if(status==DownloadStatus.DOWNLOAD_FAILED || status==DownloadStatus.DOWNLOAD_FAILING) message+=", Error: "+errorMessage;
		// Cancel, and a pause without a chunk failure, remove the notification; a pause caused by
		// a failure shows nothing.
		if(!AppConfig.keepNotificationOnStop &&(status==DownloadStatus.DOWNLOAD_CANCELED ||
										(status==DownloadStatus.DOWNLOAD_PAUSED && !chunkFailed))) 
			 NotificationHelper.cancelNotification(appContext, notifId);
		else if(status==DownloadStatus.DOWNLOAD_PAUSED && chunkFailed) return;
		else {
			int icon=AppConfig.defaultIconRes;
			int notifIcon=AppConfig.downloadRowIcon;
			if(isUpload) {
				icon=AppConfig.uploadIcon;
				notifIcon=AppConfig.uploadRowIcon;
			}
			if(status==DownloadStatus.DOWNLOAD_RUNNING) {
				icon=AppConfig.defaultIconRes;
				notifIcon=AppConfig.downloadRowIcon;
				if(isUpload) {
					icon=AppConfig.uploadIcon;
					notifIcon=AppConfig.uploadRowIcon;
				}
			} else if(status==DownloadStatus.DOWNLOAD_FAILED || 
					  status==DownloadStatus.DOWNLOAD_FAILING) {
				icon=AppConfig.failedIcon;
				notifIcon=AppConfig.failedRowIcon;
				if(isUpload) {
					icon=AppConfig.uploadFailedIcon;
					notifIcon=AppConfig.uploadFailedRowIcon;
				}
			} else if(status==DownloadStatus.DOWNLOAD_COMPLETED) {
				icon=AppConfig.completedIcon;
				notifIcon=AppConfig.completedRowIcon;
				if(isUpload) {
					icon=AppConfig.uploadCompletedIcon;
					notifIcon=AppConfig.uploadCompletedRowIcon;
				}
			} 
			if(SettingsActivity.isNotifEnabled(appContext)) { 
				if(AppConfig.customNotificationView) {
					int rowView=LayoutIds.download_notif_row;
					if(isUpload) rowView=LayoutIds.upload_notif_row;
					// The custom view is built once, and again on resume; later calls only update
					// the parts that change.
					if(notifView==null || status==DownloadStatus.DOWNLOAD_RESUMED) {
						notifView=new RemoteViews(context.getPackageName(),rowView);
						notifView.setImageViewResource(ViewIds.FILE_TYPE, notifIcon);
						notifView.setProgressBar(ViewIds.FILE_PROGRESS, 100, 0, true);
						notifView.setTextViewText(ViewIds.FILE_NAME, fileName);
						if(SettingsActivity.isPreallocateFileSize(context))
							notifView.setTextViewText(ViewIds.FILE_SIZE, "Allocating Space");
						
							DialogUtils.logDebug(TAG,"Generating notif icon");
							String mimeType=AppHolder.mimeTypes.getMimeType(getExtension(),false);
							Drawable d=ImageLoader.getFileIcon(context, new File(localDir+"/"+fileName), 
															   mimeType);
							if(d!=null) {
								// The icon is assumed to be a BitmapDrawable; any other drawable
								// type throws here.
								Bitmap b=((BitmapDrawable) d).getBitmap();
						        notifView.setImageViewBitmap(ViewIds.FILE_ICON, b);
							}
					}
					if(status==DownloadStatus.DOWNLOAD_COMPLETED) {
						notifView.setProgressBar(ViewIds.FILE_PROGRESS, 100, 100, false);
						String size=FormatUtils.formatFileSize(contentLength);
						if(contentLength==Long.MAX_VALUE) size="Inf";
						notifView.setTextViewText(ViewIds.FILE_NAME, fileName);
						notifView.setTextViewText(ViewIds.FILE_SIZE, size);
						notifView.setTextViewText(ViewIds.FILE_TIME, elapsedText);
						notifView.setImageViewResource(ViewIds.FILE_TYPE, notifIcon);
						Intent viewIntent=new Intent(android.content.Intent.ACTION_VIEW);
						String filePath=localDir+"/"+fileName;
						File f=new File(filePath);
						viewIntent.setDataAndType(Uri.fromFile(f), AppHolder.mimeTypes.getMimeType(getExtension(),false));
						PendingIntent.getActivity(context, 0, viewIntent,0);
						if(SettingsActivity.getNotificationOpenMode(context)!=1 &&
						   AppConfig.openFileFromNotification && SettingsActivity.getNotificationOpenMode(context)==2)
							notificationIntent=viewIntent;
						DialogUtils.logDebug(TAG,"Generating notif thumbnail");
						AppHolder.mimeTypes.getMimeType(getExtension(),false);
						if(SettingsActivity.isThumbnailNotifEnabled(context) && 
						  (FileUtils.isVideoFile(fileName)||FileUtils.isImageFile(fileName))) {
							Bitmap b=ImageLoader.loadThumbnail(localDir+"/"+fileName, true);
							notifView.setImageViewBitmap(ViewIds.FILE_ICON, b);
						}
					} else if(status==DownloadStatus.DOWNLOAD_FAILED ||
							   status==DownloadStatus.DOWNLOAD_FAILING) {
						notifView.setImageViewResource(ViewIds.FILE_TYPE, notifIcon);
						notifView.setProgressBar(ViewIds.FILE_PROGRESS, 100, progressPercent,false);
					} else if(status==DownloadStatus.DOWNLOAD_RUNNING) {
						notifView.setImageViewResource(ViewIds.FILE_TYPE, notifIcon);
					} 
				} 
				boolean sound=(enableSound && SettingsActivity.isSoundNotifEnabled(appContext) &&
							  ((status==DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompletedEnabled(appContext)) ||
							  (status==DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailedEnabled(appContext)) ||
							  (status==DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStartedEnabled(appContext))));
				boolean vibrate=(enableVibration && SettingsActivity.isVibrationNotifEnabled(appContext) &&
								((status==DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompletedEnabled(appContext)) ||
								(status==DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailedEnabled(appContext)) || 
								(status==DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStartedEnabled(appContext))));
				int color=Color.BLUE;
				enableFlashing=(enableFlashing && SettingsActivity.isLightsNotifEnabled(appContext) &&
							   ((status==DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompletedEnabled(appContext)) ||
							   (status==DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailedEnabled(appContext)) ||
							   (status==DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStartedEnabled(appContext))));
				if(enableFlashing) {
					if(status==DownloadStatus.DOWNLOAD_COMPLETED) {
						color=Color.BLUE;
						enableFlashing=true;
					} else if(status==DownloadStatus.DOWNLOAD_FAILED) {
						color=Color.RED;
						enableFlashing=true;
					} else if(status==DownloadStatus.DOWNLOAD_RUNNING) {
						color=Color.GREEN;
						enableFlashing=true;
					}
				}
				// The notification is posted from a low-priority thread so thumbnail and icon work
				// stays off the caller.
				Thread t=new Thread(new AssignAndRunRunnable(this,message,
						   notificationIntent,icon,sound,setDeleteOnDismiss,setPending,
						   updateUiEnabled,vibrate,enableFlashing,color));
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			}
		}
		// show a toast if enabled
		if(status==DownloadStatus.DOWNLOAD_COMPLETED && context!=null && 
		   AppConfig.showCompletedToast) {
			String suffix=isUpload?AppConfig.uploadToastSuffix:"";
			String toastMessage=finalSizeText+" transferred in "+FormatUtils.formatDuration(endTimeMs-startTimeMs, 1.0)+suffix;
			if(SettingsActivity.isShowDownloadProgress(context))
				NotificationHelper.showToast(context, toastMessage);
		}
	}
	
	private String getExtension() {
		String ext="";
		int index=fileName.lastIndexOf(".");
		if(index>=0) return fileName.substring(index);
		return ext;
	}

	// ******************************************* Content Length ***********************************************
	// --------------------------------------- Content Length Calls ---------------------------------------
	// fetches the file length in bytes
	protected long fetchContentLength() throws Exception {
		long ret=0;
		// Upload length is never fetched from the server; getUploadLength always returns -1.
		if(!isUpload) ret=getDownloadLength();
		else ret=getUploadLength();
		return ret;
	}

	
	protected long getUploadLength() {
		DialogUtils.logDebug(TAG,"getContentLengthUpload start");
		return -1;
	}
	
	// fetches the content length of the file from the server
	protected long getDownloadLength() throws Exception {
		DialogUtils.logDebug(TAG,"getContentLengthDownload Start");
		long length=0;
		DialogUtils.logDebug(TAG,"getContentLengthDownload url="+url);
		boolean useAltUrl=false;
		try {
			length=DownloadUtils.fetchContentLength(appContext,this);
		} catch(Exception e) {
			e.printStackTrace();
			if(AppConfig.enableAltUrl && altUrl!=null && !altUrl.equals("")) {
				DialogUtils.logError(TAG,"getContentLengthDownload Error: "+e.getMessage()
									+" Attempting fresh url");
				useAltUrl=true;
				length=getAltContentLength();
			} else throw new Exception(e);
		}
		
		// retry with the alternate url if no size was returned
		if(!useAltUrl && length<=0 && altUrl!=null && !altUrl.equals("")) {
			DialogUtils.logDebug(TAG, "getContentLengthDownload Size: "+length+
					" Attempting fresh url");
			length=getAltContentLength();
		}
		
		DialogUtils.logDebug(TAG,"getContentLengthDownload Size="+length);
		DialogUtils.logDebug(TAG,"getContentLengthDownload end");
		return length;
	}

	// attempt to fetch the length from the alternate url if the previous one has failed
	private long getAltContentLength() throws Exception {
		long length=0;
		DialogUtils.logDebug(TAG,"getContentLengthAlt start enable_alt_url = "+
							 AppConfig.enableAltUrl);
		
		if(AppConfig.enableAltUrl) {
			DialogUtils.logDebug(TAG,"getContentLengthAlt urlPathAlt = "+altUrl);
			// Using the alternate URL replaces url for the rest of the download.
			url=altUrl;
			
			try {
				length=DownloadUtils.instance.fetchContentLength(appContext,this);
			} catch(Exception e) {
				e.printStackTrace();
				DialogUtils.logError(TAG,"getContentLengthAlt Error: "+e.getMessage());
				throw new Exception(e);
			} 
			DialogUtils.logDebug(TAG,"getContentLengthAlt End");
		} 
		return length;
	}
	
	// *********************************************** Misc ***************************************
	// ------------------------------------------ Misc Calls --------------------------------------------
	// resets the state of a completed/failed download to allow it to be restarted cleanly
	public void reset() {
		errorMessage=null;
		stallCounter=0;
		lastResponseError="";
		lastResponse="";
		startingNext=false;
		allStarted=false;
		autoRetryTrials=0;
		progressPercent=0;
		savedChunks=null; 
		// Chunks are deleted in the db as well as in memory, so a restart does not pick up old
		// offsets.
		TurboDownloadService.database.deleteChunks(dbId); // clear all the downloader chunks for file
		// Uploads without multi-chunk support always run as a single stream.
		if(isUpload && !AppConfig.multiChunkUpload) normalMode=true;
		if(!normalMode) maxDownloaders=SettingsActivity.getNumChunks(appContext);
		else maxDownloaders=1;

		downloaders=null;
		elapsedMs=0;
		lastSpeedSampleMs=0;
		savedElapsedMs=0;
		totalBytesRead=0;
		lastSpeedSampleBytes=0;
		notification=null;
		notifView=null;
		busy=false;
		cancelFlag=false;
		
		TurboDownloadService.database.resetDownload(this); // clears the state in the db cause we have a completely new download
	}
	
	// resets the current downloader object from the values in the db
	public void loadFromDb() {
		if(persistent) { 
			savedChunks=TurboDownloadService.database.getChunks(dbId);
			if((status==DownloadStatus.DOWNLOAD_PAUSED || 
				status==DownloadStatus.DOWNLOAD_FAILED) && savedChunks!=null) {
				// A paused or failed download resumes with as many downloaders as it had saved
				// chunks.
				maxDownloaders=savedChunks.size();
			}
			savedElapsedMs=TurboDownloadService.database.getTimeElapsed(this.dbId);
		}
	}
	
	// ========================================= Core Methods =====================================================
	// --------------------------------- Downloader Chunk Methods -------------------------------------------------

	// called when a downloader has started
	public synchronized void onDownloaderStarted(int parentIndex,int currIndex) {
		// The first branch marks all downloaders started early once the first chunk is smaller
		// than multiChunkThresholdBytes, which lets splitting begin without a sequential chain.
		DialogUtils.logDebug(TAG,"downloaderHasStarted, index= "+parentIndex+
							     ", parentDownloaderIndex="+currIndex);
		
		if(AppConfig.enableMultiChunkThreshold && parentIndex>0 &&
		   (downloaders[0].byteEnd-downloaders[0].rangeStart)<AppConfig.multiChunkThresholdBytes && currIndex!=-1) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+parentIndex+")","downloaderHasStarted, enableMultiChunkThreshold, All Downloaders Started: "+allStarted);
			allStarted=true;
		} else if(parentIndex+1<maxDownloaders && parentIndex+1<downloaders.length && sequentialMode && !startingNext) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+parentIndex+")","downloaderHasStarted, Starting next Downloader: "
					+(parentIndex+1));
			startDownloader(parentIndex+1,-1,parentIndex);
		} else {
			allStarted=true;		
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+parentIndex+")","downloaderHasStarted, All Downloaders Started: "+
								allStarted);
		}
	}
	
	// ends the threads overlapping/ out of range
	public void abortOverlapping(int i) {
		// When downloader i has taken over a range, every other downloader whose end falls inside
		// i's range is either stopped or trimmed.
		for(int k=0;k<downloaders.length;k++) {
		
			if(downloaders[k]==null || k==i) continue;
			
			if(downloaders[k].byteEnd>=downloaders[i].rangeStart && downloaders[k].byteEnd <=downloaders[i].byteEnd) {
				
				// A downloader that starts at or after i's start lies wholly inside i's range, so
				// it is stopped and flagged as defensive fallback.
				if(downloaders[i].rangeStart-1<downloaders[k].rangeStart) {
					DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+i+")","setting force abort Downloader(" + k + ")");
					downloaders[k].defensiveFallback=true;
					downloaders[k].setQuit(true);
	        	} else {
	        		// A downloader that starts before i keeps its head; its end is moved to one
	        		// byte before i's start, so 0..1000 against i starting at 800 becomes 0..799.
	        		downloaders[k].setByteEnd(downloaders[i].rangeStart-1);
	        		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+i+")","setting bytesEnd of Downloader(" + k + ") = " + downloaders[k].byteEnd);
					// After trimming, a fallback downloader that has already read up to its new
					// end counts as completed.
					if(downloaders[k].defensiveFallback && (downloaders[k].rangeStart+downloaders[k].getTotalBytesRead())>=downloaders[k].byteEnd)
						downloaders[k].completed=true;
	            }
			}
		}
	}
	
	// called when one of the downloader chunks has finished
	public synchronized void onDownloaderCompleted(int downloaderIndex) {
		// Synchronized so that the split choice, the array resize and the start of the new
		// downloader happen as one step against the other downloader callbacks.
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted index = "+downloaderIndex);
		if(AppConfig.compactFinishedChunks) {
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders!=null && downloaders[i]!=null && !downloaders[i].failed && !downloaders[i].defensiveFallback) {
					// With compactFinishedChunks set, a downloader that begins exactly where the finished
					// one ended takes over its start and byte count, so the two ranges become one.
					if(downloaders[i].byteStart==downloaders[downloaderIndex].byteEnd) {
						downloaders[i].rangeStart=downloaders[downloaderIndex].rangeStart;
						downloaders[i].setTotalBytesRead(downloaders[downloaderIndex].getTotalBytesRead());
						DialogUtils.logDebug(Download.TAG,"downloaderHasCompleted, Setting totalBytesRead="+totalBytesRead);
					}
				}
			}
		}
		
		int currDownloaders=countActiveDownloaders();
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted currDownloaders = "+currDownloaders);
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")"," allDownloadersStarted = "+allStarted+", TurboMode = "+SettingsActivity.isTurboModeEnabled(appContext));
		int chunkToSplit=getChunkToSplit(downloaderIndex);
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted chunkToSplit = "+chunkToSplit);
		if(chunkToSplit<0) {
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted exiting chunkToSplit = "+chunkToSplit);
			return;	
		} 
		
		// if we are enforcing the content size for multiple chunks we delete the existing downloader
		// from the list
		int size=-1;
		if(AppConfig.compactFinishedChunks) {
			// In this mode the finished slot is removed, and the new downloader goes into the
			// reserved slot returned by compactDownloaders.
			size=compactDownloaders(downloaderIndex,chunkToSplit);
			chunkToSplit=size-1;
			// downloaderIndex is cleared to -1 here, and from this point it is passed only as the
			// caller index.
			downloaderIndex=-1;
		} else {
			// Otherwise the array grows by one and the new downloader takes the last slot.
			downloaders=(Downloader[]) FormatUtils.resizeArray(downloaders,downloaders.length+1);
			DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted increasing Downloaders size to = "+downloaders.length);
			size=downloaders.length-1;
		}
		
		DialogUtils.logDebug(TAG+":"+Downloader.TAG+"("+downloaderIndex+")","downloaderHasCompleted Creating new Downloader: "+size);
		// we start a new downloader
		if(size>-1) startDownloader(size,chunkToSplit,downloaderIndex);
	}
	
	public void mergeChunks() {
		if(downloaders!=null) {
			ArrayList<Downloader> tmpList=new ArrayList<Downloader>();
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders[i]!=null) tmpList.add(downloaders[i]);
			}
			Collections.sort(tmpList,new DownloaderStartComparator());
			Iterator<Downloader> iterator=tmpList.iterator();
			// The target file is removed before the chunk files are appended to it in id order.
			if((new File(getFilePath())).delete()) DialogUtils.logError(TAG,"Could not delete file:"+getFilePath()); // delete file
			
			long startTime=System.currentTimeMillis();
			while(iterator.hasNext()) {
				Downloader currDownloader=iterator.next();
				try {
					DialogUtils.logDebug(TAG,"Merging File: "+currDownloader.filePath);
					// Each chunk file is copied from offset 0 for its totalBytesRead bytes, and the
					// chunk file is deleted in the background afterwards.
					FileUtils.copyFileRange(currDownloader.filePath, 0, currDownloader.totalBytesRead,
										    getFilePath());
					FileUtils.deleteFileInBackground(currDownloader.filePath);
				} catch (IOException e) {
					// A chunk that fails to copy is logged and skipped, and merging goes on with
					// the rest.
					e.printStackTrace();
				}
			}
			long totalTime=System.currentTimeMillis()-startTime;
			String time=FormatUtils.formatDuration(totalTime, 1.0);
			DialogUtils.logDebug(TAG,"Time to Merge files: "+time);
		}
	}
	
	/**
	 * Adjacent downloaders, sorted by DownloaderStartComparator, are folded into saved chunks:
	 * finished chunks are summed into the next entry, so the list is shorter than the downloader
	 * array after splits.
	 */
	public ArrayList buildChunkList(boolean activeOnly) {
		if(downloaders!=null) {
			ArrayList<Downloader> tmpList=new ArrayList<Downloader>();
			for(int i=0;i<downloaders.length;i++) {
				if(downloaders[i]!=null && (downloaders[i].streaming || !activeOnly)) tmpList.add(downloaders[i]);
			}
			Collections.sort(tmpList,new DownloaderStartComparator());
			ArrayList<Chunk> tmp=new ArrayList<Chunk>();
			Iterator iterator=tmpList.iterator();
			long totalBytesRead=0,inOriginalStartBytes=-1;
			while(iterator.hasNext()) {
				Downloader currDownloader=(Downloader) iterator.next();
				// Zero-length ranges carry no data and are left out of the saved list.
				if(currDownloader.byteEnd==currDownloader.byteStart) continue;
				long inOriginalBytes=currDownloader.byteStart;
				long inOriginalEnd=currDownloader.byteEnd;
				// if there was a previously merged set of downloaders add this one
				totalBytesRead+=currDownloader.getTotalBytesRead();
				// The first downloader of a merged run supplies the chunk's original start; -1
				// marks that no run is open.
				if(inOriginalStartBytes==-1) inOriginalStartBytes=currDownloader.rangeStart;
				// a finished chunk is merged with the next one unless it is the last
				if(currDownloader.chunkDone && (currDownloader.rangeStart+currDownloader.getTotalBytesRead()>=currDownloader.byteEnd) &&
						iterator.hasNext()) continue; // skip this chunk
				tmp.add(new Chunk(inOriginalBytes,inOriginalEnd,totalBytesRead,inOriginalStartBytes)); // save the combined chunk
				// The running totals are reset after each saved chunk so the next run starts
				// counting from zero.
				totalBytesRead=0;	
				inOriginalStartBytes=-1;
			}
			return tmp;
		}
		// A null return means no downloaders exist yet; saveChunks treats null and empty the same
		// and saves nothing.
		return null;
	}
	
	// removes a consumed downloader and reserves a slot for the new one,
	// returns the position of the reserved slot
	private int compactDownloaders(int index,int chunk ){
		int pos=0;
		
		Downloader tmp[]=new Downloader[downloaders.length];
		boolean increasedDownloaders=false;
		int newDownloaderPos=-1;
		
		for(int i=0;i<downloaders.length;i++) {
			if(i==index) continue;
			else if(!increasedDownloaders && i==chunk+1) {
				// The reserved slot is placed where chunk+1 was, so the new child sits just after
				// its parent in index order.
				tmp[pos]=null;
				increasedDownloaders=true;
				newDownloaderPos=pos;
				pos++;
			}
			if(downloaders[i]==null || downloaders[i].failed || downloaders[i].defensiveFallback)
				continue;
			tmp[pos]=downloaders[i];
			// Surviving downloaders are given their new position so their own index matches the
			// array slot.
			tmp[pos].chunkIndex=pos;
			pos++;
		}
		downloaders=tmp;
		return newDownloaderPos;
	}

	// chunk to split
	private synchronized int getChunkToSplit(int index) {
		// Returns -1 when no split should happen; the caller then starts no new downloader.
		int chunk=-1;
		int currDownloaders=countActiveDownloaders();
		// Splitting waits until every initial downloader has started, so the initial ranges are
		// never split while they are still being handed out.
		if(!allStarted) {
			DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit Not all downloaders Started, allDownloadersStarted="+
								allStarted);
			return chunk;
		} 
		
		// With turbo mode off, a split happens only once no downloader is actively streaming.
		if(!SettingsActivity.isTurboModeEnabled(appContext) && currDownloaders!=0) {
			DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit Max Turbo disabled, cancel split");
			return chunk;
		}

		// With turbo mode on, the number of streaming downloaders is capped at maxDownloaders.
		if(SettingsActivity.isTurboModeEnabled(appContext) && currDownloaders>=maxDownloaders) {
			DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit Max Turbo Enabled but all downloaders in use, cancel split");
			return chunk;
		}
		
		long maxRange=AppConfig.splitThresholdBytes;
		// With nothing streaming, any range with at least one byte left can be split; otherwise
		// only ranges larger than splitThresholdBytes qualify.
		if(currDownloaders==0) {
			DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit Only one downloader active, setting maxRange=0");
			maxRange=0;
		}
		if(downloaders==null || status!=DownloadStatus.DOWNLOAD_RUNNING) return chunk;
		
		for(int i=0;i<downloaders.length;i++) {
			if(downloaders[i]==null || !downloaders[i].streaming || downloaders[i].completed || downloaders[i].byteStart==downloaders[i].byteEnd) {
				DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit Downloader = " + i + " is not avail for a split");
				continue;
			}
			// Bytes still to read are byteEnd minus start minus bytes read; each candidate that
			// beats maxRange raises it, so the largest remaining range wins.
			long rangeLeft=downloaders[i].byteEnd-downloaders[i].rangeStart-downloaders[i].getTotalBytesRead();
			DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit, i="+i+", rangeLeft="+rangeLeft);
			// A defensive-fallback chunk with any bytes left also qualifies, but only while
			// maxRange still holds its configured value.
			if(rangeLeft>maxRange || 
			   (rangeLeft>0 && 
				maxRange==AppConfig.splitThresholdBytes &&
				downloaders[i].defensiveFallback)) {
				// Open-ended ranges (byteEnd of Long.MAX_VALUE, used for infinite streams) are
				// never split.
				if(downloaders[i].byteEnd!=Long.MAX_VALUE) {
					DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit, Applicable Chunk="+i+", rangeLeft="+rangeLeft);
					maxRange=rangeLeft;
					chunk=i;
				}
			}
		} 
		DialogUtils.logDebug(TAG+":("+index+")","getChunkToSplit, chunk="+chunk+", maxRange="+maxRange);
		
		return chunk;
	}
	
	// called on a failure of a chunk, fails the download if no downloaders are left
	public synchronized void onDownloaderFailed(int index,String message) {
		checkChunkStates();
		// The download fails only when no downloader is still streaming and the status is not
		// already completed or paused.
		if(countActiveDownloaders()==0 && status!=DownloadStatus.DOWNLOAD_COMPLETED &&
		status!=DownloadStatus.DOWNLOAD_PAUSED) {
			DialogUtils.logError(TAG,"downloaderHasFailed, No more downloaders, Download has failed!");
			if(message!=null) appendError(message);
			setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
		} 
	}

	// *********************************************** Misc ***************************************
		// ------------------------------------------ Misc Calls --------------------------------------------
	// returns a string representation of the download
	@Override
	public String toString() {
		String newLine="\n";
		String str="Account = "+account+newLine+"MaxDownloaders = "+
				maxDownloaders+newLine+
				"normalMode = "+normalMode+newLine+
				"status = "+status+newLine+
				"filebasename = "+fileName+newLine+
				"localDir = "+localDir+newLine+
				"urlPath = "+url+newLine+
				"contentLength = "+contentLength+newLine+
				"seqid = "+dbId+newLine+
				"fileID = "+fileId+newLine+
				"thumbnailLink = "+thumbnailLink+newLine+
				"folderID = "+folderId+newLine+
				"folderName = "+folderName+newLine+
				"remoteFileName = "+remoteFileName+newLine+
				"TrashFolder = "+trashFolder+newLine+
				"Deleted = "+deleted+newLine+
				"md5 = "+md5+newLine+
				"Error = "+errorMessage+newLine+
				"Auto Retry Trials = "+autoRetryTrials+newLine+
				"Stall Counter = "+stallCounter+newLine+
				"Auto Retry = "+autoRetry+newLine+
				"Response = "+lastResponse+newLine+
				"Response Error = "+lastResponseError;
		return str;
	}

	public Download findInDb() {
		Download ret=null;
		if(TurboDownloadService.database==null) DialogUtils.logError(TAG,"DB not initialized!");
		else ret=TurboDownloadService.database.getDownloadByFileSeqStr(fileId);
		return ret;
	}

	// true if the first chunk has read more than the configured minimum
	public boolean firstChunkExceedsMin() {
		if(downloaders==null || downloaders[0]==null) return false;
		// The check is a strict greater-than against firstChunkMinBytes on chunk 0's bytes read.
		return (downloaders[0].getTotalBytesRead()>AppConfig.firstChunkMinBytes);
	}
	
	// adds to an existing error message
	public void appendError(String error) {
		if(errorMessage==null) errorMessage="";
		// Same rule as reportError, but a null errorMessage is first made empty so appending never
		// adds the text "null".
		if(AppConfig.debugFeatures) errorMessage+="\n"+TAG+":"+error;
		else errorMessage=error;
	}
	
	public native int createEmptyFileJNI(String filePath, long bytes);
}
