/*
 * Static helpers for the download engine and its screens: building and opening HTTP(S)
 * connections, probing a URL for its size and file name, talking to the download service through
 * intents and worker threads, and showing the dialogs that rename, verify or inspect a download. A
 * request goes through openConnection (transport, timeouts, keep-alive), then configureRequest or
 * configurePost (cookies, headers, optional body), then an optional connect loop in
 * retryOnForbidden, and finally checkResponse, which turns bad status codes into exceptions and
 * marks the Download. The shared state is the static imageLoader and the mutable Download objects
 * passed in, whose error and status text these methods append to. Checked exceptions pass through
 * rethrow unchanged, so several methods can throw exceptions that their signatures do not declare.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.res2.DrawableIds;
import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.DisplayUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.NotificationHelper;
import com.soltevo.android.utils.UrlFactoryAccessor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * A class containing static methods used by downloader engine
 */
public class DownloadUtils {

	/**
	 * Shared instance reference for the instance methods here (confirmExit, pauseAllAndExit,
	 * commitUpload and the empty hooks); nothing in this class assigns it.
	 */
	public static DownloadUtils instance;
	
	/**
	 * Thumbnail loader shared by the list screens; it stays null until a caller assigns it, for
	 * example with the result of createImageLoader. updateImageLoader tolerates null,
	 * getThumbnailSize does not.
	 */
	public static ImageLoader imageLoader;
	
    /**
     * Log tag, also used as a prefix in the error and status text that checkResponse writes onto a
     * Download.
     */
    static String TAG = "TDLibCommon";
    
    public static int defaultVersion = 1;
    
    public static String withSuffix(String pref)
    {
    	// pref is concatenated as is, so a null prefix becomes the text null followed by the help
    	// text.
    	return pref + AppConfig.getBrowserHelpTextFor(EulaConfig.appTitle);
    }


    /**
     * Sets POST, the charset and the multipart content type even when there is no body, and only
     * afterwards adds cookies and custom headers, so a Content-Type entry in download.headers
     * replaces the one set here.
     */
    public void configurePost(HttpURLConnection conn, Download download) throws IOException
    {
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****++++++************++++++++++++");
	     // Allow Inputs & Outputs
        conn.setDoInput(true);
        conn.setDoOutput(true);
	     // Enable POST method
	     conn.setRequestMethod("POST");
	     // Cookies come from the WebView cookie store, so the request carries the cookies WebView
	     // holds for download.url.
	     if(download.useCookies)
	     {
	    	 applyCookies(conn, download);
	     }
	     // Caching is off so each probe or chunk request reaches the server instead of a cached
	     // response.
	     conn.setUseCaches(false);
	     applyHeaders(conn, download);
		// writePostBody opens the output stream, and with it the connection, so it comes after
		// the cookies and headers.
		if(download.postData != null && !download.postData.equals(""))
	     {
			writePostBody(conn, download);
	     }
   }  

    protected static void writePostBody(HttpURLConnection conn,
			Download download) throws IOException {
    	
    	DialogUtils.logDebug(TAG, "Preparing POST conn");
    	// Sets POST itself, so any caller that writes a body gets a POST request even without
    	// configurePost.
    	conn.setRequestMethod("POST");
    	// Every double quote is removed and every comma becomes an ampersand: "a=1","b=2" becomes
    	// a=1&b=2, and a comma inside a value is turned into an ampersand as well.
    	String replaced = download.postData.replaceAll("\"", "");
    	String replaced2 = replaced.replaceAll(",", "&");
		// The body is sent as the UTF-8 bytes that Content-Length counts.
		byte[] bytes = replaced2.getBytes("UTF-8");
		// The length counts bytes, not characters: the body é=1 is 3 characters but 4 UTF-8 bytes.
		conn.setRequestProperty("Content-Length", ""+Integer.toString(bytes.length));
		// Allow Inputs & Outputs
        conn.setDoInput(true);
        conn.setDoOutput(true);
		// Once the output stream is open the headers are committed, and setting a request property
		// after that throws IllegalStateException; the stream is closed here and the response is
		// read later.
		DataOutputStream wr = new DataOutputStream( conn.getOutputStream() );
	    wr.write( bytes );
	    wr.flush ();
	    wr.close ();
	}

	protected static void applyCookies(HttpURLConnection conn, Download download) {
		// CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
		// been called first, so this needs that setup to have run.
		CookieSyncManager.getInstance().sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(download.url);
		// A missing or empty cookie string adds no Cookie header rather than an empty one.
		if(cookie != null && !cookie.equals(""))
		{
			conn.setRequestProperty("Cookie", cookie);
		}
	}

	/**
     * Configures a URLConnection object for making an HTTP GET request,
     * or a POST request when the download carries post data.
     * It uses Cookies, custom headers and Post Data
     *
     * @param conn HttpURLConnection object
     * @throws java.io.IOException
     */
    public static void configureRequest(HttpURLConnection conn, Download download) throws IOException {

	     if(download.useCookies)
	     {		     
	    	 applyCookies(conn, download);
	     }
		conn.setUseCaches(false);
	     applyHeaders(conn, download);
		// The method is POST when postData is non-empty and GET otherwise. As in configurePost,
		// the body is written last, since opening its stream starts the request.
		if(download.postData != null && !download.postData.equals(""))
	     {
			writePostBody(conn, download);
	     } else {
			DialogUtils.logDebug(TAG, "Preparing GET conn");
			conn.setRequestMethod("GET");
		}
   }


    public static void applyHeaders(HttpURLConnection conn,Download download) {
    	// Walks download.headers in Hashtable order, which is unspecified; if both key and +key
    	// exist, a later setRequestProperty of key replaces values added earlier, so the outcome
    	// depends on that order.
    	Enumeration<String> keys = download.headers.keys();
    	while(keys.hasMoreElements())
    	{
    		String key = keys.nextElement();
    		String value = download.headers.get(key);
    		// a leading "+" adds the header instead of replacing it
    		if(key.startsWith("+")){
    			conn.addRequestProperty(key.substring(1), value);
    		} else {
    			conn.setRequestProperty(key, value);
    		}
    	}
    }

    /**Set Range header for Multi-Part Downloads
     */
	public static void setRangeHeader(HttpURLConnection conn, Downloader downloader) {
		// Open-ended range: byteStart 1048576 sends bytes=1048576-, asking for everything from
		// that offset to the end of the resource; byteEnd appears only in the log line below.
		String rangeValue = "bytes=" + downloader.byteStart+ "-";
		conn.setRequestProperty("Range", rangeValue);
		DialogUtils.logDebug(TAG, "Requesting Range: "+ rangeValue+"<("+downloader.chunkIndex+")<"+downloader.byteEnd);
	}
	
	    
    
