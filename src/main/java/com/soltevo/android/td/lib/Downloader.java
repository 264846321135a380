/*
 * Transfers one byte range of a Download on its own thread, either fetching it into a shared or
 * per-chunk file or posting it from the local file. run() picks the path: a native routine when
 * AppConfig.nativeDownloader is set, otherwise downloadChunk() or upload(). Both Java paths open
 * the connection through DownloadUtils and copy buffer by buffer while quit is false. Progress is
 * kept as totalBytesRead counted from rangeStart, and a chunk counts as complete once rangeStart
 * plus that count reaches byteEnd. Results go back to the owning Download through
 * onDownloaderStarted, onDownloaderCompleted and onDownloaderFailed, and another thread stops a
 * transfer through setQuit().
 */
package com.soltevo.android.td.lib;

import android.annotation.SuppressLint;
import android.content.Context;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Downloader extends Thread {
	/**
	 * Static counter raised by each constructor call and never lowered in this class.
	 */
	public static int downloaderCount = 0;
	public static String TAG = "Downloader"; 
	/**
	 * Per-instance log tag; the constructor appends "(chunkIndex)" so log lines from parallel
	 * chunks can be told apart.
	 */
	public String logPrefix = "Downloader";
	public String uploadTag = "Uploader";
	public String url = ""; 
	public String filePath = ""; 
	/**
	 * Absolute file offset where reading or writing of this range begins.
	 */
	public long byteStart = 0;
	/**
	 * Exclusive end offset of the range; downloadChunk treats Long.MAX_VALUE as an unknown end and
	 * replaces it with the real end when the stream runs out.
	 */
	public long byteEnd = 0;
	/**
	 * Bytes transferred for this range, counted from rangeStart rather than byteStart, so progress
	 * and the completion test both use rangeStart + totalBytesRead.
	 */
	protected long totalBytesRead;
	public int bytesRead;
	public Context context = null;
	/**
	 * Outcome flags: completed means the range is fully covered, chunkDone that this transfer
	 * attempt is over (also after a defensive fallback), finished is set on the way out of a
	 * transfer method, and quit asks the copy loops to stop.
	 */
	public boolean chunkDone = false;
	public boolean completed = false;
	public boolean quit  = false;
	public boolean finished;
	public Download download;
	int bufferSize = 32768;
	/**
	 * Base offset that totalBytesRead is counted from; with part files, the part's offset 0 stands
	 * for rangeStart.
	 */
	public long rangeStart;
	public boolean failed  = false;
	/**
	 * Set by the sequential-mode error paths; while set, the range checks that would mark the
	 * chunk completed are skipped.
	 */
	public boolean defensiveFallback;
	BufferedInputStream inputStream;
	RandomAccessFile outputFile;
	/**
	 * Guards startNextDownloader so the next chunk is launched at most once; it is also set when
	 * that launch doesn't apply.
	 */
	public boolean startedNext = false;
	int chunkIndex = 0;
	private boolean running = false;
	protected boolean cancelling = false;
	private int progressPercent = 0;
	/**
	 * Public phase flags, set as a transfer goes from connecting, through the first seek and
	 * write, to streaming.
	 */
	public boolean seekDone =false;
	public boolean seeking =false;
	public boolean connecting =false;
	public boolean streaming =false;
	public long startTime;
	public long endTime;
	/**
	 * Index of the downloader this one was split from; -1 means none, and the overtaking check
	 * then falls back to chunkIndex - 1.
	 */
	public int parentIndex = -1;
	 /**
	  * Handle to the native transfer; zero means none, and the native getter and setter calls are
	  * skipped.
	  */
	 @SuppressWarnings("unused")
	private long nativeHandle;
	 /**
	  * Connection of downloadChunk, kept in a field; upload() uses a local variable of the same
	  * name instead.
	  */
	 HttpURLConnection connection = null;
	/**
	 * Only stores the range and settings; nothing is opened until run(). The buffer size is also
	 * written to a.t.a_3 when the OkHttp override setting is on.
	 */
	public Downloader(String url, String filePath, Context context, long byteStart, long byteEnd, long totalBytesRead,int bufferSize, int chunkIndex, long rangeStart, Download download ) {
		this.url = url;
		this.filePath = filePath;
		this.context = context;
		this.byteStart = byteStart;
		this.byteEnd = byteEnd;
		this.totalBytesRead = totalBytesRead;
		DialogUtils.logDebug(logPrefix, "Setting totalBytesRead=" + totalBytesRead);
		downloaderCount++;
		logPrefix+="(" + chunkIndex + ")";
		this.chunkIndex = chunkIndex;
		this.bufferSize  = bufferSize;
		if (SettingsActivity.isOkHttpOverrideBufferSize(context)){
			DialogUtils.logDebug(logPrefix, "Setting  OkHttp Segment.SIZE_DEFAULT=" + bufferSize);
			a.t.a_3 = bufferSize;
		}
		this.rangeStart = rangeStart;
		this.download = download;
	}
	 //native methods
	 public native void startDownloadJNI(int chunkIndex, String url, String path, long byteStart, long byteEnd, long totalBytesRead, long rangeStart, int bufferSize, int timeout);
	 public native void stopDownloadJNI(long handle);
	private native long getTotalBytesReadJNI(long nativeHandle);
	/**
	 * In native mode the count is fetched from native code while the chunk is still running; once
	 * completed, or without a handle, the last stored value is returned.
	 */
	public long getTotalBytesRead(){
		if (AppConfig.nativeDownloader && !completed && nativeHandle != 0){
			totalBytesRead = getTotalBytesReadJNI(nativeHandle);
		}
		return totalBytesRead;
	}
	private native void setByteEndJNI(long nativeHandle, long byteEnd);
	/**
	 * Called from another thread to stop the transfer, and flags cancelling only when the download
	 * is in DOWNLOAD_CANCELING. On the Java path it interrupts this thread, blocks the caller for
	 * 7 seconds and, if the transfer still hasn't finished, closes the input stream so a read
	 * blocked on the network ends with an exception.
	 */
	public void setQuit(boolean status) {
		DialogUtils.logDebug(logPrefix, "Setting Quit = " + status);
		this.quit = status;
		if (download.status == DownloadStatus.DOWNLOAD_CANCELING){
			cancelling = true;
		}

		if (AppConfig.nativeDownloader){
			DialogUtils.logDebug(logPrefix, "Interrupting thread JNI");
			stopDownloadJNI(nativeHandle);
		}else{
			DialogUtils.logDebug(logPrefix, "Interrupting thread");
			this.interrupt();
			try {
				Thread.sleep(7000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!finished){
				try {
					if (inputStream != null)inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
	public boolean isCompleted() {
		return completed;
	}
	public int getProgressPercent() {
		// The division is done in double and then truncated. Example: rangeStart 1000, byteEnd
		// 5000, totalBytesRead 1000 gives 1000/4000*100 = 25.
		progressPercent = (int)((double)totalBytesRead/(byteEnd-rangeStart)*100);
		return progressPercent;
	}
	
	/**
	 * Streams bytes byteStart..byteEnd of the local file as the POST body, optionally wrapped in
	 * one multipart part, then reads the server's reply. Flags are reset first so the same object
	 * can be run again.
	 */
	public void upload(){
		cancelling = false;
		chunkDone = false;
		completed = false;
		finished = false;
		HttpURLConnection connection = null;
		RandomAccessFile raf = null;
		BufferedOutputStream out = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****++++++************++++++++++++";
		String disposition = "Content-Disposition: form-data; name=\"file\";" + "filename=\"" + download.getFilePath() + "\"" + lineEnd;

		try {
			DialogUtils.logDebug(uploadTag, "********* Uploading Chunk " +  (chunkIndex+1)  + "/" + download.maxDownloaders + " *********** " );
			URL requestUrl = new URL(url);
			connection = DownloadUtils.openConnection(Download.appContext,requestUrl, download.allowHttps, download.needsCredentials, download.checkHost, chunkIndex == 0, download.isUpload);

			String startBoundary = "";
			String endBoundary = "";
			// Multipart framing: the start is "--boundary", CRLF, the disposition line and a blank
			// line; the end is CRLF and "--boundary--". With multipart off both stay empty and add
			// nothing to the length.
			if (AppConfig.multipartUpload){
				startBoundary = twoHyphens + boundary + lineEnd;
				startBoundary = startBoundary + disposition + lineEnd;
				endBoundary= lineEnd + twoHyphens + boundary + twoHyphens;
			}


			if (AppConfig.chunkedStreaming){
				connection.setChunkedStreamingMode(AppConfig.chunkedStreamingChunkLength);
			}else{
				// The fixed length must equal every byte written: the range plus both boundaries.
				// Example: range 0..1000 with a 60-byte start and a 40-byte end gives 1100.
				try{
					connection.setFixedLengthStreamingMode(byteEnd-byteStart + startBoundary.getBytes().length + endBoundary.getBytes().length);
				}catch (Error e){
					connection.setFixedLengthStreamingMode((int)(byteEnd-byteStart + startBoundary.getBytes().length + endBoundary.getBytes().length) );
				}
			}


			DownloadUtils.instance.configurePost(connection, download);

			// Range headers are only added for multi-thread or resumable uploads.
			if (AppConfig.multiThreadUploads || AppConfig.resumableUploads) DownloadUtils.setRangeHeader(connection, this);

			streaming = false;
			connecting = true;
			connection.connect();

			out = new BufferedOutputStream(connection.getOutputStream());
			DialogUtils.logDebug(uploadTag, "Connected");
			

			if (out == null){

				download.appendError("Empty OutputStream");
				DialogUtils.logError(uploadTag, download.errorMessage);
				failed = true;
				return;
			}else{
				DialogUtils.logDebug(uploadTag, "Got Stream");


					if (AppConfig.multipartUpload){
						out.write(startBoundary.getBytes());
					}


				File filePath = new File(this.filePath);
				raf = new RandomAccessFile(filePath, "r");
				byte[] buffer = new byte[bufferSize];
				bytesRead = 0;

				DialogUtils.logDebug(uploadTag, "Byte Start=" + byteStart);
				DialogUtils.logDebug(uploadTag, "Byte End=" + byteEnd);

				DialogUtils.logDebug(uploadTag, "Starting: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);
				// When the range is already covered, quit skips both copy stages, but the end
				// boundary and the response read still happen.
				if (rangeStart+totalBytesRead >= byteEnd && !defensiveFallback){
					DialogUtils.logDebug(uploadTag, "File Already Uploaded");
					quit = true;
				}

				if (!quit){
					// The first buffer is sent on its own so that startNextDownloader below runs
					// only after data has gone out.
					if (!seeking){
						DialogUtils.logDebug(uploadTag, "Seeking to: " +byteStart + " Start");
						seeking  = true;
						seekDone = false;
						if (!quit){
							raf.seek(byteStart);
							DialogUtils.logDebug(uploadTag, "Start Writing Initial Bytes= " + bytesRead);
							bytesRead = raf.read(buffer, 0, bufferSize);
							out.write(buffer, 0, bytesRead);
							totalBytesRead  +=bytesRead;
							DialogUtils.logDebug(uploadTag, "Initial Bytes wrote=" + bytesRead);
							seeking  = false;
							seekDone = true;
							DialogUtils.logDebug(uploadTag, "Seeking to: " +byteStart + " End");
						}		
					}


					// In sequential mode the next chunk is launched after the first write, and
					// only when the whole content is larger than one buffer; otherwise startedNext
					// is set so no launch is tried later.
					if (!quit && !startedNext && download.sequentialMode && download.contentLength > bufferSize ){
						DialogUtils.logDebug(uploadTag, "Defensive Mode, Started Downloading attempt to start next downloader, Bytes Reads=" + bytesRead);
						startNextDownloader();
					}else{
						startedNext = true;
					}
				}
				
				streaming = true;
				connecting = false;
				
				DialogUtils.logDebug(uploadTag, "Start reading rest of File");
				// Copies until end of file or quit; the range end is enforced by the check below,
				// not by the read size.
				while (!quit) {
					bytesRead = raf.read(buffer, 0, bufferSize);
					if (bytesRead < 0)break;
					out.write(buffer, 0, bytesRead);
					totalBytesRead +=bytesRead;
			

					// Crossing byteEnd clamps the count to the range length and stops. Example:
					// rangeStart 0, byteEnd 1000, count 900 and a 200-byte read gives 1100,
					// clamped to 1000.
					if (rangeStart+totalBytesRead >= byteEnd && !defensiveFallback){
						totalBytesRead = byteEnd - rangeStart;
						DialogUtils.logDebug(Downloader.TAG, "startUpload(), Setting totalBytesRead=" + totalBytesRead);
						quit = true;
					}

				}
				
				if (AppConfig.multipartUpload){
					out.write(endBoundary.getBytes());
				}

				if (out != null){
					out.flush();
				}

			}
			
			// getInputStream waits for the response and throws on an HTTP error status, sending
			// control to the catch that reads the error stream. On success the body is stored in
			// lastResponse and also passed to onDownloadError.
			final BufferedInputStream err= new BufferedInputStream(connection.getInputStream());

			try {
				byte[] b = FileUtils.readStreamToBytes(err);
				String error = new String(b, "UTF-8");
				download.lastResponse += error;
				download.lastResponse += "\n";
				DownloadUtils.instance.onDownloadError(Download.appContext, this, error);
			} catch (IOException e) {
				e.printStackTrace();
			} 


			// Completion is decided only after the server has replied.
			if (rangeStart+totalBytesRead >= byteEnd && !defensiveFallback){
				totalBytesRead = byteEnd - rangeStart;
				DialogUtils.logDebug(uploadTag, "Complete: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);
				completed  = true;
			}

			chunkDone = true;
			DialogUtils.logDebug(uploadTag, "Finished: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);


		}catch (SocketTimeoutException e) {
			DialogUtils.logError(uploadTag, "Connection Timeout, could not connect to server" + ": " + e.toString());
			// && binds tighter than ||: the timeout is a hard failure for the first chunk in
			// sequential mode, or whenever flash messages are enabled; otherwise the chunk falls
			// back.
			if (download.sequentialMode && chunkIndex == 0 ||  SettingsActivity.isFlashMsgEnabled(context)){
				this.download.appendError("Connection Timeout, could not connect to server" + ": " + e.toString());
				failed = true;


			}else{
				DialogUtils.logError(uploadTag, "Defensive mode, falling back to maxDownloaders=" + chunkIndex);
				defensiveFallback = true;
				streaming = false;
				connecting = false;
				chunkDone = true;
				// The chunk count is cut to this chunk's index, so only the chunks before it
				// remain; a timeout in chunk 2 leaves maxDownloaders at 2.
				download.maxDownloaders = chunkIndex;
				this.download.onDownloaderFailed(chunkIndex, "Connection Timeout, could not connect to server" + ": " + e.toString());
			 
			}
		}  catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null){
				download.appendError("Downloader Exception: " + e);
			}
			DialogUtils.logError(uploadTag, download.errorMessage);
			e.printStackTrace();


		
			// On failure the body of the error stream is kept in errorResponse for display; a
			// connection that never opened has none.
			try {
				final BufferedInputStream err= new BufferedInputStream(connection.getErrorStream());
				byte[] b = FileUtils.readStreamToBytes(err);
				download.lastResponseError += new String(b, "UTF-8");
				download.lastResponseError += "\n";
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			failed = true;
		}finally{
			try {
				// Runs on every exit path; finished is set last because setQuit checks it before
				// closing the stream.
				if (connection != null || out != null ){
					DialogUtils.logDebug(uploadTag, "Closing connection");
					HttpUtils.disconnect(connection, null, out);
				}
				if (raf != null){
					DialogUtils.logDebug(uploadTag, "Closing file");
					raf.close();
				}

			} catch (Exception e) {
				DialogUtils.logError(Downloader.TAG, "Error: " + e.getMessage());
			}
			finished = true;
		}
	}
	
	/**
	 * Uploads go to upload(); downloads go to the native routine or downloadChunk(). Both run on
	 * this thread once start() is called.
	 */
	@Override
	public void run () {
		if (!download.isUpload){
			if (AppConfig.nativeDownloader){
				// The file is created first so it exists before the native call; a creation
				// failure is only logged.
				File f = new File(download.getFilePath());
				if (!f.exists()){
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						DialogUtils.logError(logPrefix, "Could not create file before native call");
					}
				}
				int timeOut;
				// The setting is divided by 1000 for the native call, and -1 becomes 60. Example:
				// 15000 gives 15.
				if(SettingsActivity.getConnTimeout(context) == -1){timeOut= 60;}
				else{timeOut = SettingsActivity.getConnTimeout(context)/1000;}
				startDownloadJNI(chunkIndex, download.url,download.getFilePath(),  byteStart,  byteEnd, totalBytesRead, rangeStart, bufferSize, timeOut);
			}else{
			downloadChunk();
			}
		}else{
			upload();
		}
	}
	
	
	/**
	 * For a chunk after the first, overlapping downloaders are aborted before the start callback;
	 * setting startedNext keeps the copy stages from launching again.
	 */
	public String startNextDownloader(){
		if (chunkIndex >0){
			download.abortOverlapping(chunkIndex);
		}
		download.onDownloaderStarted(chunkIndex, this.parentIndex);
		startedNext = true; 
		return ("Downloader Started");
	}
	/**
	 * Fetches this range into the target file in two stages: one read that positions the file and
	 * writes the first buffer, then a loop for the rest. Errors lead to defensive recovery, a
	 * chunk abort or plain failure, and the finally block closes everything and rechecks
	 * completion.
	 */
	public void downloadChunk() {

		startTime =System.currentTimeMillis();
		cancelling = false;
		chunkDone = false;
		completed = false;
		finished = false;
		inputStream = null;
		outputFile = null;

		try {
			
			DialogUtils.logDebug(logPrefix, "********* Downloading Chunk " +  (chunkIndex+1)  + "/" + download.maxDownloaders + " *********** " );
			URL requestUrl = new URL(url);
			connection = DownloadUtils.openConnection(Download.appContext ,requestUrl, download.allowHttps, download.needsCredentials, download.checkHost, chunkIndex == 0, download.isUpload);

			// && binds tighter than ||. The Range header is sent when ranges are supported with
			// several downloaders, or on resume, or when AppConfig.alwaysSendRange is set. It is
			// set before configureRequest, which may write a post body and so start the request.
			if (!download.multiThreadUnsupported && download.maxDownloaders != 1 || download.previousStatus == DownloadStatus.DOWNLOAD_RESUMED || AppConfig.alwaysSendRange  ) DownloadUtils.setRangeHeader(connection,this);
			DownloadUtils.configureRequest(connection, download);

			streaming = false;
			connecting = true;
			// With retryForbidden the helper returns the connection to use, which replaces the
			// field.
			if (AppConfig.retryForbidden){
				connection = DownloadUtils.retryOnForbidden(connection, download);
			}else{
				connection.connect();
			}


			// A bad response only records an error here; execution still goes on to the stream
			// read.
			if(!DownloadUtils.checkResponse(connection, download, chunkIndex)) {
				download.appendError("Could not Connect");
				DialogUtils.logError(logPrefix, download.errorMessage);
			}

			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				DialogUtils.logDebug(Downloader.TAG, "Response Header Key : " + entry.getKey() + " ,Value : " + entry.getValue());
			}


			// The length comes from the range length header first, then the known content length.
			// If both are missing the download is marked unknownLength and Long.MAX_VALUE is used,
			// so the end test can't fire before the stream ends.
			long contentLength = DownloadUtils.getRangeLengthHeader(connection);
			if (contentLength <= 0 && download.contentLength != 0 ){
				contentLength = download.contentLength;
			}

			if (contentLength <=0){
				download.unknownLength = true;
				contentLength = Long.MAX_VALUE;
			}

			// In single-stream modes, the first chunk of a fresh start takes its end from the
			// response and updates the download's length to match. Example: byteStart 0 and 5000
			// bytes gives byteEnd 5000.
			if (chunkIndex == 0 && (download.sequentialMode || download.multiThreadUnsupported || download.maxDownloaders == 1)  && download.previousStatus != DownloadStatus.DOWNLOAD_RESUMED){
				byteEnd = contentLength + byteStart;
				download.setContentLength(byteEnd);
			}


			DialogUtils.logDebug(logPrefix, "Connected length = " + byteEnd);

			// Each chunk gets its own file with a .partN suffix.
			if ( SettingsActivity.isChunkSplittingEnabled(context)){
				// generate new filename
				filePath = filePath + ".part" + chunkIndex;
				// delete an existing file unless its bytes are resumed

				try {
					File fileToDelete = new File(filePath);
					if (fileToDelete.exists() && totalBytesRead == 0)fileToDelete.delete();

				}catch (Exception e) {
					e.printStackTrace();
				}
			}


			File filePath = new File(this.filePath);

			inputStream = new BufferedInputStream(connection.getInputStream(), bufferSize);
			DialogUtils.logDebug(logPrefix, "Got Stream");

			if (inputStream == null){

				download.appendError("Empty Stream");
				DialogUtils.logError(logPrefix, download.errorMessage);
				failed = true;
				return;
			}else{
				outputFile = new RandomAccessFile(filePath, "rw");
				byte[] output = new byte[bufferSize];
				bytesRead = 0;

				DialogUtils.logDebug(logPrefix, "Byte Start=" + byteStart);
				DialogUtils.logDebug(logPrefix, "Byte End=" + byteEnd);

				DialogUtils.logDebug(logPrefix, "Starting: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);

				// Ends with a break after the first buffer is written, or with a throw when this
				// chunk has been overtaken.
				while (!quit) {
					if (inputStream.available() < 0){
						DialogUtils.logDebug(logPrefix, "Input Stream Unavailable");
						Thread.sleep(100);
						continue;
					}
					bytesRead = inputStream.read(output);
					DialogUtils.logDebug(logPrefix, "First Bytes Read=" + bytesRead);
					streaming = true;
					connecting = false;


					// seeking is cleared only after the first write, so this block runs once per
					// transfer.
					if (!seeking){
						DialogUtils.logDebug(logPrefix, "Seeking to: " +byteStart + " Start");
						seeking  = true;
						seekDone = false;
						// When all chunks write into one shared file, the region before this chunk
						// is padded with zeros up to byteStart.
						if (AppConfig.zeroFillGap && !SettingsActivity.isChunkSplittingEnabled(context)){
							long workingPos ;


							// the fill starts at the end of the file, as the bytes before it may
							// already hold the previous chunk's data
							if (chunkIndex > 0){
								// A later chunk starts the fill no lower than the previous chunk's
								// rangeStart.
								workingPos = Math.max(download.downloaders[chunkIndex -1].rangeStart, outputFile.length());
							}else{
								workingPos = outputFile.length();
							}

							// Each pass first advances workingPos by one step of
							// AppConfig.bufferSizeBytes and then writes a zero step there.
							// Example: length 0, step 4096, byteStart 10000: zeros go to 4096–8191
							// and 8192–12287, and the chunk's own data is then written from 10000
							// onward.
							int buffer = AppConfig.bufferSizeBytes;
							byte [] outputInc = new byte[buffer];
							// fill the file up to byteStart in steps
							while (!quit && buffer + workingPos < byteStart) {
								workingPos += buffer;
								DialogUtils.logDebug(logPrefix + ": Seeking", "Start Seeking Incr to: " +workingPos);
								outputFile.seek(workingPos);

								DialogUtils.logDebug(logPrefix  + ": Seeking", "Done Seeking Incr to: " +workingPos);

								DialogUtils.logDebug(logPrefix  + ": Seeking", "Start Writing Bytes Incr at: " + workingPos);
								outputFile.write(outputInc, 0, buffer);
								DialogUtils.logDebug(logPrefix  + ": Seeking", "Done Writing Bytes Incr at: " +workingPos);
							}

						}	
						
						
						if (!quit){
							
						// With separate part files each chunk has its own file starting at offset
						// 0 for rangeStart, so a resumed chunk goes on after its bytes.
						if (!SettingsActivity.isChunkSplittingEnabled(context))
							outputFile.seek(byteStart);
						else outputFile.seek(byteStart - rangeStart);
						
							DialogUtils.logDebug(logPrefix, "Start Writing Initial Bytes= " + bytesRead);
							outputFile.write(output, 0, bytesRead);
							totalBytesRead +=bytesRead;
							DialogUtils.logDebug(logPrefix, "Initial Bytes wrote=" + bytesRead);
							seeking  = false;
							seekDone = true;
							DialogUtils.logDebug(logPrefix, "Seeking to: " +byteStart + " End");
						}		
					}
					/* Stops download if it has passed parent/previous (defensive mode only) */
					int parentIndex = -1;
					// The overtaking check uses the split parent when there is one, else the
					// previous chunk; chunk 0 with no parent skips it.
					if (this.parentIndex >= 0){
						DialogUtils.logDebug(logPrefix, "Checking Parent Split if passed: " + this.parentIndex);
						parentIndex = this.parentIndex;
					}else if (chunkIndex > 0){
						DialogUtils.logDebug(logPrefix, "Checking Previous if passed: " + (chunkIndex-1));
						parentIndex = chunkIndex -1;
					}else{
						DialogUtils.logDebug(logPrefix, "No Parent or Previous Downloader skipping check");
					}
					// In sequential mode, if that downloader has already gone past this chunk's
					// start, the range is emptied and the abort exception ends the transfer.
					// Example: parent rangeStart 0 with 5000 bytes read and this rangeStart 4096
					// gives 5000 > 4096.
					if (parentIndex >= 0 && download.sequentialMode &&  parentIndex>=0 && download.downloaders[parentIndex].rangeStart+download.downloaders[parentIndex].totalBytesRead > rangeStart ){ 
						DialogUtils.logError(logPrefix, "Parent/Previous Downloader passed us: " + parentIndex);
						byteEnd = rangeStart;
						totalBytesRead = 0;
						completed = true;
						String error = "Aborted, Parent/Previous has passed us";
						throw new ChunkAbortException(error) ;
					}

					if (!quit  && !startedNext && download.sequentialMode && download.contentLength > bufferSize ){
						DialogUtils.logDebug(logPrefix, "Defensive Mode, Started Downloading attempt to start next downloader, Bytes Reads=" + bytesRead);
						startNextDownloader();
					}else{
						startedNext = true;
					}

					break;

				}


				DialogUtils.logDebug(logPrefix, "Start reading rest of InputStream");
				// A read of zero or less ends the loop; with an unknown length, the end becomes
				// the bytes actually received and the chunk is complete.
				while (!quit) {
					bytesRead = inputStream.read(output);
					if (bytesRead <= 0){
						if (byteEnd == Long.MAX_VALUE){
							byteEnd = rangeStart + totalBytesRead;
							completed = true;
							break;
						}else{
							break;
						}
					}
					outputFile.write(output, 0, bytesRead);
					totalBytesRead +=bytesRead;
					// Example: rangeStart 1000, byteEnd 2000, count 900 and a 200-byte read gives
					// 1100, clamped to 1000, and the loop quits.
					if (rangeStart+totalBytesRead >= byteEnd){	
						totalBytesRead = byteEnd - rangeStart;
						DialogUtils.logDebug(logPrefix, "startDownload Loop, Setting totalBytesRead=" + totalBytesRead);
						quit = true;
					}
				}

				// A defensive fallback leaves completed false even when the range is covered.
				if (rangeStart+totalBytesRead >= byteEnd && !defensiveFallback){
					totalBytesRead = byteEnd - rangeStart;
					DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);
					completed  = true;
				}

				chunkDone = true;
				DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);
			
				// A stream that ends before byteEnd without a quit is a dropped connection, not a
				// finished chunk.
				if (!completed && !quit) recoverFromError("Connection closed at " + (rangeStart+totalBytesRead) + " before " + byteEnd);
				else markCompleted();

			}
		}catch (SocketTimeoutException e) {
			// Timeouts and refused connections go to recoverFromError, which fails the chunk or
			// falls back depending on sequentialMode.
			if (AppConfig.debugFeatures) e.printStackTrace();
			String error =  "Connection Timeout, could not connect to server" + e.toString() ;
			DialogUtils.logError(logPrefix, error);
			recoverFromError(e.toString());
		}catch (ConnectException e) {
			if (AppConfig.debugFeatures)  e.printStackTrace();
			String error =  "Connection Timeout, could not connect to server" + e.toString() ;
			DialogUtils.logError(logPrefix, error);
			recoverFromError(e.toString());
		}catch (ChunkAbortException e){
			// Re-applies the empty range set before the throw, so the chunk ends as completed with
			// nothing counted.
			if (AppConfig.debugFeatures) e.printStackTrace();
			byteEnd = rangeStart;
			totalBytesRead = 0;
			completed = true;
		}catch (HttpErrorException e) {
			// HTTP errors are recovered like timeouts.
			if (AppConfig.debugFeatures) e.printStackTrace();
			recoverFromError(e.toString());
		}
		catch(Exception e){
			// Any other exception fails the chunk outright and keeps the error body, when one can
			// be read, in lastResponseError.
			e.printStackTrace();
			this.download.appendError("Downloader Exception: " + e);
			DialogUtils.logError(logPrefix, download.errorMessage);
			failed = true;

			try {
				final BufferedInputStream err= new BufferedInputStream(connection.getErrorStream());
				if (err != null){
					byte[] b = FileUtils.readStreamToBytes(err);
					download.lastResponseError += new String(b, "UTF-8");
					download.lastResponseError += "\n";
				}
			}catch (Exception e1){
				DialogUtils.logError(Downloader.TAG, "Could not get Error from connection");
			}
			
		} finally{
			try {
				if (outputFile != null){
					DialogUtils.logDebug(logPrefix, "Closing file");
					outputFile.close();
				}
				if (connection != null){
					DialogUtils.logDebug(logPrefix, "Closing connection");
					HttpUtils.disconnect(connection, inputStream, null);
				}
			} catch (IOException e) {
				DialogUtils.logError(Downloader.TAG, "Error: " + e.getMessage());
			}

			// Repeated here so exception paths get the same completion test; endTime minus
			// startTime gives this chunk's duration.
			if (rangeStart+totalBytesRead >= byteEnd && !defensiveFallback){
				totalBytesRead = byteEnd - rangeStart;
				DialogUtils.logDebug(logPrefix, "Finished: Range = " + rangeStart +"<"+ (rangeStart+totalBytesRead) +"<"+byteEnd);
				completed  = true;
			}
			finished = true;
			endTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Synchronized on this downloader. Outside sequential mode the error just fails the chunk. In
	 * sequential mode the chunk ends without failing: a later chunk with no bytes gets an empty
	 * range, the download is flagged to resume after the error, one parallel slot is removed (4
	 * becomes 3, 1 stays 1) and onDownloaderFailed tells the Download. Always returns "Recover
	 * OK".
	 */
	public synchronized String recoverFromError(String error){

		if (!download.sequentialMode){
			this.download.appendError(error);
			DialogUtils.logDebug(logPrefix, "Recover Aggresive Mode ErrStr = " + download.errorMessage);
			failed = true;
		}else{
			this.download.appendError(error);
			DialogUtils.logDebug(logPrefix, "Recover Defensive Mode ErrStr = " + download.errorMessage);

			download.resumeAfterError = true;
			defensiveFallback = true;
			if (chunkIndex != 0 ){
				if (totalBytesRead ==0 ){
					byteEnd = byteStart;
				}
			}


			connecting = false;
			chunkDone = true;
			completed = false;
			if (download.maxDownloaders >1){// reduce the number of parallel downloaders
				download.maxDownloaders-=1;
			}
			download.onDownloaderFailed(chunkIndex, null);
			DialogUtils.logError(logPrefix, "Defensive mode, falling back to maxDownloaders=" + download.maxDownloaders);
			}
		return "Recover OK";
	}

	public boolean hasFailed() {
		return failed;
	}
	/**
	 * completed and chunkDone are set before onDownloaderCompleted, so the callback sees the chunk
	 * as done; finished is set after it returns.
	 */
	public String markCompleted() {
		completed = true;
		chunkDone = true;
		download.onDownloaderCompleted(chunkIndex);
		finished = true;
		return "downloaderHasCompleted";
	}
	
	/**
	 * In native mode with a handle, the new end is also pushed to the native transfer.
	 */
	public void setByteEnd(long contentLength) {
		this.byteEnd = contentLength;
		DialogUtils.logDebug(logPrefix, "setByteEnd " + chunkIndex + " = "  + contentLength);
		if (AppConfig.nativeDownloader && nativeHandle != 0){
			setByteEndJNI(nativeHandle, byteEnd);
		}
		
		
	}
	/**
	 * Sets only the Java-side count; in native mode getTotalBytesRead overwrites it with the
	 * native count while the chunk is running.
	 */
	public void setTotalBytesRead(long totalBytesRead) {
		this.totalBytesRead = totalBytesRead;
	}

}
