package com.soltevo.android.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner's ad when the delayed post runs.
 */
class DelayedAdLoadRunnable implements Runnable {
	private final AdRequest.Builder builder;
	private final AdView adView;

	DelayedAdLoadRunnable(AdRequest.Builder builder, AdView adView) {
		this.builder = builder;
		this.adView = adView;
	}

	@Override
	public void run() {
		// The request is built only when this runs, so changes made to the builder before then are
		// included.
		adView.loadAd(builder.build());
	}
}