    /**
	   * Open a connection with the configured timeouts and keep-alive setting
	   * 
	   * @return a connection with ability to set headers
	   */
	  public static HttpURLConnection openConnection(Context c, URL connectURL, boolean useHTTPS, boolean useTable, boolean checkHost, boolean mediaDownload, boolean upload)
	  {
		  try {
			  HttpURLConnection httpConn;
	    	  // http is always allowed; https only when useHTTPS is true; every other case,
	    	  // including https with useHTTPS false, ends in the Protocol not supported exception.
	    	  if(connectURL.getProtocol().equals("http"))
	    	  {
	    		  // OkHttp is used when the setting for this direction (downloads or uploads) is
	    		  // on and either the device runs API 19 or later or the all-versions override is
	    		  // on; a download on API 16 with downloads enabled but no override uses the
	    		  // platform connection.
	    		  if(((!upload && SettingsActivity.isOkHttpDownloadsEnabled(c)) 
	    				  || (upload && SettingsActivity.isOkHttpUploadsEnabled(c)))
	    				  && (Build.VERSION.SDK_INT >= 19 
	    						  || SettingsActivity.isOkHttpAllAndroidVersions(c)
	    						  )) 
	    		  {
	    			  	DialogUtils.logDebug(TAG, "Enabling HttpUrlConnection with OkHttp for Https");
	    			  	// A new OkHttpClient is made on each call, so connections opened here
	    			  	// share no client or pool.
	    			  	OkUrlFactory factory = new OkUrlFactory(new OkHttpClient());
	    		  		httpConn = factory.open(connectURL);

	    		  } else {
	    	    	  httpConn = (HttpURLConnection) connectURL.openConnection();
	    		  }
	    	  } else if(useHTTPS && connectURL.getProtocol().equals("https"))//if the URL uses HTTPS Protocol
	          {
	    		  if(((!upload && SettingsActivity.isOkHttpDownloadsEnabled(c)) 
	    				  || (upload && SettingsActivity.isOkHttpUploadsEnabled(c)))
	    				  && (Build.VERSION.SDK_INT >= 19 
	    					|| SettingsActivity.isOkHttpAllAndroidVersions(c)
	    					)) 
	    		  {
	    			  	DialogUtils.logDebug(TAG, "Enabling HttpUrlConnection with OkHttp for Https");
	    			  	OkUrlFactory factory = new OkUrlFactory(new OkHttpClient());
	    		  		httpConn = factory.open(connectURL);
	    		  } else {
			        HttpsURLConnection connection = (HttpsURLConnection) connectURL.openConnection();
			        httpConn = connection;
	    		  }
	    		  if (useTable && checkHost) {
	    			  // the lookup result is not used
	    			  TableRegistry.secondaryTable.containsKey(connectURL.getHost());
	    		  }
	          } else {
				 // Thrown inside the try so the catch below passes it on through rethrow; callers
				 // receive a checked Exception that the signature does not declare.
				 throw new Exception("Protocol "+ connectURL.getProtocol() + " not supported");
	          }
	    	// One user setting feeds both timeouts; zero or less leaves each at the connection's
	    	// default.
	    	int connTimeout = SettingsActivity.getConnTimeout(c);
	    	// With fixedConnectTimeout set, non-media requests use the app's fixed connect timeout and
	    	// ignore the user's value. The read timeout below always follows the user's setting.
	    	if(AppConfig.fixedConnectTimeout && !mediaDownload)
	    	{
	    		DialogUtils.logDebug(TAG, "Setting TD default connTimeout="+AppConfig.connectTimeoutMs);
	    		httpConn.setConnectTimeout(AppConfig.connectTimeoutMs);
	    	}else if(connTimeout > 0) {//if user has set a custom connection timeout
	    		DialogUtils.logDebug(TAG, "Setting connTimeout="+connTimeout);
	    		httpConn.setConnectTimeout(connTimeout);
	    	} else {
	    		DialogUtils.logDebug(TAG, "Skipping connTimeout");
	    	}

	    	if(connTimeout > 0)//if user has set a custom connection timeout
	    	{
	    		DialogUtils.logDebug(TAG, "Setting readTimeout="+connTimeout);
	    		httpConn.setReadTimeout(connTimeout);
	    	} else {
	    		DialogUtils.logDebug(TAG, "Skipping readTimeout");
	    	}
	    	
	    	
	    	// The Connection header follows the keep-alive setting, so with it off the server is
	    	// asked to close the socket after each response.
	    	if(SettingsActivity.isKeepAliveEnabled(c))
	    	{
	    		httpConn.setRequestProperty("Connection", "keep-alive");
	    	} else {
	    		httpConn.setRequestProperty("Connection", "close");
	    	}
	    	return httpConn;
	    } catch(Throwable e) {
	    	// Any failure, including an IOException from openConnection, leaves unchanged and
	    	// unwrapped.
	    	throw rethrow(e);
	    }
	  }
	
