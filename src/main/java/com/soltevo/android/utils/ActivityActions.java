/*
 * Static actions that each take the calling activity: open the upgrade or help page, open the
 * store listing for rating, share a store link as plain text, or end the app.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soltevo.android.config.EulaConfig;

public class ActivityActions {
	
	public static void openUpgradePage(Activity act){		
		// The upgrade page goes straight to an ACTION_VIEW intent, not through FileUtils.openUrl
		// as the other pages do.
		Uri uri = Uri.parse(EulaConfig.upgradeUrl);	
		act.startActivity( new Intent(Intent.ACTION_VIEW, uri));
	}
	
	public static void openHelpPage(Activity act){
		FileUtils.openUrl(act, EulaConfig.helpUrl);	
	}
	
	public static void rateApp(Activity act){
		DialogUtils.logDebug("OkyActivityCommon", "Rate app: " + FileUtils.getMarketUrl(act));
 		FileUtils.openUrl(act, FileUtils.getMarketUrl(act));		
	}
	
	public static void exitApp(Activity act){
		act.finish();
		// Ends the whole process with status 0, not only this activity.
		System.exit(0);
	}
	
	public static void shareApp(Activity act) {
		FileUtils.shareText(act,EulaConfig.appName + ":\n" + FileUtils.getStoreUrl(act) +"\n", "Check out this Android App!");
	}
}
