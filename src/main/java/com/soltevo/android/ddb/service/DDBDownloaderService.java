/*
 * A Dropbox download service that configures the libraries before its inherited startup runs.
 */
package com.soltevo.android.ddb.service;

import com.soltevo.android.dd.dropbox.download.DropboxDownloadService;
import com.soltevo.android.ddb.config.ConfigInitializer;

public class DDBDownloaderService extends DropboxDownloadService {

	@Override
	public void onCreate() {
		// Called before super.onCreate, so the static fields are set before the inherited startup
		// begins.
		ConfigInitializer.configure(getApplicationContext());
		super.onCreate();
	}

}
