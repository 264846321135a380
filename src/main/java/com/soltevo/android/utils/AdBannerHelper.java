/*
 * Builds a banner ad view for the configured ad provider and later releases it. Both createAdView
 * and destroyAdView pick the provider the same way: primaryAdProvider when the SDK level is above
 * 8, otherwise secondaryAdProvider. This keeps creation and cleanup matched on one device.
 * Building a view also writes the banner's pixel size into the shared fields EulaConfig.adWidth
 * and adHeight.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.soltevo.android.config.AdProvider;
import com.soltevo.android.config.EulaConfig;

public class AdBannerHelper {

	/**
	 * The result can be null, since some providers get no view, so callers must check it before
	 * adding it to a layout.
	 */
	public static View createAdView(final Activity activity, int adNumber){
		
		View adView = null;
		if(android.os.Build.VERSION.SDK_INT > 8)
			adView = createAdViewOfType(activity, EulaConfig.primaryAdProvider, adNumber);
			else
			adView = createAdViewOfType(activity, EulaConfig.secondaryAdProvider, adNumber);
		return adView;
	}
	
    private static View createAdViewOfType(final Activity activity, AdProvider providerType, int adNumber)
	{
    	View result = null;
    	// These are the standard banner dimensions in pixels for this activity's display density.
    	// They are written every call, and the custom image below is sized from them.
    	EulaConfig.adHeight= AdSize.BANNER.getHeightInPixels(activity);
    	EulaConfig.adWidth=AdSize.BANNER.getWidthInPixels(activity);
        if(providerType == AdProvider.CUSTOM) {
        	ImageView iv =  new ImageView(activity); 
        	result = iv;
        	LinearLayout.LayoutParams adLayoutParams =  new LinearLayout.LayoutParams(
        			EulaConfig.adWidth,  EulaConfig.adHeight);     	 
        	adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        	iv.setLayoutParams(adLayoutParams);
        	iv.setImageResource(DrawableIds.custom_ad_view);
        	
        } else if (providerType == AdProvider.ADMOB) {
        	// adNumber 0 selects firstAdUnitId and 1 selects secondAdUnitId. Any other value
        	// leaves the unit id unset.
        	AdView adView = new AdView(activity);
	        result = adView;
        	// The AdMob size comes from EulaConfig.adSize, not from the BANNER pixel size measured
        	// above.
        	adView.setAdSize(EulaConfig.adSize);
            // Set the Ad Unit ID     
           if(adNumber == 0) 
        	   adView.setAdUnitId(EulaConfig.firstAdUnitId);
           else if (adNumber == 1)
        	   adView.setAdUnitId(EulaConfig.secondAdUnitId);
           
            // Create an ad request; the emulator always gets test ads.
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            // Extra test devices come from testDeviceIds only when useTestDevices is set; every
            // entry must be a String or the cast throws.
            if(EulaConfig.useTestDevices) {
            	for (int i=0; i<EulaConfig.testDeviceIds.size(); i++)
            		adRequestBuilder.addTestDevice((String) EulaConfig.testDeviceIds.get(i));
            	
            }
		
            // Start loading the ad in the background.
            if(!EulaConfig.adsLoaded)
             adView.loadAd(adRequestBuilder.build());
            else {
	            // Once EulaConfig.adsLoaded is set, loads are deferred. The built request goes to
	            // a DelayedAdLoadRunnable posted on the main looper 2000 ms later.
	            final Handler h = new Handler(Looper.getMainLooper());  
			    h.postDelayed(new DelayedAdLoadRunnable(adRequestBuilder, adView), 2000); //  2 seconds
           }
            
	       
        } else if (providerType == AdProvider.MILLENIALMEDIA || providerType == AdProvider.JUMPTAP || providerType == AdProvider.TAPIT || providerType == AdProvider.MOPUB) { 
        	// no view is created for these providers
        	
        } else {
        	// Providers not named above get an empty placeholder View rather than null.
        	result = new View(activity);
        } 
       
		// This is null for MILLENIALMEDIA, JUMPTAP, TAPIT and MOPUB.
		return result;
		
    
	}
    

	/**
	 * Null views are ignored. Only ADMOB does any cleanup, and it casts the view to AdView, so the
	 * view must be the one createAdView built under the same provider choice.
	 */
	public static void destroyAdView(Activity activity, View adView) {
		
		if(adView==null) {
	    	return;
		}
		if(android.os.Build.VERSION.SDK_INT > 8)
			destroyAdViewOfType(activity, EulaConfig.primaryAdProvider, adView );
			else
			destroyAdViewOfType(activity, EulaConfig.secondaryAdProvider, adView );
	}
	
	private static void destroyAdViewOfType(Activity activity, AdProvider adProvider,
			View adView) {
		if(adProvider == AdProvider.ADMOB) {
			((AdView) adView).destroy();
		} else if(adProvider == AdProvider.MILLENIALMEDIA || adProvider == AdProvider.JUMPTAP || adProvider == AdProvider.TAPIT) {
			// nothing to release for these providers
		} else if(adProvider == AdProvider.MOPUB) {
			// nothing to release for this provider
		}	
	}
}
