/*
 * Adapts the shared transfer service to Dropbox. initialize opens the download database once and
 * reloads the pending queue for LoginSession's account. addExtras runs before a transfer: it sets
 * a bearer token header and, for uploads, validates the local file, sends one chunk through
 * DropboxService and writes the returned upload id, offset and next chunk URL to the download and
 * the database. onQueued stamps each queued download with the current account.
 */
package com.soltevo.android.dd.dropbox.download;

import android.content.Context;
import android.os.Bundle;

import com.soltevo.android.dd.dropbox.DropboxService;
import com.soltevo.android.dd.dropbox.RemoteFile;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.LoginSession;

import java.io.File;

public class DropboxDownloadService extends TurboDownloadService {
	public static void initialize(Context context)
	 {
		 DialogUtils.logDebug("TurboDownloadService","Init DB");
		 if(database==null)	
			 {
			 
			database=new DownloadDatabaseHelper(context);
			
			 }
		 DialogUtils.logDebug("TurboDownloadService","Getting Queue from DB");
		 downloadQueue = database.getPendingDownloads(context,LoginSession.accountName);
				
	 }
	@Override
	public synchronized boolean resetDownload(Download download) {
			return true;
	}
	@Override
	public synchronized boolean addExtras(Download download, Bundle outParams) {
		boolean status=false;
		if(download!=null)
		{
		download.headers.clear();
		download.headers.put("+Authorization", "Bearer "+LoginSession.accessToken);
		}

		if(download.isUpload)
		{	download.contentLength=new File(download.getFilePath()).length();
			if(download.contentLength==0)
			{
				DialogUtils.showLongCenterToast(service,"Empty File!");
			}
			else if(download.remoteFileName==null)
			{
				DialogUtils.showLongCenterToast(service,"No remote Filename!");
			}
			else if(download.folderId==null)
			{
				DialogUtils.showLongCenterToast(service,"No remote folderID!");
			}
			else
			{
				RemoteFile remoteFile=DropboxService.uploadChunk(service,LoginSession.accessToken,download.folderId, download.fileName, handler, download.remoteFileName, download.contentLength, download.uploadId);
				
				// A null result drops the saved upload session, and the chunk is sent once more
				// from offset 0 with no upload id.
				if(remoteFile==null)
				{
					download.uploadId=null;
					download.placeholderUrl="EMPTY_URL";
					download.uploadOffset=0L;
					remoteFile=DropboxService.uploadChunk(service,LoginSession.accessToken,download.folderId, download.fileName, handler, download.remoteFileName, download.contentLength, download.uploadId);
				}
				if(remoteFile!=null)
				{
					// The next chunk URL comes from the returned upload id and the bytes accepted so
					// far.
					String nextPart=DropboxService.buildChunkedUploadUrl(remoteFile.uploadId,remoteFile.offset);
					download.uploadId=remoteFile.uploadId;
					download.placeholderUrl=nextPart;
					download.uploadOffset=remoteFile.offset;

				}
				// This also runs when both tries fail, so the cleared state is stored.
				database.updateRemoteInfo(download);
				status=true;
			}
		
		}
		else
		{
			status=true;
		}
		return status;
	}
	@Override
	public void onQueued(Download mDownload,Bundle outParams) 
	{
		if(mDownload!=null)
		{
			mDownload.account=LoginSession.accountName;
			database.updateAccount(mDownload);
			database.updateRemoteInfo(mDownload);
		}

	}
}