	  /**
	   * Returns true or throws; it never returns false. index is the downloader slot, or negative
	   * for a single probe such as fetchContentLength's, which also skips the partial-content
	   * check. Example: downloader 2 with byteStart 5000 gets 200 instead of 206, so
	   * multiThreadUnsupported is set and ChunkAbortException is thrown, or a plain Exception when
	   * normalModeFallback is set.
	   */
	  static boolean checkResponse(HttpURLConnection conn, Download download, int index) throws HttpErrorException {
		  try {
		   String id = "";
		   if(index >= 0)
		   {
			   id =":Downloader("+index+")";
		   }
		  // Any code of 400 or above fails first, before the range check; later getResponseCode
		  // calls return the status already read.
		  if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
		  {
			  DialogUtils.logError(TAG + id, "Received Error Code: " +
					  conn.getResponseCode() + " " + conn.getResponseMessage());
			  // The same code and message go into the download's error text, prefixed with the tag
			  // and downloader id, before the exception is thrown.
			  download.appendError(TAG + id +":" + conn.getResponseCode() + " " + conn.getResponseMessage());
			  throw new HttpErrorException("Error: " +
					  conn.getResponseCode() + ": " + conn.getResponseMessage());
		  } else if (index >= 0 && download.downloaders[index].byteStart > 0 
				  && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) 
		  {
			  // statusText is replaced here, not appended to, with the code received.
			  download.statusText = conn.getResponseCode()+" "+conn.getResponseMessage();
			  if(AppConfig.debugFeatures)	  {
				  download.appendError(TAG + id + "Server doesn't support Multithreaded Connections or Resume.\n" +
						  "Tap on Item and Choose \"Restart (Normal Mode)\"" +
						  ": Expecting code: " + HttpURLConnection.HTTP_PARTIAL + 
						  " but Received Code: " + conn.getResponseCode() + " " + conn.getResponseMessage());
			  }
			  if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				  download.multiThreadUnsupported = true;
			  }
			  DialogUtils.logError(TAG + id, "Server doesn't support Multithreaded Connections or Resume.\n" +
					  "Tap on Item and Choose \"Restart (Normal Mode)\"");
			  if(download.normalModeFallback)
			  {
				  throw new Exception("Server doesn't support Multithreaded Connections or Resume.\n" +
						  		"Tap on Item and Choose \"Restart (Normal Mode)\"");
			  }
			  throw new ChunkAbortException("Server doesn't support Multithreaded Connections or Resume.\n" +
					  		"Tap on Item and Choose \"Restart (Normal Mode)\"");
		  } else {
			  String msg = "Received Code: " +
					  conn.getResponseCode() + " " + conn.getResponseMessage();
			  String su = download.statusText;
			  // Status text accumulates with no separator: each successful check appends TAG, the
			  // id and the code, giving for example TDLibCommon:Downloader(0):Received Code: 206
			  // Partial Content.
			  download.statusText = su+ TAG + id+":" + msg;
			  DialogUtils.logDebug(TAG + id, msg);
			  return true;
		  }
		  } catch (Throwable e) {
			  // A checked exception thrown above, such as the plain Exception for
			  // normalModeFallback, is not wrapped and reaches the caller as is, although the
			  // throws clause names only HttpErrorException.
			  throw rethrow(e);
		  }
	  }
	
	  /**
	   * Opens a probe connection with the same cookies, headers and body as the real request and
	   * gets the size by a fallback chain: getContentLength, then the raw header, then the size
	   * already stored on the download, then Long.MAX_VALUE for unknown. Failures are appended to
	   * the download's error text and rethrown.
	   */
	  public static long fetchContentLength(Context c, Download download) {
	    DialogUtils.logDebug(TAG, "getContentLength start");
	    DialogUtils.logDebug(TAG, "getContentLength url=" + download.url);
	    HttpURLConnection conn = null;
	    long cl;
		try {
			DialogUtils.logDebug(TAG, "********* Get Content Length *********** ");
	    	// needsCredentials is passed as useTable, and mediaDownload is true, so with
	    	// fixedConnectTimeout set the user's connect timeout still applies to this probe.
	    	conn = openConnection(c, new URL(download.url+""), download.allowHttps, download.needsCredentials, download.checkHost, true, download.isUpload);
		    configureRequest(conn, download);
		    // With retryForbidden the first connect goes through the 403 backoff loop; otherwise
		    // it connects once.
		    if (AppConfig.retryForbidden) {
		    	conn = retryOnForbidden(conn, download);
		    } else {
		    	conn.connect();
		    }
		    if(!checkResponse(conn, download, -1))
		    {
	        	download.appendError("Could not Connect");
		    	DialogUtils.logError(TAG, download.errorMessage);
		    	cl = -1;
		    } else {
		    	cl = conn.getContentLength();
		    }
	        if (AppConfig.logResponseHeaders)
	        { 
	            for (Map.Entry<String, List<String>> entries: conn.getHeaderFields().entrySet()) 
	        	{
	        		DialogUtils.logDebug(TAG,"Response Header Key : " + entries.getKey() + " ,Value : " + entries.getValue());
	        	}
	        }
        	if(cl <= 0)
        	{
        		// getContentLength returns an int and gives -1 when the length is unknown or above
        		// Integer.MAX_VALUE; Content-Length 3000000000 gives -1 there and 3000000000 from
        		// the header parse here.
        		cl = getContentLengthHeader(conn);
        	}
        	// A stored length is used only when it is nonzero.
        	if(cl <= 0 && download.contentLength != 0)
    		{
    			cl = download.contentLength;
    		}
			// Long.MAX_VALUE stands for an unknown size, so the normal path never returns zero or
			// a negative value.
			if(cl <=0){
			    cl = Long.MAX_VALUE;
			}
		} catch (SocketTimeoutException ste) {
			  // Timeouts get their own message but are rethrown as the same
			  // SocketTimeoutException.
			  download.appendError("Connection Timeout, could not connect to server");
			  DialogUtils.logError(TAG, "getContentLength SocketTimeoutException: "+download.errorMessage);
			  throw rethrow(ste);
		} catch (Exception e) {
			if(AppConfig.debugFeatures)
			{
				download.appendError("Downloader Exception: "+e);
				throw rethrow(e);
			}
			// Without debugFeatures the original exception is replaced by a generic message, so
			// its cause and stack trace are lost to the caller.
			download.appendError("Downloader Exception: Could not get File Size: "+ download.contentLength);
		 	throw rethrow(new Exception(download.errorMessage));
		} finally {
			// The probe connection is released on every path, including after an exception.
			if (conn != null) {
				DialogUtils.logDebug(TAG, "getContentLength attempt Closing Conn");
				HttpUtils.disconnect(conn, null, null);
			}
		}
	    DialogUtils.logDebug(TAG, "getContentLength end");
	    return cl;
	  }
	  
	  /**
	   * Obtain the file name as specified in the Content-Disposition
	   * header, or the raw header value if it is null or empty
	   */
	  public static String parseContentDisposition(HttpURLConnection conn)
	  {
	    String cd = conn.getHeaderField("Content-Disposition");

		  if((cd != null && !cd.equals("")))
		  {
			  cd = FormatUtils.parseContentDispositionFilename(cd);
		  }
		  return cd;
	   }
	
	  /**
	   * Obtain the Content-Disposition file name, the redirect location and
	   * the Content-Length header, or null if the request fails
	   */
	  public static ContentDispositionResult fetchContentDisposition(Context c, String url)
	  {
	    // Needs no Download: the request has no cookies or custom headers, allows HTTPS, and its
	    // 3-second connect and read timeouts override what openConnection set. Every failure,
	    // including a code that is neither 200 nor a redirect, is logged and gives a null result.
	    DialogUtils.logDebug(TAG, "getContentDisposition start");
	    DialogUtils.logDebug(TAG, "getContentDisposition url=" + url);
	    HttpURLConnection conn = null;
	    ContentDispositionResult result = null;
		try {
			DialogUtils.logDebug(TAG, "********* Get Content Disposition *********** ");
	    	conn = openConnection(c, new URL(url+""), true, false, false, true, false);

		    // With redirects followed, the 301, 302 and 303 branch below sees only redirects the
		    // connection did not follow itself; HttpURLConnection, for example, does not follow a
		    // switch between http and https.
		    conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			
	        if (AppConfig.logResponseHeaders)
	        { 
	            for (Map.Entry<String, List<String>> entries: conn.getHeaderFields().entrySet()) 
	        	{
	        		DialogUtils.logDebug(TAG,"Response Header Key : " + entries.getKey() + " ,Value : " + entries.getValue());
	        	}
	        }
	        String urlString = null;
	        if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || 
	        		conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || 
	        		conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER)
	        {
				// The header lookups below still run on this redirect response, so the file name
				// and length describe it, not the redirect target.
				urlString = conn.getHeaderField("Location");
			}else if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
				String errString = conn.getResponseCode()+": "+conn.getResponseMessage();
				DialogUtils.logError(TAG, "Could not Connect to get Content Disposition" + errString);
				throw new Exception("NO content disposition: "+errString);
			}
			String cd = parseContentDisposition(conn);
			long cl = getContentLengthHeader(conn);
	  
			result = new ContentDispositionResult(cd, urlString, cl);
		} catch(SocketTimeoutException ste) {
			DialogUtils.logError(TAG, "getContentDisposition SocketTimeoutException: " + ste);
		} catch(Exception e) {
			  if(AppConfig.debugFeatures)
			  {
				  DialogUtils.logError(TAG, "Downloader Exception: "+e);
			  } else {
	    		  DialogUtils.logError(TAG, "Downloader Exception: Could not get File Disposition: "+ e);
			  }
			
		} finally {
			if (conn != null) {
				DialogUtils.logDebug(TAG, "getContentDisposition attempt Closing Conn");
				HttpUtils.disconnect(conn, null, null);
			}
		}
	    DialogUtils.logDebug(TAG, "getContentDisposition end");
	    return result;
	  }

	// Reads the raw Content-Length header; returns -1 when it is missing or not a number
	public static long getContentLengthHeader(HttpURLConnection conn)
	{
		long cl = -1;
	    DialogUtils.logDebug(TAG, "getContentLengthHeader getContentLength() = " + cl);
		String r = conn.getHeaderField("Content-Length");
		if(r != null)
		{
			try{
				// Parsing into a long keeps sizes over 2 GiB that getContentLength cannot return.
				cl = Long.parseLong(r);
			}catch(Exception e)
			{
				DialogUtils.logError(TAG, "getContentLengthHeader getHeaderField(Content-Length) = " + e);
			}
		}
	    DialogUtils.logDebug(TAG, "getContentLengthHeader getHeaderField(Content-Length) = " + cl);
		return cl;
		
	}
  
	// Reads the raw Content-Length header of a range response; returns -1 when it is missing or not a number
	public static long getRangeLengthHeader(HttpURLConnection conn)
	{
		long cl = -1;
	    DialogUtils.logDebug(TAG, "getRangeLengthHeader getContentLength() = " + cl);
		// On a 206 response Content-Length is the length of the returned range, not of the whole
		// file: bytes=1000- on a 5000-byte file gives 4000.
		String r = conn.getHeaderField("Content-Length");
		if(r != null)
		{
			try{
				cl = Long.parseLong(r);
			}catch(Exception e)
			{
				DialogUtils.logError(TAG, "getRangeLengthHeader getHeaderField(Content-Length) = " + e);
			}
		}
	    DialogUtils.logDebug(TAG, "getRangeLengthHeader getHeaderField(Content-Length) = " + cl);
		return cl;
		
	}

	/**
	 * Installs or removes OkHttp as the process-wide URL stream handler factory, which then
	 * affects every java.net.URL opened in the process, not only those from openConnection.
	 * URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a second
	 * call, which is why Error is caught; resetting goes through UrlFactoryAccessor instead.
	 */
	public static void configureOkHttp(Context c) {
	  if((SettingsActivity.isOkHttpAllConnectionsEnabled(c)) && 
			  (Build.VERSION.SDK_INT >= 19 
					  || SettingsActivity.isOkHttpAllAndroidVersions(c))) 
	  {					
		  try{
		  if(SettingsActivity.isOkHttpDownloadsEnabled(c))
		  {
			DialogUtils.logDebug(TAG, "Setting All Connections to use OkHttp");
			URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
		  } else {
			DialogUtils.logDebug(TAG, "Attempt to reset All Connections NOT to use OkHttp");
			UrlFactoryAccessor.resetUrlStreamHandlerFactory();
		  }
		  }catch(Error e)
		  {
			DialogUtils.logError(TAG,"Error while setting okHTTP as default stream factory: " + e.getMessage());
		}
	}
	}
	
	  public void confirmExit(final Activity act, boolean background, final String msg, boolean ignoreCreate) {
		  // Exits at once when no downloads are active and ignoreCreate is false, or when the exit
		  // mode is not 1 and background is false; otherwise it asks first. Mode 1 with two active
		  // downloads shows the dialog, whose Yes runs PauseAllAndExitListener; mode 2 from the
		  // foreground pauses and exits without asking.
		  if((getActiveDownloadCount() <= 0 &&!ignoreCreate) 
				  || (SettingsActivity.getExitMode(act) != 1 && !background)){
		    if (SettingsActivity.getExitMode(act) == 1) {
		    	exitApp(act, AppConfig.killProcessOnExit);
		    } else if (SettingsActivity.getExitMode(act) == 2) {
		    	pauseAllAndExit(act, AppConfig.killProcessOnExit);
		    } else if (SettingsActivity.getExitMode(act) == 3 && !background) {
					  // Mode 3 moves the task back only outside background; mode 3 from the
					  // background, like any other mode value, falls through to pauseAllAndExit.
					  moveToBackground(act);
		    } else {
				    pauseAllAndExit(act, AppConfig.killProcessOnExit);
			}
		  }else{
		     AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		     alertDialog.setTitle("Exit?");
		     alertDialog.setMessage(msg);
		 	if((AppConfig.firstRunDone && !SettingsActivity.isPauseEnabled(act)))
			{
			}
		    // Both listeners get this instance so that the dialog's answer can call back into its
		    // methods.
		    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new PauseAllAndExitListener(this, act));
		    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DismissOuterClickListener(this, alertDialog));
		    alertDialog.show();
		  }
	}


    /**
     * Returns the number of downloads that are currently active in the download service.
     */
    public int getActiveDownloadCount()
    {
    		return TurboDownloadService.countActive();
    }
    

    
    
	  void pauseAllAndExit(final Activity act, final boolean killProccess)
	  {
		  DialogUtils.logDebug(TAG, "pauseAllAndExit()");
	
		  // The work runs in WaitForTasksRunnable on a minimum-priority background thread, so the
		  // calling thread returns at once.
		  Thread t = new Thread(new WaitForTasksRunnable(DownloadUtils.this, act, killProccess));
		  t.setPriority(Thread.MIN_PRIORITY); 
		  t.start();
	  }
	
	  public static void moveToBackground(final Activity act)
	  {
		  DialogUtils.logDebug(TAG, "workInBackground()");
		  // When the activity is hosted inside a parent, the parent's task is moved back;
		  // moveTaskToBack(true) works even when the activity is not the task's root.
		  if (act.getParent() != null){
			    act.getParent().moveTaskToBack(true);
		     }else{ 
		    	 act.moveTaskToBack(true);
		     }
	  }
	  
	  void exitApp(final Activity act, final boolean killProccess)
	  {
		  DialogUtils.logDebug(TAG, "exit()");
		  // Notifications are cleared and the service stopped before the task moves back; with
		  // killProccess the process then ends through System.exit(0), so nothing after this call
		  // runs on that path.
		  NotificationHelper.cancelAllNotifications(act.getApplicationContext());
		  stopService(false);
		  if (act.getParent() != null){
		    act.getParent().moveTaskToBack(true);
	     }else{ 
	    	 act.moveTaskToBack(true);
	     }
		  if(killProccess)
		  {
			  System.exit(0);
		  }
	  }
    
    
      /**
     * Stops the download service.
     */
    private void stopService(boolean fromMessageHandler) {
    	
        DialogUtils.logDebug(TAG, "stopService()");
        
        TurboDownloadService.stopService(fromMessageHandler);
    }
    
    public static void sendCancelAllAction(Activity act)
    {
		// Cancel all, cancel, pause, resume and remove each hand their Runnable to a new
		// minimum-priority thread so UI-thread callers return at once; sendPauseAllAction is the
		// one that sends its intent directly.
		Thread t = new Thread(new CancelAllRunnable(act));
 		t.setPriority(Thread.MIN_PRIORITY); 
 		t.start(); 
    }

	public static void sendPauseAllAction(Activity av)
	{
		av.startService(createServiceIntent(av, AppConfig.pauseAllAction));
	}
	
	public static void sendCancelAction(Activity av, Download download)
	{
		Runnable r = new CancelDownloadRunnable(av, download);
		Thread t = new Thread(r);
 		t.setPriority(Thread.MIN_PRIORITY); 
 		t.start(); 
    }
	
	public static void sendPauseAction(Activity av, Download download)
	{
		DialogUtils.logDebug(TAG, "Sending Pause action for: "+download.url);
		Runnable r = new PauseDownloadRunnable(av, download);
		Thread t = new Thread(r);
 		t.setPriority(Thread.MIN_PRIORITY); 
 		t.start(); 
	}

	public static void startDownloadsService(Context c, boolean isAuto, boolean isBatch) {
		Intent startInt = createServiceIntent(c, AppConfig.startQueueAction);
		Bundle extras = new Bundle();
		// The flags travel as boolean extras under the keys auto and batch, which whoever reads
		// this intent has to use.
		extras.putBoolean("auto", isAuto);
		extras.putBoolean("batch", isBatch);
		startInt.putExtras(extras);
		c.startService(startInt);
	}
	
	public static void sendResumeAction(Context c, Download download, boolean autoStart) {
  		Thread t = new Thread(new ResumeDownloadRunnable(download, autoStart, c));
 		t.setPriority(Thread.MIN_PRIORITY); 
 		t.start();
  	}

	public static void sendRemoveAction(Context c, Download download, boolean deleteFromDisk) {
		 
		  Thread t = new Thread(new RemoveDownloadRunnable(
		    		c, download, deleteFromDisk));
		  t.setPriority(Thread.MIN_PRIORITY); 
		  t.start();
  	}
	
	public static Intent createServiceIntent(Context c, String action) {
		// An explicit intent: the action plus the component AppConfig.serviceClass and no data
		// URI, so it goes to that service regardless of intent filters.
		return new Intent(action, 
				  			  	 null, 
				  			  	 c, 
				  			  	 AppConfig.serviceClass);
	}

	/**
	 * Hooks with empty bodies here, and getDefaultName returns null; as instance methods they can
	 * be overridden in a subclass.
	 */
	public void onDownloadError(Context c, Downloader d, String message){
	}
	public String getDefaultName(Context c){
		return null;
	}



	public static void updateImageLoader(Activity act)
	{
		if (imageLoader == null ) {
			DialogUtils.logDebug(TAG,"Image Loader not intantiated, please instantiate before using");
		} else {
			// mediaThumbnails mirrors the thumbnails setting on every call, in both directions.
			if(SettingsActivity.isThumbnailsEnabled(act))
			{
				imageLoader.mediaThumbnails = true;
			}else{
				imageLoader.mediaThumbnails = false;
			}

			// The cache is cleared only when the kind actually changes, so entries cached at the
			// old kind are dropped; quality values other than 1 and 2 leave the kind as it was.
			if(SettingsActivity.getThumbnailQuality(act) == 1)
			{
				if(ImageLoader.defaultKind != android.provider.MediaStore.Images.Thumbnails.MICRO_KIND)
				{
					imageLoader.clearCache();
					ImageLoader.defaultKind = android.provider.MediaStore.Images.Thumbnails.MICRO_KIND;
				}


			}else if(SettingsActivity.getThumbnailQuality(act) == 2)
			{
				if(ImageLoader.defaultKind != android.provider.MediaStore.Images.Thumbnails.MINI_KIND)
				{
					imageLoader.clearCache();
					ImageLoader. defaultKind = android.provider.MediaStore.Images.Thumbnails.MINI_KIND;
				}
			}
		}
	}

	

	/**
	 * Both row-layout getters ignore the activity and return fixed layout ids.
	 */
	public static int getHistoryRowLayout(Activity act) {
		return LayoutIds.history_file_row;
	}

	public static int getQueueRowLayout(Activity act) {
		return LayoutIds.queue_file_row;
	}

	public static ImageLoader createImageLoader(Context c)
	{
		// The result is not stored in imageLoader here; the caller has to assign it.
		return new ImageLoader(c, DrawableIds.download_small, null);
	}


	public static int getThumbnailSize(Activity act) {
		// The default is 48 dp, which also applies when thumbnails are off; icon sizes 1 to 4 map
		// to 32, 48, 72 and 96 dp, and any other value keeps 48.
		int thumbnailSize = DisplayUtils.dpToPx(act, 48);
		if (SettingsActivity.isThumbnailsEnabled(act)) {
			// This has a side effect: mediaThumbnails is set on the shared imageLoader, which throws
			// NullPointerException if it has not been created yet.
			imageLoader.mediaThumbnails = true;
			if (SettingsActivity.getIconSize(act) == 1) {
				thumbnailSize = DisplayUtils.dpToPx(act, 32);
			} else if (SettingsActivity.getIconSize(act) == 2) {
				thumbnailSize = DisplayUtils.dpToPx(act, 48);
			} else if (SettingsActivity.getIconSize(act) == 3) {
				thumbnailSize = DisplayUtils.dpToPx(act, 72);
			} else if (SettingsActivity.getIconSize(act) == 4) {
				thumbnailSize = DisplayUtils.dpToPx(act, 96);
			}
		}
		return thumbnailSize;
	}

	public static boolean handleUri(Uri inUri, Activity me, final boolean forceExit) {
		boolean ret = false;
		if (inUri != null) {
			// scheme holds inUri.getPath(), so the test runs on the path; validateUrl returns
			// non-null only for a path that FileUtils treats as a web resource.
			String scheme = inUri.getPath();
			if(AppConfig.warnOnWebPageUrl
					&& (scheme != null && !scheme.equals("")) && DownloadUtils.validateUrl(scheme) != null) {
				// clearPackagePreferredActivities drops any default-handler choice made for this
				// package, so the system asks again the next time such a link is opened.
				me.getPackageManager().clearPackagePreferredActivities(me.getPackageName());
				// Returns true only when the warning dialog is shown; with forceExit the activity
				// finishes and false is returned.
				if (forceExit) {
						me.finish();
				} else {
					showWebPageWarning(me, inUri.toString());
					ret = true;
				}

			}
		}
		return ret;
	}

	public static void showWebPageWarning(Activity me, String inUri) {
		FinishActivityListener backListener = new FinishActivityListener(me);
		NoOpClickListener okListener = new NoOpClickListener();
		// Setting the text with BufferType.SPANNABLE makes getText return a Spannable, which the
		// cast passed to showSpannableDialog requires.
		TextView messageBody = new TextView(me);
		messageBody.setText("This URL seems to be a Web Page, if this is not a download link go " +
				"\"Back\" and Choose your Web Browser.", TextView.BufferType.SPANNABLE);
		AlertDialog dialog = DialogUtils.showSpannableDialog(inUri,(Spannable)messageBody.getText(),me,"Back",backListener,"Download URL",okListener, false);

		// Cancelling goes to DismissAndFinishCancelListener, and a touch outside the dialog counts
		// as a cancel.
		dialog.setOnCancelListener(new DismissAndFinishCancelListener(dialog, me));
		dialog.setCanceledOnTouchOutside(true);
	}


	
	// returns the string if it is null or a web resource, otherwise null
	public static String validateUrl(String uriString) {
		String ret = null;
		if(uriString == null || FileUtils.isWebResource(uriString))
		{
			ret = uriString;
		}
		return ret;
		
	}
	

	public static void showRenameDialog(final Download uploadDownload,final Activity me, final SimpleAdapter dla, final boolean forceExit, final boolean loop, final Handler handle, final boolean isBatch) {
		// Builds the rename dialog for one download; in batch mode a RelativeLayout adds two
		// checkbox rows under the name field. The new name is applied by RenameConfirmListener,
		// which gets the field, loop, the download, adapter, handler, activity and forceExit.
		final AlertDialog alertDialog = new AlertDialog.Builder(me).create();
		final EditText searchView = new EditText(me);
		RelativeLayout layout = new RelativeLayout(me);
		// Fixed view ids let the RelativeLayout rules BELOW and ALIGN_BASELINE refer to sibling
		// views; each id is set before any rule that names it is built.
		layout.setId(1005);

		final TextView defaultsView = new TextView(me);
		if(uploadDownload.isUpload)
		{
			defaultsView.setText("New File");
		}else{
			defaultsView.setText("Auto-Rename");
		}
		final CheckBox defaultsApply = new CheckBox(me);

		final TextView applyAllView = new TextView(me);
		applyAllView.setText("Apply Action to All Files");
		final CheckBox applyAll = new CheckBox(me);

		if (!isBatch) {
			alertDialog.setView(searchView);
		} else {
			RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(searchView, rl1);
			searchView.setId(1022);

			
			RelativeLayout.LayoutParams rl1c = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl1c.addRule(RelativeLayout.BELOW, searchView.getId());
			rl1c.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(defaultsApply, rl1c);
			defaultsApply.setId(1023);
			
			RelativeLayout.LayoutParams rl1t = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl1t.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl1t.addRule(RelativeLayout.ALIGN_BASELINE, defaultsApply.getId());
			layout.addView(defaultsView, rl1t);

			RelativeLayout.LayoutParams rl1a = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl1a.addRule(RelativeLayout.BELOW, defaultsApply.getId());
			rl1a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(applyAll, rl1a);
			applyAll.setId(1015);
			
			RelativeLayout.LayoutParams rl1p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl1p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl1p.addRule(RelativeLayout.ALIGN_BASELINE, applyAll.getId());
			layout.addView(applyAllView, rl1p);

			layout.setPadding(5, 5, 5, 5);

			alertDialog.setView(layout);
		}
		alertDialog.setTitle("Rename File");
		searchView.setText(uploadDownload.fileName);
		searchView.setEnabled(true);
		searchView.setVisibility(View.VISIBLE);
		searchView.setSingleLine();
		try {
			// The first check runs before the text watcher is added, so the title and colour
			// already match the prefilled name; renamed is null here, so only files on disk count
			// as existing, and any exception is only printed.
			checkFileExists(searchView, uploadDownload, alertDialog, loop, null);
		} catch (Exception e) {
			e.printStackTrace();
		}


		defaultsApply.setOnClickListener(new DefaultNameToggleListener(uploadDownload, searchView));

		searchView.addTextChangedListener(new RenameTextWatcher(searchView, uploadDownload, alertDialog));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new RenameConfirmListener(searchView, loop, uploadDownload, dla, handle, me, forceExit));
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new CloseDialogAndFinishListener(alertDialog, forceExit, me));
		if (isBatch) {
			// Cancel All is added only in batch mode; in single mode the negative button stays
			// unset.
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel All", new CloseDialogConditionalListener(alertDialog, forceExit, me));
		}
		alertDialog.setOnCancelListener(new CloseDialogCancelListener(alertDialog, forceExit, me));
		// Outside touches do not cancel, so the dialog ends only through its buttons or the back
		// key.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}


	public static void openHomeActivity(Activity me) {
		Intent cIntent = createMainIntent(me);
		me.startActivity(cIntent);
	}
	
	public static Intent createMainIntent(Activity me) {
		return new Intent(me.getBaseContext(), AppConfig.homeActivityClass);
	}

	/**
	 * Returns true only when loop is set and localDir/name exists on disk or is already a key in
	 * renamed, and sets the title and text colour to match. Example: localDir /sdcard/Download and
	 * text a.zip check /sdcard/Download/a.zip; with loop false it always returns false.
	 */
	public static boolean checkFileExists(final EditText searchView, Download uploadDownload, final AlertDialog alertDialog, boolean loop, Hashtable<String, String> renamed) {
		boolean ret = false;
		DialogUtils.logDebug(TAG, "checkFileExists: download.localfilename=" + uploadDownload.fileName + ", searchView.getText()=" + searchView.getText());
		String text = searchView.getText() + "";
		boolean exists = FileUtils.fileExists(uploadDownload.localDir + "/" + searchView.getText());
		boolean renamedAlready = renamed != null && renamed.containsKey(uploadDownload.localDir + "/" + searchView.getText());
		if ((exists || renamedAlready) && loop) {
			alertDialog.setTitle("File Exists! Overwrite?");
			searchView.setTextColor(Color.RED);
			ret = true;
		} else {
			alertDialog.setTitle("New File Name");
			searchView.setTextColor(Color.BLACK);
		}
		return ret;
	}

	/**
	 * Returns false only when findAvailableName gives an empty string; if all 999 numbered names
	 * are taken, the original name comes back, fileName is set to that same value and true is
	 * returned.
	 */
	public static boolean assignUniqueFileName(final Download download, final Hashtable<String, String> renamed) {
		boolean ret;
		String newName = findAvailableName(download.localDir, download.fileName, renamed);
		if (!newName.equals("")) {
			download.fileName = newName;
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Inserts a three-digit counter before the last dot: report.pdf becomes report (001).pdf, or
	 * report (002).pdf if that name exists on disk or in renamed. A name without a dot gets the
	 * counter at the end, as in notes (001), and .hidden becomes " (001).hidden".
	 */
	public static String findAvailableName(String dir, String filename, final Hashtable<String, String> renamed) {
		//find last dot to separate name part and dot part
		int index = filename.lastIndexOf(".");
		if (index < 0) {
			index = filename.length();
		}
		// One trailing slash is removed so the candidate path has a single separator, matching the
		// dir/name form of the keys checked in renamed.
		if (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		String part1 = filename.substring(0, index);
		String part2 = filename.substring(index);
		// Counters run from 1 to 999, and %03d pads them to three digits, so 7 becomes 007.
		for (int counter = 1; counter < 1000; counter++) {
			String candidate = part1 + String.format(" (%03d)", counter) + part2;

			File localFile = new File(dir + "/" + candidate);
			if (!localFile.exists() && (renamed == null || !renamed.containsKey(dir + "/" + candidate))) {
				filename = candidate;
				break;
			}
		}
		return filename;
	}


	public static void postAndStartDownload(Activity me, final Download download, Handler handler, boolean autoStart) {
		Runnable r2 = new QueueToastRunnable(me, download);
		// The toast runnable goes to the handler first, so it runs on that handler's thread while
		// the service intent is sent from the current thread.
		handler.post(r2);
		launchDownloadService(me, download, autoStart);
	}

	/**
	 * startDownloadService and restartDownloadService both only call launchDownloadService; what
	 * differs is the download's own fields, such as forceRestart sent as the restart extra.
	 */
	public static void startDownloadService(Activity me, final Download download, boolean autoStart) {
		launchDownloadService(me, download, autoStart);
	}
	
	public static void restartDownloadService(Activity me, final Download download, boolean autoStart) {
		launchDownloadService(me, download, autoStart);
	}



	/**
	 * Synchronized on the class, so concurrent callers build and send their intents one at a time.
	 * autoStart is written onto the Download object but is not put in the extras.
	 */
	public static synchronized void launchDownloadService(Activity act,
			final Download download, boolean autoStart) {
		download.autoStart = autoStart;
		Intent downloadIntent = DownloadUtils.createServiceIntent(
				act, AppConfig.urlAction);

		Bundle extras = new Bundle();
		extras.putString("url", download.url);
		extras.putString("filebasename", download.fileName);
		extras.putString("localDir", download.localDir);
		// from is always the empty string; mode carries normalMode, overwrite carries commitFlag
		// and uploadUrlPath carries placeholderUrl, so the key names differ from the field names.
		extras.putString("from", "");
		extras.putBoolean("upload", download.isUpload);
		extras.putString("uploadUrlPath", download.placeholderUrl);
		extras.putBoolean("mode", download.normalMode);
		extras.putBoolean("restart", download.forceRestart);
		extras.putString("fileID", download.fileId);
		extras.putString("remoteFileName", download.remoteFileName);
		extras.putString("parentFolderID", download.folderId);
		extras.putString("parentFolderName", download.folderName);
		extras.putBoolean("queueOnly", download.queueOnly);
		extras.putBoolean("overwrite", download.commitFlag);
		extras.putLong("contentLength", download.contentLength);
		downloadIntent.putExtras(extras);
		act.startService(downloadIntent);
		DialogUtils.logDebug(TAG, "startDownloadService: " +
				""+download.fileName);
	}

	/**
	 * Connects and, while the server answers 403, waits with an exponential
	 * backoff plus random jitter before trying again on a new connection;
	 * returns the connection that answered last.
	 */
	public static HttpURLConnection retryOnForbidden(HttpURLConnection conn, Download download) throws IOException, InterruptedException {
		Random random = new Random();
		String fileName = "";
		if (download != null) {
			fileName = download.fileName;
		}
		// A connection sends its request once, so a retry needs a new one with the same headers,
		// which can be read only before the request starts; a post body has already started it.
		Map<String, List<String>> headers = null;
		if (download == null || download.postData == null || download.postData.equals("")) {
			headers = conn.getRequestProperties();
		}
		// If maxForbiddenRetries is zero or less, connect is never called here.
		for (int i = 0; i < AppConfig.maxForbiddenRetries; i++) {
			conn.connect();
			// The delay doubles each attempt plus 0 to 1000 ms of jitter: attempt 0 waits 1000 to
			// 2000 ms, attempt 1 waits 2000 to 3000, attempt 2 waits 4000 to 5000. With
			// maxForbiddenRetries 3 and a 403 every time, that is up to about 10 seconds before
			// the last 403 connection is returned.
			int delay = (1 << i) * 1000 + random.nextInt(1001);
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			// A 200, or any code other than 403, ends the loop and that connection is returned
			// with its body unread; the i++ on the success path only makes the logged retry number
			// count from 1.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				i++;
				DialogUtils.logDebug(TAG, "filename:" + fileName + " Transaction retry #" + i + " scheduled in " + delay
						+ " msec Success: " + responseCode + ":" + responseMessage + " : " + null);
				break;
			}
			if (responseCode != HttpURLConnection.HTTP_FORBIDDEN) {
				break;
			}
			// The 403 error body is read before sleeping so it is consumed and logged.
			byte[] body = FileUtils.readStreamToBytes(conn.getErrorStream());
			String bodyText = new String(body, "UTF-8");
			DialogUtils.logDebug(TAG, "Error Response: " + bodyText);
			DialogUtils.logDebug(TAG, "filename:" + fileName + " Transaction retry #" + (i + 1) + " scheduled in " + delay
					+ " msec due to " + responseCode + ":" + responseMessage + "\nBody: \n" + null);
			Thread.sleep(delay);
			// A new connection is made only when headers were captured and another attempt
			// remains; it copies the method, the timeouts and every header, joining repeated
			// values with a comma and space, and the old connection is released. With a post body
			// headers is null and the same connection stays in use.
			if (headers != null && i + 1 < AppConfig.maxForbiddenRetries) {
				// Download.appContext supplies the Context; with download null, HTTPS is allowed
				// and the request counts as a download, not an upload.
				HttpURLConnection next = openConnection(Download.appContext, conn.getURL(), download == null || download.allowHttps, false, false, true, download != null && download.isUpload);
				next.setRequestMethod(conn.getRequestMethod());
				next.setConnectTimeout(conn.getConnectTimeout());
				next.setReadTimeout(conn.getReadTimeout());
				for (Map.Entry<String, List<String>> header : headers.entrySet()) {
					next.setRequestProperty(header.getKey(), TextUtils.join(", ", header.getValue()));
				}
				HttpUtils.disconnect(conn, null, null);
				conn = next;
			}
		}
		return conn;
	}

	public static void calculateMd5(Download download, Activity me, Handler handle) {
		// The progress dialog is shown before the task starts, and Md5HashTask receives it
		// together with the handler.
		ProgressDialog progressDialog = ProgressDialog.show(me, "Please Wait", "Calculating MD5 Hash", true);
		new Md5HashTask(download, progressDialog, me, handle).execute();
	}

	public static void showMd5Dialog(Download download, Activity me, Handler handle, String hash) {
		final AlertDialog alertDialog = new AlertDialog.Builder(me).create();
		RelativeLayout layout = new RelativeLayout(me);
		layout.setId(1005);
		final EditText hashView = new EditText(me);
		final EditText expectedView = new EditText(me);
		expectedView.setHint("Enter MD5 Hash");
		final TextView resultView = new TextView(me);

		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(hashView, rl1);
		hashView.setId(1022);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl2.addRule(RelativeLayout.BELOW, hashView.getId());
		layout.addView(expectedView, rl2);
		expectedView.setId(1023);

		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl3.addRule(RelativeLayout.BELOW, expectedView.getId());
		resultView.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(resultView, rl3);

		layout.setPadding(5, 5, 5, 5);
		alertDialog.setView(layout);
		alertDialog.setTitle("Validate MD5 Hash");
		hashView.setText(hash);
		hashView.setSingleLine();
		// TYPE_NULL gives the hash field no input method, so the keyboard does not edit it.
		hashView.setInputType(InputType.TYPE_NULL);
		expectedView.setSingleLine();
		if (download.md5 != null && !download.md5.equals("")) {
			expectedView.setEnabled(false);
			// The watcher is attached before setText, so the preset expected hash fires it once
			// and the result shows without any typing; the stored md5 is upper-cased before it is
			// shown.
			expectedView.addTextChangedListener(new Md5CompareWatcher(hashView, expectedView, resultView));
			expectedView.setText(download.md5.toUpperCase());
		} else {
			// Without a stored hash the field stays editable and the user's typing drives
			// Md5MatchTextWatcher.
			expectedView.addTextChangedListener(new Md5MatchTextWatcher(hashView, expectedView, resultView));
		}
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DismissClickListener(alertDialog));
		alertDialog.setOnCancelListener(new DismissCancelListener(alertDialog));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	public static void showProperties(Activity me, SimpleAdapter adapter, int position) {
		// Both property methods show the toString of the Download stored under download in the
		// row's RowMap; an item that is not a RowMap throws ClassCastException, and one with no
		// download entry throws NullPointerException.
		DialogUtils.showMessageDialog("Properties",
				((Download) ((RowMap) adapter.getItem(position)).get("download")).toString(), me);
	}

	public static void showItemProperties(Activity me, SimpleAdapter adapter, int position) {
		DialogUtils.showMessageDialog("Properties",
				((Download) ((RowMap) adapter.getItem(position)).get("download")).toString(), me);
	}
	
	/**
	 * Always cancels first, then sets a repeating alarm only when downloads are pending, interval
	 * retry is on and a receiver class exists.
	 */
	public static synchronized void scheduleRetryAlarm(Context c)
	{
		//always start with ensuring any previous alarms are cancelled
		cancelRetryAlarm(c);
		
	    boolean hasPending = TurboDownloadService.hasPendingDownloads(c, true);
	    if(!hasPending)
	    {
	    	DialogUtils.logDebug(TAG, "There are no downloads pending, skipping alarm set");
	    } else if(!SettingsActivity.isAutoRetryOnInterval(c))
	    {
	    	DialogUtils.logDebug(TAG, "Alarm Retry on time Interval settings off, skipping alarm set");
	    } else if(createRetryIntent(c) == null)
	    {
	    	DialogUtils.logDebug(TAG, "No retry receiver set, skipping alarm set");
	    } else {
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
			Intent intent = createRetryIntent(c);
			// Request code 0 with FLAG_CANCEL_CURRENT, as in cancelRetryAlarm, makes both build an
			// equal PendingIntent, so a cancel matches the alarm set here.
			PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pi);
			
			long interval = SettingsActivity.getAutoRetryInterval(c);
			// Minutes to milliseconds: an interval of 15 gives 900000 ms; the first broadcast
			// comes 900000 ms from now and then every 900000 ms, and ELAPSED_REALTIME_WAKEUP wakes
			// the device for it.
			long checkInterval = interval*60*1000;
			
			DialogUtils.logDebug(TAG, "Setting next Alarm after "+interval+" mins");
			
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime()+checkInterval, 
							checkInterval, 
							pi);
		}
	}

	public static Intent createRetryIntent(Context c) {
		Intent intent = null;
		if(AppConfig.retryAlarmReceiverClass != null)
		{
			intent = new Intent(c, AppConfig.retryAlarmReceiverClass);
		}
		return intent;
	}
	
	public static synchronized void cancelRetryAlarm(Context c)
	{
		DialogUtils.logDebug(TAG, "Canceling Alarm");
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = createRetryIntent(c);
		// With no retry receiver class there is no intent and nothing is cancelled.
		if(intent != null)
		{
			PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pi);
		}
	}
	
	/**
	 * Returns true without doing anything here; as an instance method it can be overridden.
	 */
	public boolean commitUpload(Context c, Handler handler, Download download, boolean overwrite) {
		return true;
	}
	
	/**
	 * Returns true when value starts, ignoring case, with a scheme whose AppConfig flag in the
	 * condition below is set; otherwise it shows a toast naming the reason and returns false,
	 * except for HTTPS, which is rejected without a toast. FTPS: does not start with FTP:, so the
	 * two branches do not overlap.
	 */
	public static boolean checkUrlScheme(Context c, String value){
		boolean ret = true;
		if((!AppConfig.acceptHttpLinks || !value.toUpperCase().startsWith("HTTP:"))
			&&
				(!AppConfig.autoStartQueue || !value.toUpperCase().startsWith("HTTPS:"))
			&&
				(!AppConfig.acceptFtpLinks || !value.toUpperCase().startsWith("FTP:"))
			&&
				(!AppConfig.acceptFtpsLinks || !value.toUpperCase().startsWith("FTPS:"))
		)
		{
			 if(value.toUpperCase().startsWith("FTP:")) {
				DialogUtils.showShortCenterToast(c, "FTP links not supported");
				ret = false;
			 }else if(value.toUpperCase().startsWith("FTPS:")){
				DialogUtils.showLongCenterToast(c, "FTPS (secure) links not supported");
				 ret = false;					
			 }else if(value.toUpperCase().startsWith("HTTPS:")) {
				 ret = false;
			 } else {
				DialogUtils.showTopToast(c, "Not a Valid URL: \""+value+"\"");
				 ret = false;
			 }
		}
		return ret;
	}

	/**
	 * Checks to see if a download is currently running.
	 *
	 * @param download The Download object that contains the status to check.
	 * @return True if the download is running, canceling, failing or pausing.
	 */
	public static boolean isDownloadActive(Download download)
	{
	    return (download != null && (download.status == DownloadStatus.DOWNLOAD_RUNNING 
    			|| download.status ==  DownloadStatus.DOWNLOAD_CANCELING 
    			|| download.status == DownloadStatus.DOWNLOAD_FAILING 
    			|| download.status == DownloadStatus.DOWNLOAD_PAUSING));

	}






	public static void openFileManager(Activity me, Intent intent) {
		// External storage must be mounted; the chooser then opens at the last-used directory, its
		// result returns to me's onActivityResult with request code 10001, and a failure to start
		// it is only logged.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DialogUtils.showLongBottomToast(me.getApplicationContext(), "Error: SD card is not mounted");
		} else {
			String currentDirString = SettingsActivity.getLastDir(me);
			try{
				Intent myIntent = new Intent(me, AppConfig.fileChooserClass);
				Bundle extras = new Bundle();
				extras.putString("lastDir", currentDirString);
				myIntent.putExtras(extras);
				me.startActivityForResult(myIntent, 10001);
			}catch(Exception e){
				DialogUtils.logError(TAG, "Error while starting Filemanager: " + e.getMessage());
			}
		}
	}

	public static void showUpdateUrlDialog(final Download uploadDownload,final Activity me, final DownloadSimpleAdapter dla, Handler handle) {
		// Shows the current URL for editing; the new value is applied by UpdateUrlClickListener,
		// and touches outside the dialog are ignored.
		final AlertDialog alertDialog = new AlertDialog.Builder(me).create();
		final EditText searchView = new EditText(me);
		RelativeLayout layout = new RelativeLayout(me);
		layout.setId(1005);
		
		alertDialog.setView(searchView);
		alertDialog.setTitle("Update URL");
		searchView.setText(uploadDownload.url);
		searchView.setEnabled(true);
		searchView.setVisibility(View.VISIBLE);
		
		DialogInterface.OnClickListener toggleListener = new UpdateUrlClickListener(searchView, uploadDownload);
		
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", toggleListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DismissOkClickListener(alertDialog));
		DialogInterface.OnCancelListener cancelListener = new DismissOnCancelListener(alertDialog);
		alertDialog.setOnCancelListener(cancelListener);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
	}

	//used to update download chunks bar
	public static void updateSegmentBar(Download download,
			SegmentedDownloadProgressBar progressBar, TextView progressText,
			boolean autoStart) {
		// No download clears the bar; otherwise the first matching case picks the colour and
		// segments: preallocating is yellow, completed is one full cyan bar, not autoStart is one
		// segment of totalBytesRead, and otherwise one segment per live downloader or saved chunk.
		if(download == null) {

			progressBar.clearSegments();

		}else if (download.preallocating) {
			// Preallocation progress uses the file's size on disk when the file exists, and
			// preallocatedBytes only when it does not.
			long length = download.preallocatedBytes;
			File f = new File(download.getFilePath());
			if (f.exists())
			{
				length = f.length();
			}
			ArrayList<ByteRange> segments = new ArrayList<ByteRange>();
			segments.add(new ByteRange(0, length, download.contentLength));
			progressBar.paint.setColor(Color.YELLOW);
			progressBar.setSegments(segments);
		} else if (download.status == DownloadStatus.DOWNLOAD_COMPLETED
				) {
			progressBar.paint.setColor(Color.CYAN);
			progressBar.showFullSegment();
		}else if (!autoStart){
			
			progressBar.paint.setColor(Color.CYAN);
			ArrayList<ByteRange> segments = new ArrayList<ByteRange>();
			segments.add(new ByteRange(0, download.totalBytesRead, download.contentLength));
			progressBar.setSegments(segments);
		} else {
			ArrayList<ByteRange> segments = new ArrayList<ByteRange>();
			progressBar.paint.setColor(Color.CYAN);
			if(download.downloaders != null)
			{
				for(int i = 0 ; i < download.downloaders.length ; i++)
				{
					Downloader update = download.downloaders[i];
					// Entries are skipped while contentLength is 0, so a download with no size yet
					// shows no segments; each segment starts at the downloader's rangeStart and
					// spans the bytes it has read.
					if(update != null  && download.contentLength != 0)
					{
						segments.add(new ByteRange(
								update.rangeStart,
								update.getTotalBytesRead(),
								download.contentLength));
					}
				}
			}else if(download.savedChunks != null)
			{
				Iterator<Chunk> i = download.savedChunks.iterator();
				// At most maxDownloaders saved chunks are drawn; further chunks are ignored, and
				// with fewer chunks the remaining iterations add nothing.
				for(int j = 0; j < download.maxDownloaders ; j++)
				{
					Chunk update = null;
					if(i.hasNext())
					{
						update = i.next();
					}
					if(update != null  && download.contentLength != 0)
					{
						segments.add(new ByteRange(
								update.originalStartBytes,
								update.totalBytesRead,
								download.contentLength));
					}
				}			
			}
			progressBar.setSegments(segments);
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so callers need no throws clause, and
		// erasure makes the cast a no-op, so the original checked exception propagates unchanged.
		// The RuntimeException return type lets callers write throw rethrow(e), which tells the
		// compiler that the path ends there.
		throw (T) thrown;
	}
		
}
