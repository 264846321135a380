/*
 * Connects the shared file-operations helper to Dropbox's version-1 HTTP API. It keeps one static
 * client and one static service instance, builds request URLs, and turns JSON listings into
 * Download records. isSyncAvailable has to run first, because it creates the static client and
 * loads the bearer token into LoginSession, which downloadThumbnail and commitUpload read.
 * Listings flow from listFiles through readResponse into parseFileList, while moves, copies,
 * deletes and restores go through the static client. Paths may end in a "#revision" suffix, which
 * getPathWithoutRevision strips before remote calls, and many failures are reported to a Handler
 * as message 1013.
 */
package com.soltevo.android.dd.dropbox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dropbox.client2.c.l;
import com.dropbox.client2.c_2;
import com.dropbox.client2.exception.DropboxException;
import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.fileops.FileOperation;
import com.soltevo.android.filelist.FileOpsHelper;
import com.soltevo.android.dd.settings.DropboxSettings;
import com.soltevo.android.dd.settings.SessionPrefs;
import com.soltevo.android.dd.dropbox.download.DropboxDownloadService;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.HttpUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.AppHolder;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.NotificationHelper;
import com.soltevo.android.utils.LoginSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxService extends FileOpsHelper {

	/**
	 * Created lazily by isSyncAvailable and shared by every instance; runOperation,
	 * performOperation, restoreFile, startTransfer and findAvailableRemoteName call it directly,
	 * so isSyncAvailable must have run before any of them.
	 */
	public static com.dropbox.client2.a_2 dropboxClient;

	final String separator = "--";


	/**
	 * Typed alias of the singleton so callers can reach DropboxService members without casting the
	 * DownloadUtils returned by getInstance.
	 */
	public static DropboxService dropboxInstance;

	/**
	 * The first call creates one object and stores it in instance, dropboxInstance and sInstance, so all
	 * three always refer to the same service.
	 */
	public static DownloadUtils getInstance() {
		if (instance == null) {
			instance = new DropboxService();
			dropboxInstance = (DropboxService) instance;
			sInstance = (FileOpsHelper) instance;
		}
		return instance;
	}

	/**
	 * Returns true only when both a token and an account name are known and reAuth is false.
	 * Otherwise it clears both values, shows the login alert, passes the activity to the session's
	 * a method and returns false, so the caller has to try again once login has finished. The
	 * handler parameter is not read.
	 */
	@Override
	public boolean isSyncAvailable(Activity ddActivity, final Handler handler, boolean reAuth) {
			
		// Check if the Dropbox token and account are available
		// else ask user to log on and get it
		
		if (dropboxClient == null) {
			// Built from the app key, secret and access type in DropboxSettings; later calls reuse
			// this client, so changed settings take effect only when dropboxClient is null again.
			l appKeys = new l(DropboxSettings.appKey, DropboxSettings.appSecret);
			com.dropbox.client2.android.a_2 session = new com.dropbox.client2.android.a_2(appKeys, DropboxSettings.accessType);
			dropboxClient = new com.dropbox.client2.a_2(session);
		}
		
		// Values already in memory win; SessionPrefs is read only when either value is missing, so
		// a token held in LoginSession is never replaced by a stored one.
		if (LoginSession.accessToken == null || LoginSession.accountName == null) {
			LoginSession.accessToken = SessionPrefs.getAuthToken();
			LoginSession.accountName = SessionPrefs.getAccount();
		}
		
		// reAuth forces the login path even when credentials exist, and clearing both fields makes
		// the next call read SessionPrefs again.
		if (LoginSession.accessToken == null || LoginSession.accountName == null || reAuth) {
			LoginSession.accessToken = null;
			LoginSession.accountName = null;
			DialogUtils.showAlert(ddActivity, "Please Login to DropBox via your Browser when asked");
			((com.dropbox.client2.android.a_2)dropboxClient.getSession()).a(ddActivity);
			return false;
		}
		else { 
			((com.dropbox.client2.android.a_2)dropboxClient.getSession()).a(LoginSession.accessToken);
			return true;
		}
	}
		
	/**
	 * Appends "?include_deleted=true" only when includeDeleted is TRUE; null or false returns
	 * fullPath unchanged, so "/Docs" stays "/Docs". fullPath is not encoded, which means listFiles
	 * needs folderId to already be a complete request URL.
	 */
	private static String addIncludeDeleted(Context context, String fullPath, Boolean includeDeleted) {
		String args = "";
		if (includeDeleted != null && includeDeleted) {
			args += "include_deleted=true";
		}
		String fullUrlPath = fullPath + ((args==null || args.equals(""))? "" : "?" + args);
		DialogUtils.logDebug("DDLibCommon", "Encoded fullUrlPath = " + fullUrlPath);
		return fullUrlPath; 
	}
	
	/**
	 * The extension is the lowercased text after the last dot, or the whole name when there is no
	 * dot, so "Photo.JPG" gives "jpg". A name passes when the map is null or empty, or when its
	 * extension maps to true; a key mapped to false blocks it just like a missing key.
	 */
	private static boolean isExtensionAllowed(String name) {
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		if (DocsConfig.allowedExtensions == null || DocsConfig.allowedExtensions.isEmpty() ||
				(DocsConfig.allowedExtensions.containsKey(ext) && (Boolean) DocsConfig.allowedExtensions.get(ext))) { 
			return true;
		} 
		return false;
	}

	/**
	 * Picks one of four URL forms, in this precedence: extension search, downloadUrl, docName
	 * search, then folderId used as given. isSearch is false only for downloadUrl, which lets
	 * parseFileList accept a single JSON object. The method returns null on any caught failure,
	 * and a null or empty result also sends message 1014 with DocsConfig.emptyListMessage.
	 */
	@Override
	public ArrayList listFiles(Context context, String accessToken, String docName, String folderId, String pageToken, Handler handler, 
			String downloadUrl, String extension, Boolean includeDeleted) {

		InputStream is = null;
		ArrayList dlist = null; 
		StringBuilder outStr = new StringBuilder();
		int responseCode = 0;
		String response = "";
		boolean isSearch = true;

		HttpsURLConnection urlConnection = null;
		String urlPath = null;
		if (extension != null) { 
			urlPath = buildExtensionSearchUrl(context, docName, extension, includeDeleted);
			isSearch = true;
		}
		else if (downloadUrl != null) {
			urlPath = buildDownloadUrl(context, downloadUrl, includeDeleted); 
			// A direct fetch may return one metadata object instead of an array, and parseFileList
			// wraps such an object only when isSearch is false.
			isSearch=false;
		}
		else if (docName != null) {
			urlPath = buildSearchUrl(context, docName, includeDeleted); 
			isSearch=true;
		}
		else {
			// The folderId branch is marked as a search, so its response has to be an object with
			// a "contents" array or a bare array.
			urlPath = addIncludeDeleted(context, folderId, includeDeleted);
			isSearch=true;
		}
			
		DialogUtils.logDebug("DDLibCommon", "Url path: " + urlPath);
		try {
			
			urlConnection = (HttpsURLConnection) DownloadUtils.openConnection(context,
					new URL(urlPath + ""), AppConfig.useHttps, false, false, true, false);
			if (urlConnection == null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr"}, new String[]{"\nCould not connect to host"}); }
			
			// accessToken is the bearer token, not an account name.
			urlConnection.addRequestProperty("Authorization", "Bearer " + accessToken);
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
		    responseCode = urlConnection.getResponseCode();
		    response = urlConnection.getResponseMessage();
		    is = urlConnection.getInputStream();
		    		    
			// In debug mode the whole body is read into memory and the stream is swapped for a
			// ByteArrayInputStream over those bytes, so it can be logged and still parsed; without
			// the swap readResponse would receive an exhausted stream. For gzip responses the
			// logged text is the compressed bytes.
			if (AppConfig.debugMode) {
				for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
					DialogUtils.logDebug("DDLibCommon", "Response Header Key : " + entry.getKey() + " ,Value : " + entry.getValue());
				}
			    byte[] bodyBytes = FileUtils.readStreamToBytes(is);
			    is = new ByteArrayInputStream(bodyBytes);
			    String responseStr = new String(bodyBytes, "UTF-8");
			    DialogUtils.logDebug("DDLibCommon", "Response: " + responseStr);
			}
			
			boolean gzip = false;
			// The body is treated as compressed only when the header is exactly "gzip"; any other
			// value is read as plain UTF-8 text.
			String encoding = urlConnection.getHeaderField("Content-Encoding");
			if (encoding != null && encoding.equals("gzip")) {
				DialogUtils.logDebug("DDLibCommon", "Got GZIP Compressed Response");
				if (DocsConfig.debugToasts) { NotificationHelper.showToast(context, "Got GZIP Compressed Response"); }
			    gzip = true;
			}
			
			dlist = readResponse(context, is, isSearch, includeDeleted, gzip);
	
		} catch (Error e) {
			DialogUtils.logError("DDLibCommon", "Error: " + e.getMessage());
		} catch (UnknownHostException e) {
			e.printStackTrace(); 
			String msg = "Could not connect, make sure you are Connected to the Internet";
			msg += "\nResponse Code: " + responseCode + "\nResponse Msg: " + response;
			// Without a caller handler, a Handler on the main looper is created so the error
			// message still reaches the UI thread.
			if (handler != null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			else { DialogUtils.sendMessageWithStrings(new Handler(Looper.getMainLooper()), 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			
		} catch (Exception e) {
			e.printStackTrace(); 
			String msg = e.toString();
			DialogUtils.logError("DDLibCommon", msg + "");

			if (e.toString() == null) {
				msg = "Could not connect, make sure your google account is signed on";
			}

			DialogUtils.logError("DDLibCommon:getDDriveList", "Exception: " + msg);
			msg += "\nResponse Code: " + responseCode + "\nResponse Msg: " + response;
			// The message text carries the response code and message, which are 0 and "" when the
			// failure happened before getResponseCode returned.
			if (handler != null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			else { DialogUtils.sendMessageWithStrings(new Handler(Looper.getMainLooper()), 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			
			DialogUtils.logError("DDLibCommon", urlPath + "" + ", Response code: " +responseCode);
			DialogUtils.logError("DDLibCommon", "Response msg: " + response);

		} finally {
			// Release resources
			DialogUtils.logDebug("DDLibCommon", "Closing connection");
			// The stream is closed here and then handed to HttpUtils.disconnect together with the
			// connection.
			if (is != null) {
				try { is.close(); }
				catch (IOException e) { DialogUtils.logDebug("DDLibCommon: Could not close stream", "Exception: " + e.getMessage()); }
			}
		    HttpUtils.disconnect(urlConnection, is, null);

		}

		String jsonStr = outStr.toString();
		// Reached after success and after each caught failure, so a failed request yields both
		// message 1013 and message 1014.
		if (dlist != null && !dlist.isEmpty()) { DialogUtils.logDebug("DDLibCommon", "Download found: " + dlist.size()); }
		else { if (handler == null) { handler = new Handler(Looper.getMainLooper()); }
		DialogUtils.sendMessageWithStrings(handler, 1014, new String[]{"errStr"}, new String[]{DocsConfig.emptyListMessage}); }		
		return dlist;
	}
	
	/**
	 * The query is encoded with urlEncode, and include_deleted is joined with "&" because the
	 * query already starts with "?". For example, "my notes" with TRUE gives the search endpoint
	 * followed by "?query=my%20notes&include_deleted=true".
	 */
	private static String buildSearchUrl(Context context, String query, Boolean includeDeleted) {	
		String args = "";
		if (includeDeleted != null && includeDeleted) {
			args += "include_deleted=true";
		} 
		String encodedQuery = "?query="+urlEncode(query);
		String fullUrlPath = encodedQuery + ((args==null || args.equals(""))? "" : "&" + args);
		DialogUtils.logDebug("DDLibCommon", "Encoded fullUrlPath = " +fullUrlPath);
		return "https://api.dropbox.com/1/search/dropbox/" + fullUrlPath;
	}
	
	private static String buildExtensionSearchUrl(Context context, String query, String extension, Boolean includeDeleted) {
		// Each "*" becomes a space and " .ext" is appended before encoding, so query "rep*draft"
		// with extension "pdf" becomes "rep draft .pdf" and then "rep%20draft%20.pdf".
		query = query.replace("*", " "); query = query + " " + "." + extension;
		query = urlEncode(query); 
		return "https://api.dropbox.com/1/search/dropbox/?query="+query;
	}
	
	/**
	 * Used for folder entries in parseFileList. The whole path goes through urlEncode, and
	 * include_deleted is added as the only query parameter when requested.
	 */
	public static String buildMetadataUrl(String path, Boolean includeDeleted) {	
		String args = "";
		if (includeDeleted != null && includeDeleted) {
			args += "include_deleted=true";
		} 
		String fullUrlPath = urlEncode(path) + ((args==null || args.equals(""))? "" : "?" + args);
		DialogUtils.logDebug("DDLibCommon", "Encoded fullUrlPath = " + fullUrlPath);
		return "https://api.dropbox.com/1/metadata/dropbox" + fullUrlPath;
	}
	
	/**
	 * URLEncoder applies form encoding, which turns spaces into "+" and a literal "+" into "%2B".
	 * Replacing "+" afterwards therefore changes only the former spaces: "a b+c" becomes "a+b%2Bc"
	 * and then "a%20b%2Bc". If encoding throws, the original string goes on unencoded.
	 */
	private static String urlEncode(String url) {
		String encoded = "";
		DialogUtils.logDebug("DDLibCommon", "UnEncoded String = " + url);
		String encUrl = url;
		try {encUrl = URLEncoder.encode(url, "UTF-8"); } catch (Exception e) { e.printStackTrace(); }
		DialogUtils.logDebug("DDLibCommon", "Encoded String = " + encUrl);
		String pluses = "+";
		String encSpaces = "%20";
		encoded = encUrl.replace(pluses, encSpaces);
		DialogUtils.logDebug("DDLibCommon", "Encoded Spaces = " + encoded);
		return encoded;
	}
	
	/**
	 * Used for file entries and after a committed upload: the encoded path is appended to the
	 * files content endpoint, with "?include_deleted=true" when requested.
	 */
	public static String buildFileDownloadUrl(String filePath, Boolean includeDeleted) {	
		String args = "";
		if (includeDeleted != null && includeDeleted) {
			args += "include_deleted=true";
		}
		String fullPathUrlPath = urlEncode(filePath);
		String fullUrlPath = fullPathUrlPath + ((args==null || args.equals(""))? "" : "?" + args);
		return "https://api-content.dropbox.com/1/files/dropbox" + fullUrlPath;
	}

	/**
	 * Strips any "#revision" from destPath and passes destPathNoRev + "/" + newPath to the
	 * client's single-argument a method. It returns false only when that call throws
	 * DropboxException, and operation, userName and handler are not read.
	 */
	@Override
	public boolean runOperation(Activity activity, String userName,
			FileOperation operation, String destPath, String newPath,
			Handler handler) {
		String destPathNoRev = getPathWithoutRevision(destPath);
		boolean isOk = false;
		try {
			dropboxClient.a(destPathNoRev+"/"+newPath);
			isOk = true;
		} catch (DropboxException e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * Strips any "#revision" from srcPath and passes the bare path to the client's b method. A
	 * DropboxException is logged and gives false; other exceptions propagate to the caller.
	 */
	@Override
	public boolean performOperation(Context context, String userName, FileOperation operation, String srcPath, 
			Handler handler, boolean undel) {
		String srcPathNoRev = getPathWithoutRevision(srcPath);
		boolean isOk = false;
		
		try {
			dropboxClient.b(srcPathNoRev);
			isOk = true;
		} catch (DropboxException e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * Returns the text after the last "#", for example "12ab" from "/a/b.txt#12ab". The result is
	 * "" when there is no "#", or when the only "#" is at index 0, because revPos must be greater
	 * than 0.
	 */
	private static String getRevisionFromPath(String destPath) {
		int revPos = destPath.lastIndexOf("#");
		String rev = "";
		if (revPos > 0) { rev = destPath.substring(revPos + 1); }
		return rev;		
	}

	/**
	 * Counterpart of getRevisionFromPath: "/a/b.txt#12ab" becomes "/a/b.txt". Paths without a "#"
	 * after index 0 come back unchanged, so calling it on an already stripped path is harmless.
	 */
	public static String getPathWithoutRevision(String destPath) {
		int revPos = destPath.lastIndexOf("#");
		if (revPos > 0) { destPath = destPath.substring(0, revPos); }
		return destPath;		
	}
	
	@Override
	public String normalizePath(String path) {
		return getPathWithoutRevision(path);
	}
	
	/**
	 * "?" is added when either argument is present, and "&" only when something already follows
	 * it. (null, 4096) gives "?offset=4096", ("abc", 4096) gives "?upload_id=abc&offset=4096", and
	 * two nulls give the bare endpoint. upload_id is inserted without encoding.
	 */
	public static String buildChunkedUploadUrl(String upload_id, Long offset) {		
		String args = "";
		if (upload_id != null || offset != null) { args += "?"; }
		if (upload_id != null) {
			args += "upload_id="+upload_id;
		}

		if (offset != null) {
			if (!args.equals("") && !args.equals("?")) { args += "&"; }
			args += "offset="+offset;
		} 
		String fullUrlPath = (!args.equals("") ? "https://api-content.dropbox.com/1/chunked_upload" + args : "https://api-content.dropbox.com/1/chunked_upload");
		return fullUrlPath;
	}
	
	/**
	 * The destination path is encoded into the endpoint path, and the query follows the same rules
	 * as buildChunkedUploadUrl. ("abc", "/x.pdf", TRUE) ends in "?upload_id=abc&overwrite=true",
	 * and overwrite prints as "true" or "false".
	 */
	private static String buildCommitUploadUrl(String upload_id, String path, Boolean overwrite) {
		String path2 = "/1/commit_chunked_upload/dropbox" + urlEncode(path);
		
		String args = "";
		if (upload_id != null || overwrite != null) { args += "?"; }
		if (upload_id != null) {
			args += "upload_id="+upload_id;
		}

		if (overwrite != null) {
			if (!args.equals("") && !args.equals("?")) { args += "&"; }
			args += "overwrite="+overwrite;
		} 
		String fullUrlPath = (!args.equals("") ? "https://api-content.dropbox.com"+ path2 + args : "https://api-content.dropbox.com" + path2);
		return fullUrlPath;
	}

	/**
	 * Initializes the download database only when DropboxDownloadService.database is null, so
	 * repeated calls do nothing more.
	 */
	@Override
	public void initialize(Context context) {
		if (DropboxDownloadService.database == null) {
			DropboxDownloadService.initialize(context);
		}		
	}
	
	/**
	 * filePath is appended without encoding, and isExport is not read. parseFileList uses the
	 * result as the thumbnail link, and downloadThumbnail may then add a size parameter.
	 */
	public static String buildFileUrl(String filePath, boolean isExport) {		
		String filesPath = "/1/files/dropbox" + filePath;
		return "https://api-content.dropbox.com" + filesPath;
	}

	/**
	 * Sets up an upload request with PUT, takes the Content-Type from the download's file-name
	 * extension through the shared mime table, and calls applyHeaders last so it works on an
	 * already configured connection.
	 */
	@Override
	public void configurePost(HttpURLConnection conn, Download download)
			throws ProtocolException {
		conn.addRequestProperty("Content-Type", AppHolder.mimeTypes.getMimeType(FileUtils.getExtensionFromPath(download.fileName), false));
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("PUT");
		conn.setUseCaches(false);

		applyHeaders(conn, download);
	}

	/**
	 * Tries "name (001).ext", then "name (002).ext" and so on up to "(999)" in destPath, splitting
	 * at the last dot, so "report.pdf" is probed first as "report (001).pdf". A candidate is taken
	 * when the client's a lookup yields null, including when it throws DropboxException, and
	 * keepSet does not already hold that full path. If no candidate qualifies, the original
	 * fileName is returned.
	 */
	public static String findAvailableRemoteName(String destPath, String fileName, Hashtable keepSet) {
		
		// Find the file name and ext sep
		int pos = fileName.lastIndexOf(".");
		// With no dot the extension is empty, so "README" is probed as "README (001)".
		if (pos < 0) { pos = fileName.length(); }

		// Strip the trailing slash from the destPath
		if (destPath.endsWith("/")) { destPath = destPath.substring(0, destPath.length() - 1); }
				
		String name = fileName.substring(0, pos);
		String ext = fileName.substring(pos);
		
		String fullPath = "";
		String tempName = "";
		
		for (int i=1; i<1000; i++) {
			tempName = name + String.format(" (%03d)", i) + ext;
			fullPath = destPath + "/" + tempName; 
			c_2 ddItem = null;
			try { ddItem = dropboxClient.a(fullPath, 1000, null, false, null); }  
			catch (DropboxException e) {
				e.printStackTrace();
			}
			if (ddItem == null) {  // File not found
				if (keepSet == null || (keepSet != null && keepSet.containsKey(destPath + "/" + tempName) == false)) { fileName = tempName; break; }
			}
		}

		return fileName;
	}
	
	
	/**
	 * Strips the "#revision" suffix, asks the client's two-argument a method for a list (limit
	 * argument 1000), and picks the first entry whose n field is false. It then calls c with the
	 * path and that entry's l value. The result is true only when that last call returns without
	 * DropboxException, and each failure shows a toast.
	 */
	@Override
	public boolean restoreFile(Context context, String userName,
			 String contextPath, String myDrivePath, Handler handler, String destPath, String dontConvert) {
				
		String destPathNoRev = getPathWithoutRevision(destPath);
		String revision = getRevisionFromPath(destPath); 

		List<c_2> revisions = null;
		try {
			revisions = dropboxClient.a(destPathNoRev, 1000);
			DialogUtils.logDebug("DDLibCommon", "Got Revisions successfully: " + revisions.size());
		}
		catch (DropboxException e) {
			e.printStackTrace(); NotificationHelper.showToast(context, e.toString());
			return false;
		} 
		
		
		if (revisions == null) { NotificationHelper.showToast(context, "Could not get previous versions for Undelete!"); }
		c_2 previous = null;
		// List order decides which entry is chosen: the loop stops at the first entry whose n
		// field is false.
		for (c_2 d: revisions) {
			DialogUtils.logDebug("DDLibCommon", "File: " + d.a() + ", Rev: " + d.l + ", Date: " + d.e);
			if (!d.n) {
				previous = d;
				break;
			}
		}
		
		if (previous == null) { NotificationHelper.showToast(context, "Could not find any versions that are not deleted!"); return false; }
		
		boolean isOk = false;
		try {
			c_2 fileRestored = dropboxClient.c(destPathNoRev, previous.l);
			DialogUtils.logDebug("DDLibCommon", "Restored file successfully isDeleted=" + fileRestored.n);
			isOk = true;
		} catch (DropboxException e) {
			e.printStackTrace(); NotificationHelper.showToast(context, e.toString());
		}
		
		return isOk;
	}
	
	/**
	 * parentPath names the item being moved or copied, and the destination folder comes from
	 * fileName when it is set, else contextPath, else the parent folder of parentPath. The
	 * destination always gets a trailing slash before newFileName is appended. handler, userName
	 * and encGT are not read.
	 */
	@Override
	public boolean startTransfer(Context context, String userName, String fileName, String contextPath, Handler handler, String parentPath,
			String newFileName, boolean doCopy, boolean doCut, boolean overwrite, boolean renameIfExists, String encGT) {
		
		// Resolve the target folder
		String parentPathNoRev = getPathWithoutRevision(parentPath);
		if (fileName != null) {
			contextPath = getPathWithoutRevision(fileName);
		}
		else if (contextPath == null) {
			contextPath = FileUtils.getParentPath(parentPath); 
		} 

		if (!contextPath.endsWith("/")) { contextPath += "/"; }

		// Check if the target file exists else see if we can do rename
		if (!renameIfExists && !overwrite) {
			try {
				// Create a unique name if a file is already exists with same name
				if (dropboxClient.a(contextPath+newFileName, 1000, null, false, null) != null) {
					newFileName = findAvailableRemoteName(contextPath, newFileName, null);
				}
			}
			catch (DropboxException e) {
				e.printStackTrace();
			}
		}
		else {
			// Do not move if the source and dest paths are the same
			if (parentPathNoRev.equals(contextPath + newFileName)) { return false; }
			
			// Check if file exist 
			c_2 child = null;
			try { child = dropboxClient.a(contextPath+newFileName, 1000, null, false, null); }
			catch (DropboxException e) {
				e.printStackTrace();
			}
			
			// Delete the existing file unless it is already deleted
			if (child != null && !child.n) {
				try { dropboxClient.b(contextPath+newFileName); } 
				catch (DropboxException e) {
					e.printStackTrace();
					return false;
				}	
			}
		}
		
		boolean isStartOk = true;
		// Move wins over copy when both flags are set, and overwrite without doCopy moves (a
		// rename). With neither doCut, overwrite nor doCopy set, nothing is transferred and true is
		// returned.
		if (doCut || (overwrite && !doCopy)) {
			try {
				// Move the file
				dropboxClient.a(parentPathNoRev, contextPath+newFileName);
			} catch (DropboxException e) {
				e.printStackTrace();
				NotificationHelper.showToast(context, e.toString());
				isStartOk = false;
			}
		}
		else if (doCopy) {
			try {
				// Copy the file
				dropboxClient.b(parentPathNoRev, contextPath+newFileName);
			} catch (DropboxException e) {
				e.printStackTrace();
				NotificationHelper.showToast(context, e.toString());
				isStartOk = false;
			}
		}
		
		return isStartOk;
	}
	
	/**
	 * Downloads one thumbnail to savePath. Quality setting 1 adds "size=s", 2 adds "size=l", and
	 * any other value sends no size parameter. The whole image is held in memory before it is
	 * written, and failures are only logged, so callers learn of success only by checking the
	 * file.
	 */
	public void downloadThumbnail(Context context, String url, String savePath)
	{     
		try {
			InputStream urlInputStream = null;
			HttpURLConnection urlConnection = null;
			String postfix = "";
			if (SettingsActivity.getThumbnailQuality(context) == 1) { postfix += "size=s"; }
			else if (SettingsActivity.getThumbnailQuality(context) == 2) { postfix += "size=l"; }
			String fullUrlPath = url + ((postfix==null || postfix.equals(""))? "" : "?" + postfix);
			try {
				DialogUtils.logDebug("DDLibCommon", "Getting Thumbnail");
				urlConnection = DownloadUtils.openConnection(context,
						new URL(fullUrlPath + ""), AppConfig.useHttps, false, false, true, false);
				// Uses the token in LoginSession rather than a parameter, so isSyncAvailable must
				// have loaded it first.
				urlConnection.addRequestProperty("Authorization", "Bearer " + LoginSession.accessToken);
				urlConnection.connect();
				urlInputStream = urlConnection.getInputStream();
				byte[] imgBytes = FileUtils.readStreamToBytes(urlInputStream);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(imgBytes);	            	
				FileUtils.writeStreamToFile(inputStream, new File(savePath)); 	   
			}catch (SocketTimeoutException e) {
				DialogUtils.logError("DDLibCommon", "Connection Timeout, could not connect to server"+e.toString());
			} catch (Exception e) {
				// Do Nothing as we fail this time
				if (e.getMessage() != null) { DialogUtils.logError("DDLibCommon", "getThumbnail Exception: " + e.getMessage()); }
				else  { DialogUtils.logError("DDLibCommon", "getThumbnail Exception: " + e.toString()); }
				// The server's error body is read here only for inspection; nothing is returned or
				// sent to a handler.
				InputStream inputErrStream = null;
				inputErrStream = urlConnection.getErrorStream();
				String errorString = "";
				if (inputErrStream != null) {
					byte[] imgBytes;
					try {
						imgBytes = FileUtils.readStreamToBytes(inputErrStream);
						errorString += new String(imgBytes, "UTF-8");
						errorString = errorString + "\n";
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} finally {
				// Release resources
				if (urlConnection != null ) {
					try {
						DialogUtils.logDebug("DDLibCommon", "Closing connection");
						HttpUtils.disconnect(urlConnection, urlInputStream, null);
					} catch (Exception e) {
						DialogUtils.logError("DDLibCommon", "Error: " + e.getMessage());
					}
				}
				// The local references are cleared in all cases after disconnect, including when
				// disconnect itself threw and was logged.
				urlConnection = null;
				urlInputStream = null;
			}
		}
		finally {};
	}
	
	
	/**
	 * Turns the response stream into a String and passes it to parseFileList. IOExceptions from
	 * the gzip branch propagate to listFiles's catch, while reader failures in the plain branch
	 * are caught, so any text read before the failure is still parsed.
	 */
	private ArrayList readResponse(Context context, InputStream is, boolean isSearch, Boolean includeDeleted, boolean gzip) throws IOException 
	{
		 String response = "";

		  // Compressed bodies are inflated in 1 KB reads until read returns -1; a read of 0 bytes
		  // is skipped and the loop goes on.
		  if (gzip) {
			  GZIPInputStream gStream = new GZIPInputStream(is);
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			  byte[] buf = new byte[1024];
			  int len = 0;
			  while( len >= 0 ) {
				len = gStream.read(buf, 0, buf.length);
				if (len > 0) { baos.write(buf, 0, len); }
			  }
			  byte[] ungzipped = baos.toByteArray();
			  response = FormatUtils.bytesToString(ungzipped);

		  } else {

			  // Plain bodies are decoded as UTF-8 in 64K-char reads and appended until the reader
			  // reports -1.
			  final int BUFFER_SIZE = 1024*64;
			  char tempBuff[] = new char[BUFFER_SIZE];
			  StringBuilder strBuilder = new StringBuilder();
			  try {
				  Reader rdr = new InputStreamReader(is, "UTF-8");		            
				  int len =0;
				  do {
					  len = rdr.read(tempBuff, 0, tempBuff.length);
					  if (len > 0) { strBuilder.append(tempBuff, 0, len); }
				  } while (len >= 0);
			  } catch (Exception e) { e.printStackTrace(); }		       
			  response = strBuilder.toString();                  
		  }

		  DialogUtils.logDebug("DDLibCommon", "Response Output: " + response);

		  return parseFileList(context, response, isSearch, includeDeleted);
	}
	
	/**
	 * Accepts three response shapes: an object with a "contents" array, a bare array, or (only
	 * when isSearch is false) a single object wrapped into a one-element array. Each element
	 * becomes a Download. Any Throwable, including the checked Exception thrown when no shape
	 * matches, is rethrown through sneakyThrow, so it reaches listFiles's catch without a throws
	 * clause.
	 */
	private ArrayList parseFileList(Context context, String jsonStr, boolean isSearch, Boolean includeDeleted) { 
		try {

		// Parse output string into Download results
		ArrayList dData = new ArrayList();

		JSONObject jResult = null;
		JSONArray jFileList = null;

		//Check if server response string is a JSON object
		try { jResult = new JSONObject(jsonStr); }
		catch (JSONException je) { DialogUtils.logError("DDLibCommon", "Server result is not JSONObject"); }

		if (jResult != null) {
			try {
				jFileList = jResult.getJSONArray("contents");
			}
			catch (JSONException je) { DialogUtils.logError("DDLibCommon", "Server result is not contents of JSONArray"); }
		}

		if (jFileList == null) {
			try { jFileList = new JSONArray(jsonStr); }
			catch (JSONException je) { DialogUtils.logError("DDLibCommon", "Server result is not JSONArray"); }
		}
		
		// Wrap a single object response into an array when not searching
		if (jFileList == null && isSearch==false) { 
			jFileList = new JSONArray();
			jFileList.put(jResult);	
		}
		
		// Search results that are neither an array nor a "contents" object end up here and are
		// reported as a parse failure.
		if (jFileList == null) {
			throw new Exception("Could not get Parse Response from Server");
		}
		// Loop through the json array
		for (int i = 0; i<jFileList.length(); i++) {

			JSONObject jDdItem = null;
			try { jDdItem = jFileList.getJSONObject(i); } catch (JSONException e) { e.printStackTrace(); }
			
			// dLen starts as "0" so Long.parseLong below still works when "bytes" is missing.
			String fileName = null, path = null, revision=null, dModTime=null, dLen="0", hash=null;
			Boolean isFolder = false, isDeleted = false;
			String thumbnailUrl = null;

			if (includeDeleted) {
				try { isDeleted = jDdItem.getBoolean("is_deleted"); } catch (Exception e) { DialogUtils.logDebug("DDLibCommon", "Could not get is_deleted assuming it's not deleted" + hash + ": " + e); }
			}
			// These reads run in order and stop at the first missing key. For example, a missing
			// "rev" leaves revision and dModTime null and dLen "0" even when those later keys
			// exist. revision uses the same "path#rev" form that getPathWithoutRevision and
			// getRevisionFromPath split.
			try {
				fileName = FileUtils.getFileName(jDdItem.getString("path")); 
				path = FileUtils.getParentPath(jDdItem.getString("path")); 
				revision= jDdItem.getString("path") + "#" + jDdItem.getString("rev");
				dModTime = jDdItem.getString("modified"); 
				dLen = jDdItem.getString("bytes"); 
			} catch (Exception e) {	DialogUtils.logDebug("DDLibCommon", fileName + ": " + e); }
			try { hash = jDdItem.getString("hash"); } catch (Exception e) { DialogUtils.logDebug("DDLibCommon", fileName + ": " + e); }
			// A thumbnail link is kept only when the item reports thumb_exists, thumbnails are
			// enabled in settings, and the name is an image or video file; in every other case
			// thumbnailUrl ends up null.
			try {
				if (jDdItem.getBoolean("thumb_exists") && SettingsActivity.isThumbnailsEnabled(context) && 
						(FileUtils.isImageFile(fileName) || FileUtils.isVideoFile(fileName))) { 
					thumbnailUrl = DropboxService.buildFileUrl(jDdItem.getString("path"), false);
					String thumbnailFileName = imageLoader.hashFileName(thumbnailUrl); 
					// Thumbnails are cached by a hash of their URL under the cache dir. They are
					// fetched only when no cached file (or only the image loader's empty placeholder)
					// exists, so a stale thumbnail stays until it is removed.
					String thumbnailPath = (context.getCacheDir() + "/thumbnails/" + thumbnailFileName); 
					String thumbDirPath = FileUtils.getParentPath(thumbnailPath);	
					File thumbDir = new File(thumbDirPath);
					if (!thumbDir.exists()) { thumbDir.mkdirs(); }
					File thumbfile = new File(thumbnailPath);
					if (!thumbfile.exists() || thumbfile.length() == 0) { downloadThumbnail(context, thumbnailUrl, thumbnailPath); }				
				} else { thumbnailUrl = null; }
			} catch (Exception e) { DialogUtils.logDebug("DDLibCommon", fileName + ": " + e); }
				  			
			try { isFolder = jDdItem.getBoolean("is_dir"); } catch (JSONException e) { e.printStackTrace(); }

			String fileUrl = null;
			
			// Folders get a metadata URL, so opening one lists its contents through listFiles,
			// while files get a content download URL; neither carries include_deleted.
			if (isFolder) {
				try { fileUrl = DropboxService.buildMetadataUrl(jDdItem.getString("path"), null); } catch (JSONException e) { e.printStackTrace(); }
			} else {
				try { fileUrl = DropboxService.buildFileDownloadUrl(jDdItem.getString("path"), null); } 
				catch (Exception e) { e.printStackTrace(); }
			}
		
			// The extension filter applies only to named files; folders are always kept, and so is
			// an entry whose name could not be read.
			if (fileName != null && !isFolder && !isExtensionAllowed(fileName)) { continue; }
			
		    // The server date is parsed as an RFC 1123 style string in the US locale and UTC.
		    // resDate keeps the current time when both parse attempts fail.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
		    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Date resDate = new Date();
		    try { resDate = dateFormat.parse(dModTime); }
		    catch (ParseException ex) {
		    	DialogUtils.logError("DDLibCommon", "Date Exception1: " + ex.getMessage());
			    SimpleDateFormat fallbackFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
			    fallbackFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		    	try { resDate = fallbackFormat.parse(dModTime); } catch (ParseException e) { DialogUtils.logError("DDLibCommon", "Date Exception2: " + e.getMessage()); }
		    }
		    
		    // The parsed time is shown in the device's time zone as "yyyy-MM-dd HH:mm:ss".
		    TimeZone tz = Calendar.getInstance().getTimeZone();
		    SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    localDateFormat.setTimeZone(tz);
		    String localTimeStr = localDateFormat.format(resDate);
			String fileExt = FileUtils.getExtensionFromPath(fileName);	
			
			// Create the download Object and add it to dData
			String defPath = AppConfig.defaultDownloadDir;
			// Each entry starts as DOWNLOAD_PENDING under AppConfig.defaultDownloadDir, with its
			// size from "bytes" and the "path#rev" string passed to the constructor.
			Download ddItem = new Download(context, defPath, fileName, 1, fileUrl, DownloadStatus.DOWNLOAD_PENDING, localTimeStr, 0, 
					Long.parseLong(dLen), 0, false, AppConfig.persistentDownloads, revision, "");
			ddItem.thumbnailLink = thumbnailUrl; ddItem.md5 = hash;
			ddItem.deleted = isDeleted;
			
			Download dbDdItem = ddItem.findInDb();
			// Known file: check the local copy, new file or folder: queue it
			if (dbDdItem != null && !isFolder) {
				// Resume data is copied only when the recorded local file exists as a regular
				// file. A known file without a local copy stays pending, and unknown entries and
				// all folders are queued.
				File file = new File(dbDdItem.localDir + "/" + dbDdItem.fileName);			
				// If file is present, assume it's partially download and set up for resume
				if (file != null && file.exists() && file.isFile()) {
					ddItem.localDir = dbDdItem.localDir; ddItem.fileName = dbDdItem.fileName;
					ddItem.progressPercent = dbDdItem.progressPercent;
				}
			} else {  ddItem.setStatus(DownloadStatus.DOWNLOAD_QUEUED, false); }
			
			
			// These are filled only when still null, so values set by the Download constructor are
			// kept. folderId gets the parent path, and remoteFolder gets that parent's last
			// segment.
			if (ddItem.remoteFileName == null) { ddItem.remoteFileName = fileName; }
			if (ddItem.folderId == null) { ddItem.folderId = path; }
			if (ddItem.remoteFolder == null) { ddItem.remoteFolder = FileUtils.getFileName(path); }
			if (isFolder) { ddItem.isFolder = true; }
	        ddItem.isRemote = true;
			    
			dData.add(ddItem);	
			}
		return dData;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Reads each field independently, so a missing or unparsable field stays null, or 0 for
	 * offset. When the body is not a JSON object, every read fails and is caught, and a RemoteFile
	 * holding only defaults is still returned.
	 */
	private static RemoteFile parseUploadResponse(Context context, String jsonStr) { 
		JSONObject jResult = null;

		//Check if server response string is a JSON object
		try { jResult = new JSONObject(jsonStr); }
		catch (JSONException je) { DialogUtils.logError("DDLibCommon", "Server result is not JSONObject"); }

		String error = null;
		try { error = jResult.getString("error"); 
		DialogUtils.logError("DDLibCommon", "Error: " + error);}
		catch (Exception ex) { DialogUtils.logDebug("DDLibCommon", "No errors"); }
		String upload_id = null;
		try { upload_id = jResult.getString("upload_id"); }
		catch (Exception ex) { DialogUtils.logDebug("DDLibCommon", "Could not get uploadID: " + ex);}
		long offset = 0;
		try { offset = jResult.getLong("offset"); 
		}
		catch (Exception ex) { DialogUtils.logDebug("DDLibCommon", "Could not get offset: " + ex);}
		String path = null;
		try { path = jResult.getString("path"); 
		}
		catch (Exception ex) { }
		
        return new RemoteFile(path, upload_id, offset, error);	
	}
	
	/**
	 * The encoded path is placed after the files endpoint and a "/", so "a b.txt" ends in
	 * "/files/a%20b.txt".
	 */
	private static String buildDownloadUrl(Context context, String pathStr, Boolean includeDeleted) {	
		String filesPath = "https://api-content.dropbox.com/1/files";
		String fullPath = filesPath + "/";
		fullPath += urlEncode(pathStr);
		return fullPath;
	}
	
	/**
	 * Commits a chunked upload to folderId + "/" + remoteFileName, with both revisions stripped:
	 * folderId "/Docs#7" and name "x.pdf" give "/Docs/x.pdf". On 200 with a "path" in the body,
	 * the download's remote name and URL are updated and saved to the database. An "error" field
	 * in a 200 body is only logged, and true is still returned.
	 */
	@Override
	public boolean commitUpload(Context context, Handler handler, Download download, boolean overwrite)
	{   

		try { 
	        HttpsURLConnection urlConnection = null;
			InputStream responseStream = null;
			int responseCode = 0;
			String response = "";
			String errorString = "";
			String msg = null;
			
			// Add file name to the path and send to server as done for put
			String uploadPath = getPathWithoutRevision(download.folderId);
			// A trailing slash is added only when missing, so "/Docs" and "/Docs/" both produce
			// "/Docs/x.pdf".
			String folderPath = (uploadPath.endsWith("/") ? uploadPath : uploadPath + "/"); 
			uploadPath = folderPath + getPathWithoutRevision(download.remoteFileName);
					
			String urlPath;		
			urlPath = buildCommitUploadUrl(download.uploadId, uploadPath, overwrite);
				    
			DialogUtils.logDebug("DDLibCommon:commitUpload", "Url path: " + urlPath);
			try 
			{
				urlConnection = (HttpsURLConnection) DownloadUtils.openConnection(context,
						new URL(urlPath + ""), AppConfig.useHttps, false, false, true, false);
				if (urlConnection == null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr"}, new String[]{"\nCould not connect to host"}); }
				
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.addRequestProperty("Authorization", "Bearer " + LoginSession.accessToken);
				urlConnection.connect();
				DialogUtils.logDebug("DDLibCommon:commitUpload", "Connected");
				
				responseCode = urlConnection.getResponseCode();
				response = urlConnection.getResponseMessage();
								
				if (AppConfig.debugMode) {
					for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
						DialogUtils.logDebug("DDLibCommon:commitUpload", "Response Header Key : " + entry.getKey() + " ,Value : " + entry.getValue());
					}
				}
				
				// Any status other than 200 becomes an exception, so the catch below reads the
				// error body and reports it.
				if (responseCode == 200) {	
					responseStream = urlConnection.getInputStream();
				}
				else if (responseCode == 400) {
					throw new Exception("Request does not contain an upload_id or if there is no chunked upload matching the given upload_id.");
				} else { throw new Exception("Upload Commit has failed"); }

				byte[] bodyBytes = FileUtils.readStreamToBytes(responseStream);
				responseStream = new ByteArrayInputStream(bodyBytes);
				
				String responseStr = new String(bodyBytes, "UTF-8");
				DialogUtils.logDebug("DDLibCommon:commitUpload", "Response: " + responseStr);
				
				RemoteFile file = parseUploadResponse(context, responseStr);

				if (file.error != null) {
					DialogUtils.logError("DDLibCommon", "Could not get Upload Commit Response");
				} else {
					if (file.path != null) {
						download.remoteFileName = FileUtils.getFileName(file.path);
						download.url = DropboxService.buildFileDownloadUrl(file.path, null);
						TurboDownloadService.updateDownloadInDb(download);
					}
				}
					
			}
			catch (Error e) {
				// getMessage can be null here. In that case the finally block does not return
				// false, and the new exception reaches the outer catch and is rethrown through
				// sneakyThrow.
				msg = e.getMessage();
				DialogUtils.logError("DDLibCommon:commitUpload", "Error: " + e.getMessage());
				throw new Exception("Could not commit File: " + msg);
			}
			catch (Exception e) {

				e.printStackTrace(); 
				
				InputStream errStream = null;
				try {
					errStream = urlConnection.getErrorStream();
					byte[] bodyBytes = FileUtils.readStreamToBytes(errStream);
					if (errStream != null) { errStream.close(); }
					errStream = null;
					errorString = new String(bodyBytes, "UTF-8");
					DialogUtils.logError("DDLibCommon:commitUpload", "Error: " + errorString);
				}
				catch (Exception ex) {
					DialogUtils.logError("DDLibCommon:commitUpload", "Could not get Error Input Stream: " + ex);
				}
				
				msg = e.getMessage();
				if (msg == null) {
					msg = e.toString();
				}

				DialogUtils.logError("DDLibCommon:commitUpload", "Exception: " + msg);
				String handlerMsg = msg + "\nResponse Code: " + responseCode + "\nResponse Msg: " + response;
				
				msg = handlerMsg + " : " + errorString;
				if (handler != null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr", "code"}, new String[]{handlerMsg, responseCode + ""}); }
				else { DialogUtils.sendMessageWithStrings(new Handler(Looper.getMainLooper()), 1013, new String[]{"errStr", "code"}, new String[]{handlerMsg, responseCode + ""}); }
				
				DialogUtils.logError("DDLibCommon:commitUpload", urlPath + ", Response code: " +responseCode);
				DialogUtils.logError("DDLibCommon:commitUpload", "Response msg: " + response);
				
				
				// This throw is discarded whenever msg is set, because the return in the finally
				// block replaces a pending exception in Java.
				throw new Exception("Could not commit File: " + msg);
			}

			finally {
				// Release resources
				DialogUtils.logDebug("DDLibCommon:commitUpload", "Closing connection");
				HttpUtils.disconnect(urlConnection, responseStream, null);
				responseStream = null; urlConnection = null;
				// A failure with a known message is reported as a failed commit instead of thrown
				if (msg != null) { return false; }
			}
			
		DialogUtils.logDebug("DDLibCommon:commitUpload", "Upload Path: " + uploadPath);
		
		
		return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sends one PUT to the chunked-upload endpoint with upload_id and no offset parameter, using
	 * the given token and the MIME type of remoteFileName. A 200 or 400 body is parsed into a
	 * RemoteFile, so a 400 surfaces through its error field, while 404 is reported as an expired
	 * upload. After a caught failure, message 1013 is sent and null is returned.
	 */
	public static RemoteFile uploadChunk(Context context, String accessToken,
			String folderId, String fileName, final Handler handler, String remoteFileName, long contentLength, String upload_id) {
				
		RemoteFile file = null;
        HttpsURLConnection urlConnection = null;
		InputStream responseStream = null;
		int responseCode = 0;
		String response = "";
		
		String urlPath;		
		urlPath = buildChunkedUploadUrl(upload_id, null);
			    
		String mimeType = AppHolder.mimeTypes.getMimeType(FileUtils.getExtensionFromPath(remoteFileName), false);
			    
		DialogUtils.logDebug("DDLibCommon:getFileUploadUrl", "Url path: " + urlPath);
		try 
		{	
			urlConnection = (HttpsURLConnection) DownloadUtils.openConnection(context,
					new URL(urlPath + ""), AppConfig.useHttps, false, false, true, true);
			if (urlConnection == null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr"}, new String[]{"\nCould not connect to host"}); }

			urlConnection.setRequestMethod("PUT");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.addRequestProperty("Authorization", "Bearer " + accessToken);
			urlConnection.addRequestProperty("Content-Type", mimeType);
			urlConnection.connect();
			
			responseCode = urlConnection.getResponseCode();
			response = urlConnection.getResponseMessage();
								
			if (AppConfig.debugMode) {
				for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
					DialogUtils.logDebug("DDLibCommon:getFileUploadUrl", "Response Header Key : " + entry.getKey() + " ,Value : " + entry.getValue());
				}
			}
				
			if (responseCode == 200) {	
				responseStream = urlConnection.getInputStream();
			}
			else if (responseCode == 404) { throw new Exception("Upload has expired"); }
			else if (responseCode == 400) { responseStream = urlConnection.getErrorStream(); } 
			else { responseStream = null; }
			
			byte[] bodyBytes = FileUtils.readStreamToBytes(responseStream);
			responseStream = new ByteArrayInputStream(bodyBytes);
				
			String responseStr = new String(bodyBytes, "UTF-8");
			DialogUtils.logDebug("DDLibCommon:getFileUploadUrl", "Response: " + responseStr);
			
			file = parseUploadResponse(context, responseStr);
			if (file != null) {
				return file;
			} else {
				throw new Exception("Could not get Upload Response");
			}
				
			
		} catch (Error e) {
			DialogUtils.logError("DDLibCommon:getFileUploadUrl", "Error: " + e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace(); 
			String msg = e.getMessage();
			
			if (msg == null) {
				msg = e.toString();
			}
			DialogUtils.logError("DDLibCommon:getFileUploadUrl", msg + "");

			if (e.toString() == null) {
				msg = "Could not connect, make sure your google account is signed on";
			}

			DialogUtils.logError("DDLibCommon:getFileUploadUrl", "Exception: " + msg);
			msg += "\nResponse Code: " + responseCode + "\nResponse Msg: " + response;
			// Errors go to the caller's handler when given, otherwise to a new main-looper
			// Handler, so the message reaches the UI thread either way.
			if (handler != null) { DialogUtils.sendMessageWithStrings(handler, 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			else { DialogUtils.sendMessageWithStrings(new Handler(Looper.getMainLooper()), 1013, new String[]{"errStr", "code"}, new String[]{msg, responseCode + ""}); }
			
			DialogUtils.logError("DDLibCommon:getFileUploadUrl", urlPath + ", Response code: " +responseCode);
			DialogUtils.logError("DDLibCommon:getFileUploadUrl", "Response msg: " + response);

		}
		finally {
			// Release resources
			DialogUtils.logDebug("DDLibCommon:getFileUploadUrl", "Closing connection");
			HttpUtils.disconnect(urlConnection, responseStream, null);
			responseStream = null; urlConnection = null;
		}
		
		return file;
	}

	/**
	 * Takes the account name from LoginSession first, then from SessionPrefs, and falls back to
	 * "", so the result is never null.
	 */
	@Override
	public String getDefaultName(Context context) {
		String userName = null;
		if (LoginSession.accountName != null) { userName = LoginSession.accountName; }
		if (userName == null) { userName = SessionPrefs.getAccount(); }
		if (userName == null) { userName = ""; }
		return userName;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler accepts the throw
		// without a throws clause. The cast is unchecked through erasure, so the original
		// Throwable is rethrown unchanged, and the RuntimeException return type lets callers write
		// "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
