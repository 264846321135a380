/*
 * Base activity that subclasses extend to get a shared options menu, a process-wide crash handler
 * and optional ad setup. onCreate binds the activity field, lets setup() configure flags, installs
 * the handler and records whether the default locale is US. onPrepareOptionsMenu rebuilds the menu
 * from EulaConfig flags, and onOptionsItemSelected sends the chosen id to overridable methods that
 * mostly forward to ActivityActions. Menu ids are MenuAction ordinals, so both methods must use
 * the same enum constants.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.config.MenuAction;

import java.util.Locale;

public class BaseActivity extends Activity{
	/**
	 * Read in onCreate after setup(), so a subclass sets it there; the Upgrade item checks
	 * EulaConfig.showAds instead.
	 */
	public boolean showAds;
	/**
	 * Disable the showSettings flag if you don't want the settings menu item to
	 * be shown
	 */
	public boolean showSettings = false;
	public void setup(){}
	
	protected LicenseManager adBanner;
	private boolean isUsLocale;
	/**
	 * Passed to the license dialog from the License item; nothing in this class assigns it.
	 */
	public Handler handler;
	public Activity activity;
    public View adContainer;
    public void bindActivity(){
    	this.activity = this;
    }
    protected void onCreate(android.os.Bundle savedInstanceState) {
    	// Runs before super.onCreate and setup(), so activity is already set when a subclass's
    	// setup() or any forwarding method uses it.
    	bindActivity();
         super.onCreate(savedInstanceState);
         // After super.onCreate, so a subclass can set showAds, showSettings or adBanner before
         // the ad check below reads them.
         setup();  
         installCrashHandler();
	     if (showAds && adBanner != null){
	        	adBanner = new LicenseManager(this);
	     }
	     // Only ever sets isUsLocale to true; example: a default locale of en_US matches
	     // Locale.US, while en_GB leaves it false.
	     checkUsLocale();
    }
    
    private void checkUsLocale(){
    	String localString = Locale.getDefault().toString(); 
		if(localString.equals(Locale.US.toString())){
			isUsLocale = true;
		}
    }
    
    private void installCrashHandler() {
		try{
		    // Setup handler for uncaught exceptions.
		    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		    // A handler of an earlier activity or fragment is replaced, not wrapped, so the chain
		    // stays one deep and no longer holds the earlier instances.
		    if (defaultHandler instanceof ActivityExceptionHandler) defaultHandler = ((ActivityExceptionHandler) defaultHandler).defaultHandler;
		    else if (defaultHandler instanceof FragmentExceptionHandler) defaultHandler = ((FragmentExceptionHandler) defaultHandler).defaultHandler;
		    // The process-wide default is replaced, so the handler of the most recently created
		    // activity is the one in effect; any exception while installing it is ignored and the
		    // activity still starts.
		    Thread.setDefaultUncaughtExceptionHandler(new ActivityExceptionHandler(this,defaultHandler));
		}catch(Exception ignored){}

    }
	
	/**
	 * The menu is cleared first, so items from the previous preparation are not repeated.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu){
		menu.clear();
		if(showSettings)
			menu.add(0, MenuAction.SETTINGS.ordinal(), 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MenuAction.HELP.ordinal(), 0, "Help").setIcon(android.R.drawable.ic_menu_help);
		// Upgrade is shown only for the US locale on API level 9 or later (SDK_INT > 8), and only
		// when EulaConfig.showAds is set.
		if(EulaConfig.showAds && isUsLocale && Build.VERSION.SDK_INT > 8){
			menu.add(0, MenuAction.UPGRADE.ordinal(), 0, "Upgrade").setIcon(android.R.drawable.ic_menu_agenda);	
		}
		if(EulaConfig.showRateAndShare){
			menu.add(0, MenuAction.RATE_APP.ordinal(), 0, "Rate this App").setIcon(android.R.drawable.ic_menu_info_details);
		}
		if(EulaConfig.showRateAndShare)
			menu.add(0, MenuAction.SHARE.ordinal(), 0, "Share").setIcon(android.R.drawable.ic_menu_share);
		menu.add(0, MenuAction.OTHER_APPS.ordinal(), 0, "Other Apps").setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, MenuAction.LICENSE.ordinal(), 0, "License").setIcon(android.R.drawable.ic_menu_info_details);
		if(EulaConfig.showOtherLicenses)
			menu.add(0, MenuAction.OTHER_LICENSES.ordinal(), 0, "Open Source Licenses").setIcon(android.R.drawable.ic_menu_info_details);
		if(EulaConfig.wifiOnly){
			menu.add(0, MenuAction.UNINSTALL.ordinal(), 0, "Uninstall");
		}
		menu.add(0, MenuAction.QUIT.ordinal(), 0, "Exit").setIcon(android.R.drawable.ic_lock_power_off);
	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			if(item.getItemId() == MenuAction.SETTINGS.ordinal()){
				openSettings();		
			}else if(item.getItemId() == MenuAction.UPGRADE.ordinal()){
				openUpgrade();		
			}else if(item.getItemId() == MenuAction.SHARE.ordinal()){
				shareApp();		
			}else if(item.getItemId() == MenuAction.HELP.ordinal()){
				showHelp();						
			}else if(item.getItemId() == MenuAction.RATE_APP.ordinal()){
				rateApp();		
			}else if(item.getItemId() == MenuAction.OTHER_APPS.ordinal()){
				openOtherApps();			
			}else if(item.getItemId() == MenuAction.LICENSE.ordinal()){
				// Passing false as isInitialRun makes VersionNoticeHelper show the license dialog
				// without checking the version flag.
				VersionNoticeHelper.showVersionNotice(activity, handler, false);	
			}else if(item.getItemId() == MenuAction.OTHER_LICENSES.ordinal()){
				openLicenses();
			}else if(item.getItemId() == MenuAction.UNINSTALL.ordinal()){
				FileUtils.uninstallApp(activity);		
			}else if(item.getItemId() == MenuAction.QUIT.ordinal()){
				exitApp();			
			}
			
		// Returns true for every id, matched above or not, so each selection counts as handled
		// here.
		return true;
	}
	
    public void openUpgrade(){
		ActivityActions.openUpgradePage(activity);
	}
	
	public void openLicenses(){
		DialogUtils.showHtmlDialog("Open Source Licenses", EulaConfig.otherLicensesText, activity);
	}
	
	public void showHelp(){
		 openHelpPage();
	}
	
	public void openHelpPage(){
		ActivityActions.openHelpPage(activity);
	}
	
	public void shareApp(){
		ActivityActions.shareApp(activity);
	}
	
	public void openSettings(){
	}
	
	public void openOtherApps(){
		FileUtils.openUrl(this, EulaConfig.companyUrl);
	}

	public void rateApp(){
		ActivityActions.rateApp(activity);
	}

	public void exitApp(){
		ActivityActions.exitApp(activity);
	}
	
	 @Override
	public void onDestroy(){
		 super.onDestroy();
		 // adContainer is whatever a subclass assigned; it is passed as is, with the bound
		 // activity, after the superclass has been destroyed.
		 AdBannerHelper.destroyAdView(activity, adContainer);
	 }
}
