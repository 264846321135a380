/*
 * Fragment counterpart of BaseActivity, with the same onCreate order, crash handler and menu
 * routing. Here activity, handler and isUsLocale are static, so every BaseFragment instance shares
 * the values set by the one created last. The menu entries after Settings come from the static
 * addMenuItems, which other code can call to put the same entries in any menu. Forwarding methods
 * pass the shared activity to ActivityActions and FileUtils.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.config.MenuAction;

import java.util.Locale;

public class BaseFragment extends Fragment{
	public boolean showAds;
	/**
	 * Disable the showSettings flag if you don't want the settings menu item to
	 * be shown
	 */
	public boolean showSettings = false;
	
	protected LicenseManager adBanner;
	/**
	 * Static and only ever set to true, so once any fragment sees the US locale it stays true for
	 * the process.
	 */
	private static boolean isUsLocale;
	public static Handler handler;
	public View adContainer;
	/**
	 * Static: each fragment's bindActivity overwrites it, so all instances forward to the activity
	 * bound by the fragment created last.
	 */
	public static Activity activity;
    public void bindActivity(){
    	activity = getActivity();
    }
    public void onCreate(Bundle savedInstanceState) {
    	// getActivity() is non-null here because a fragment is attached before onCreate; this runs
    	// before setup(), so subclasses can use activity there.
    	bindActivity();
         super.onCreate(savedInstanceState);
         setup();
         // Installs a FragmentExceptionHandler in place of any activity or fragment handler
         // already set; failures are ignored.
         installCrashHandler();
	     if (showAds && adBanner != null){
	        	// The banner is built with the shared activity, not the fragment.
	        	adBanner = new LicenseManager(activity);
	     }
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
		    Thread.setDefaultUncaughtExceptionHandler(new FragmentExceptionHandler(this,defaultHandler));
		}catch(Exception ignored){}

    }
    
    public void setup(){}
	
	@Override
	public void onPrepareOptionsMenu (Menu menu){
		if(showSettings)
			menu.add(0, MenuAction.SETTINGS.ordinal(), 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		// Settings, when enabled, is added before the shared items, so it is listed first.
		addMenuItems(menu);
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
				// With isInitialRun false, the license dialog is shown without the version flag
				// check.
				VersionNoticeHelper.showVersionNotice(activity, handler, false);	
			}else if(item.getItemId() == MenuAction.OTHER_LICENSES.ordinal()){
				openLicenses();
			}else if(item.getItemId() == MenuAction.UNINSTALL.ordinal()){
				FileUtils.uninstallApp(activity);		
			}else if(item.getItemId() == MenuAction.QUIT.ordinal()){
				exitApp();			
			}
			
		// Every id returns true, matched or not.
		return true;
	}
	
	/**
	 * Static, so it reads the static isUsLocale; Upgrade needs API 9 or later, Rate and Share both
	 * depend on showRateAndShare, Uninstall depends on wifiOnly, and Exit is always added last.
	 */
	public static void addMenuItems(Menu menu){
		menu.add(0, MenuAction.HELP.ordinal(), 0, "Help").setIcon(android.R.drawable.ic_menu_help);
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
		FileUtils.openUrl(activity, EulaConfig.companyUrl);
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
		 // Uses the shared activity, which is the one bound by the most recently created fragment.
		 AdBannerHelper.destroyAdView(activity, adContainer);
	 }

	 public void goBack()
	 {
		 // Back is sent to the shared activity, the host of the last fragment created.
		 activity.onBackPressed();  
	 }
}
