/*
 * Static helpers for files and intents. They cover background deletion, launching share, view,
 * chooser, store and uninstall intents, reading text from assets, raw resources or the file
 * system, writing streams and bitmaps, parsing path strings, and appending byte ranges between
 * files. Deletion hands its work to FileDeleteTask or FilesDeleteTask on a new thread, so callers
 * return before any file is touched. The share and open helpers pick a MIME type from the path's
 * extension through AppHolder.mimeTypes. The text readers decode bytes as UTF-8 through
 * readStreamToBytes.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;

import com.soltevo.android.config.AssetSource;
import com.soltevo.android.config.EulaConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

	/**
	 * Requests a garbage collection, then starts a minimum-priority thread and returns at once.
	 * The task only logs its result.
	 */
	public static void deleteFileInBackground(String filePath) {
		System.gc();
		Thread th = new Thread(new FileDeleteTask(filePath));
		th.setName("DownloadManagerDeleteFromDisk");
		th.setPriority(Thread.MIN_PRIORITY);
		th.start();
	}

	/**
	 * Same threading pattern as above, but for many paths. The task itself reports failures to the
	 * user through a toast on the given context.
	 */
	public static void deleteFilesInBackground(Context context, String[] filePaths) {
		Thread th = new Thread(new FilesDeleteTask(context, filePaths));
		th.setName("DownloadManagerDeleteFromDisk");
		th.setPriority(Thread.MIN_PRIORITY);
		th.start();
	}

	/**
	 * The message/rfc822 type makes the chooser offer apps that handle email messages.
	 */
	public static void shareText(Activity activity, String value, String subject) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, value);
		share.setType("message/rfc822");

		activity.startActivity(Intent.createChooser(share, "Choose an Email client"));
	}

	public static void shareFile(Activity activity, String fileToSend, String subject, String message) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		File file = new File(fileToSend);
		// The extension is everything after the last dot. With no dot, lastIndexOf gives -1 and
		// the whole path is used, so "notes" yields "notes".
		String ext = fileToSend.substring(fileToSend.lastIndexOf(".") + 1);
		shareIntent.setType( AppHolder.mimeTypes.getMimeType(ext, false));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		
		activity.startActivity(Intent.createChooser(shareIntent, "Send with..."));
	}
	
	/**
	 * Builds a market: scheme details link for this app's own package. getStoreUrl below returns
	 * the https web form of the same page.
	 */
	public static String getMarketUrl(Context context)	{
		return "market://details?id=" + context.getPackageName();
	}
	
	public static String getStoreUrl(Context context)	{
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}
	
	public static void openFolder(Activity activity, String filePath){
		List<Intent> intentList = new ArrayList<Intent>();
		Intent pickIntent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
		File srcFile = new File(filePath);
		pickIntent.setDataAndType(Uri.fromFile(srcFile), "*/*");
		
		PackageManager manager = activity.getPackageManager();
		List<ResolveInfo> list = manager.queryIntentActivities (pickIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// Sorting first means matching apps are collected in alphabetical label order.
		Collections.sort(list, new AppLabelComparator(manager));
		
		
		for (int i = 0; list != null && list.size() > 0 && i < list.size(); i++)  {
			ResolveInfo info = list.get(i);
			// Labels are lower-cased so the keyword test ignores case; for example, "My File
			// Manager" matches "file manager".
			String appName = info.loadLabel(manager).toString().toLowerCase();		
			DialogUtils.logDebug("FileUtils", "Queried Package: " + info.activityInfo.packageName + ", Class: " + info.activityInfo.name + ", Name: " + info.loadLabel(manager));
			if(appName.contains("file manager") || appName.contains("file explorer") || appName.contains("file browser") || appName.contains("commander")
				|| appName.contains("image browser") || appName.contains("image gallery") || appName.contains("video gallery") 
				)
			{
					DialogUtils.logDebug("FileUtils", "Selected Package: " + info.activityInfo.packageName + ", Class: " + info.activityInfo.name + ", Name: " + info.loadLabel(manager));
					Intent iIntent = new Intent(Intent.ACTION_VIEW);
					iIntent.setDataAndType(Uri.fromFile(srcFile), "*/*");
					iIntent.setClassName (info.activityInfo.packageName,  info.activityInfo.name);
					intentList.add(iIntent);
				
			}
		}
		
		// When no label matches, a toast is shown and nothing is launched.
		if(intentList.size() < 1) {
			DialogUtils.showTopToast(activity, "No File Managers were found");
			return;
		}
		
		// The last collected intent becomes the chooser's main target and the rest go in
		// EXTRA_INITIAL_INTENTS. With a single match, that extra array is empty.
		Intent hilogIn = Intent.createChooser(intentList.remove(intentList.size() - 1), "Open Folder With");
		hilogIn.putExtra(
		Intent.EXTRA_INITIAL_INTENTS,
		    intentList.toArray(new Parcelable[] {}));

		hilogIn.putExtra(
		Intent.EXTRA_INITIAL_INTENTS,
		    intentList.toArray(new Parcelable[] {}));

		activity.startActivity(hilogIn);		
		
	}
	
	/**
	 * Spaces become '+' before parsing, so "find a b" is opened as "find+a+b".
	 */
	public static void openUrl(Activity activity, String link) {
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace(" ", "+"))), 
				10000);
	}
	
	/**
	 * Launches the default viewer for the file's MIME type. If starting it throws, for example
	 * because no app handles that type, a toast is shown instead.
	 */
	public static void openFile(Activity activity, String filePath){
		Intent iIntent = new Intent(Intent.ACTION_VIEW);
		
		File srcFile = new File(filePath);
		
		String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
		iIntent.setDataAndType(Uri.fromFile(srcFile), AppHolder.mimeTypes.getMimeType(ext, false));
		
		
		try
		{
			activity.startActivity(iIntent);
			
		}catch(Exception e){
			

			DialogUtils.showLongTopToast(activity, "Could not find a suitable application");
			

		}
		
	}
	
	/**
	 * Shows the system chooser even when a default viewer exists. Unlike openFile, a failure to
	 * start it is not caught here.
	 */
	public static void openFileWithChooser(Activity activity, String filePath){
		Intent pickIntent = new Intent(Intent.ACTION_VIEW);
		
		File srcFile = new File(filePath);
		String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
		pickIntent.setDataAndType(Uri.fromFile(srcFile), AppHolder.mimeTypes.getMimeType(ext, false));
		
		activity.startActivity(Intent.createChooser(pickIntent, "Open with..."));
		
		
	}
	
	
	/**
	 * Replaces outFile with everything left in bais, copying 4 KB at a time. It returns false if
	 * any exception occurs, and the file may then be absent or partly written.
	 */
	public static boolean writeStreamToFile(ByteArrayInputStream bais, File outFile) {

		boolean success = false;
		try {
			if (outFile.exists()) {
				outFile.delete();
			}

			OutputStream os = new FileOutputStream(outFile);

			try {

				final byte[] buff = new byte[4096];
				int len;

				// read returns -1 once the array is exhausted, which ends the loop.
				while (((len = bais.read(buff)) >= 0)) {
					os.write(buff, 0, len);
				}

			} finally {
				// Closing in finally runs even when a write throws. That exception then reaches
				// the outer catch, leaving success false.
				os.close();
			}

			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Reads the raw resource named by EulaConfig.eulaResId as UTF-8 text.
	 */
	public static String readDefaultText(Context ctx) throws IOException {

		return readResourceText(ctx, EulaConfig.eulaResId);
	}

	/**
	 * The resource stream is closed whether or not decoding throws.
	 */
	public static String readResourceText(Context ctx, int resId) throws IOException {

		InputStream in = ctx.getResources().openRawResource(resId);
		try {
			return readStreamAsString(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads lines from the source chosen by assetSource: a path under assets, a path on the file
	 * system, or raw resource res. path is ignored for RESOURCES and res for the others. Any
	 * exception is printed, and the lines gathered so far are returned, so the result is never
	 * null.
	 */
	@SuppressWarnings("resource")
	public static ArrayList<String> readLines(Context ctx, String path, AssetSource assetSource, int res, int numberOfLinesToSkip) {
		
		ArrayList<String> result = new ArrayList<String>();

		try {
			InputStream inputStream = null;
			
			if (assetSource == AssetSource.ASSETS) {
				inputStream = ctx.getResources().getAssets().open(path);
			} else if (assetSource == AssetSource.FILESYSTEM) {
				inputStream = new FileInputStream(path);
			} else if (assetSource == AssetSource.RESOURCES) {
				try {
					inputStream = ctx.getResources().openRawResource(res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// No stream is opened when the raw resource cannot be found or assetSource matches
			// none of the three cases. An empty list is then returned.
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				int i = 0;
				receiveString = bufferedReader.readLine();
				while (receiveString != null) {
					
					if (++i <= numberOfLinesToSkip) {
						receiveString = bufferedReader.readLine();
						continue;
					}
					result.add(receiveString);
					receiveString = bufferedReader.readLine();
				}
				bufferedReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean fileExists(String absoluteFilePath){
		return new File(absoluteFilePath).exists();
	}
	
	public static void  renameFile(String oldAbsoluteFilePath, String newAbsoluteFilePath ){
		new File(oldAbsoluteFilePath).renameTo(new File(newAbsoluteFilePath));
	}
	
	/**
	 * Opens the system uninstall screen for this app's own package through a package: URI.
	 */
	public static void uninstallApp(Activity activity) {
		Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		activity.startActivity(uninstallIntent);
	}

	/**
	 * @param filePath path of the file
	 * @return true if the path ends with a video file extension
	 */
	public static boolean isVideoFile(String filePath) {
		// The test runs on the trimmed, lower-cased path, so " CLIP.MP4 " counts as video.
		return filePath.trim().toLowerCase().endsWith(".mp4") || filePath.trim().toLowerCase().endsWith(".3gp") ;

	}
	
	/**
	 * @param filePath path of the file
	 * @return true if the path ends with an audio file extension
	 */
	public static boolean isAudioFile(String filePath) {
		return filePath.trim().toLowerCase().endsWith(".mp3") ;

	}
	
	/**
	 * @param filePath path of the file
	 * @return true if the path ends with an image file extension
	 */
	public static boolean isImageFile(String filePath) {
		return filePath.trim().toLowerCase().endsWith(".jpg")   || filePath.trim().toLowerCase().endsWith(".png") ||

			   filePath.trim().toLowerCase().endsWith(".bmp")   || filePath.trim().toLowerCase().endsWith(".gif");

	}
	 
	
	/**
	 * PNG is lossless, so the quality value has no effect. Exceptions are logged rather than
	 * thrown.
	 */
	public static void saveBitmapAsPng(Bitmap bitmap, File file){
		try {
			
			FileOutputStream fOut = new FileOutputStream(file);
		    
		    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		    fOut.close();
			
		} catch (Exception e) {
			DialogUtils.logError("FileUtils", "Exception while writing Bitmap file: " + file.getPath() + ": " + e.getMessage());
		}

	}
	
	public static Bitmap loadBitmap(File file){
		final BitmapFactory.Options bo = new BitmapFactory.Options();
		// Asks for 32-bit ARGB pixels. decodeFile returns null when the file cannot be decoded.
		bo.inPreferredConfig = Bitmap.Config.ARGB_8888;	
		return BitmapFactory.decodeFile(file.getPath(), bo);

	}

	
	/**
	 * Returns the text after the last '/', or the whole string when there is none. For example,
	 * "/sdcard/a.txt" gives "a.txt" and "dir/" gives "".
	 */
	public static String getFileName(String onPath){

		int i = -1;
		String filename = null;
				
		if( (i = onPath.lastIndexOf("/")) >= 0 )
			filename = onPath.substring(i+1);
		else
			filename = onPath;

		return filename;
	}
	
	/**
	 * Returns the text after the last '.', or an empty string when there is no dot; "photo.jpg"
	 * gives "jpg".
	 */
	public static String getFileExtension(String onPath){

		int i = -1;
		String extension = "";
				
		if( (i = onPath.lastIndexOf(".")) >= 0 )
			extension  = onPath.substring(i+1);
		
		return extension;
	}
	
	/**
	 * "/sdcard/a.txt" gives "/sdcard", "/a.txt" gives "/", and "a.txt" gives null.
	 */
	public static String getParentPath(String forPath){
		int i = -1;
		
		if( (i = forPath.lastIndexOf("/")) < 0 )
			return null;
		else if(i == 0)
			return "/";
		else
			return forPath.substring(0, i);
	}

	
	/**
	 * Returns the file extension of the last path segment or an empty
	 * string if there is no extension.
	 * @param aurl
	 * @return The file extension of the given url.
	 */
	public static String getExtensionFromPath(String aurl) {

		String ext;
		if (aurl == null) {
			ext =  "";
		}
		else {
			// Taking the last segment first keeps dots in directory names out of the result, so
			// "/v1.2/file" gives "".
			String filename = FileUtils.getFileName(aurl);
			if (filename != null) 
				ext =  getFileExtension(filename);
			else
			 ext =  "";
		}
		
		return ext;
	}
	
	/**
	 * A name taken from FormatUtils.getFileNameFromUrl counts as a web resource when it has no
	 * dot, ends in '/', or ends in one of the listed page, script, style or markup extensions. The
	 * match is case-sensitive, so ".HTML" does not count.
	 */
	public static boolean isWebResource(String path){
		String url = FormatUtils.getFileNameFromUrl(path);
		return (url.contains(".") == false || url.endsWith("/") || url.endsWith(".action") || url.endsWith(".adp") || url.endsWith(".ascx") || url.endsWith(".ashx") || url.endsWith(".asmx") || url.endsWith(".asp") || url.endsWith(".aspx")
				|| url.endsWith(".asx") || url.endsWith(".atom") || url.endsWith(".axd") || url.endsWith(".ccss") || url.endsWith(".cfm") || url.endsWith(".cgi") || url.endsWith(".css") || url.endsWith(".dll") || url.endsWith(".do") || url.endsWith(".erb") || url.endsWith(".hss")
				|| url.endsWith(".hta") || url.endsWith(".htc") || url.endsWith(".htm")|| url.endsWith(".html") || url.endsWith(".jhtml") || url.endsWith(".js") || url.endsWith(".jsp") || url.endsWith(".jspx") || url.endsWith(".less") || url.endsWith(".pcss")
				|| url.endsWith(".php") || url.endsWith(".php3") || url.endsWith(".php4") || url.endsWith(".phtml") || url.endsWith(".pl") || url.endsWith(".py")|| url.endsWith(".rb") || url.endsWith(".rhtml") || url.endsWith(".rjs") || url.endsWith(".rss")
				|| url.endsWith(".sass") || url.endsWith(".svg") || url.endsWith(".swf") || url.endsWith(".wss") || url.endsWith(".xhtml") || url.endsWith(".xml") || url.endsWith(".yaws") 
				|| url.endsWith(".htmls")|| url.endsWith(".wml") || url.endsWith(".mxml") || url.endsWith(".vxml") || url.endsWith(".sbml") || url.endsWith(".kml") || url.endsWith(".zsh")
				|| url.endsWith(".xsm"));
	}
	
	
	/**
	 * The whole stream is buffered before decoding, so multi-byte UTF-8 characters split across
	 * reads still decode correctly.
	 */
	public static String readStreamAsString(InputStream in) throws IOException {

		byte[] bytes = readStreamToBytes(in);
		
		return new String(bytes, "UTF-8");

	}

	/**
	 * Reads to end of stream in 1 KB chunks and returns null for a null stream. The stream is not
	 * closed here; that is left to the caller.
	 */
	public static byte[] readStreamToBytes(InputStream in) throws IOException {
		
		if (in != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			return outputStream.toByteArray();
		}
		
		return null;
	}
	
	/**
	 * Asks the media scanner to index a single file; directories are skipped.
	 */
	public static void scanMediaFile(Context context, String filePath){
		File file = new File(filePath);
		
		if (!file.isDirectory()) {
				
			DialogUtils.logDebug("FileUtils", "Scanning Standalone File: " + file.getPath());
			//scan as a standalone file
			MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);						
		}
		
	}
	
	//it is file path, not directory
	public static void copyFileRange(String from, long startPos, long length, String to) throws IOException {
		
		// Both channels, and with them their streams, are closed when the copy ends or fails.
		// Opening in append mode keeps what is already in the target.
		try (FileChannel inChannel = new FileInputStream(from).getChannel();
			 FileChannel outChannel = new FileOutputStream(to, true).getChannel()) {

		// append at the end of the target file
		outChannel.position (outChannel.size());

		// A negative length copies from startPos to the end. The full source size is passed as the
		// count, and transferTo stops at end of file, so startPos 100 in a 1000-byte file copies
		// 900 bytes.
		if (length >= 0) {
			// transferTo reads at startPos without moving the source channel's own position.
			inChannel.transferTo(startPos, length, outChannel);
		} else {
			inChannel.transferTo(startPos, inChannel.size(), outChannel);
		}
		}

	}

	
}
