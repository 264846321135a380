/*
 * Main tabbed activity. It publishes itself as the shared instance and loads configuration before
 * the parent onCreate. It then shows an instructions dialog while a per-version help flag is set,
 * hints at the speed settings when only one chunk is configured, and adds an ad banner on first
 * run. The static instance serves as the Context for every later step.
 */
package com.soltevo.android.dd;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.dd.ui.MainActivity;
import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.AdBannerHelper;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.HelpDialogController;

public class DDBTabSliderActivity extends MainActivity {
	private boolean adShown = false;
    private View adView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		ConfigInitializer.configure(this);
		super.onCreate(savedInstanceState);
		// The flag key joins the app version with "_HELP", so each version has its own flag.
		// Clearing it right after the dialog is shown stops the dialog from appearing again for
		// that version.
		if (DialogUtils.getFlag(instance, EulaConfig.appVersion + "_HELP")){
			String[] msg = new String[1];
			msg[0]="DDM is a Download Manager for DropBox. You can now download your files faster and easier than before. \n\nJust login, browse, and tap to download your files. To download whole folders press and hold then choose \"Download Folder\". \n\nDon't forget to increase your connections (threads) for faster download speeds in the settings. Enjoy!";
			Integer[] icon = new Integer[1];
			icon[0]=R.drawable.dddownloader;
			new HelpDialogController(this,msg,icon,0, false, "Instructions").showHelpDialog();
			DialogUtils.clearFlag(instance, EulaConfig.appVersion + "_HELP");
		}
		getIntent().getExtras();
		int configChunks = SettingsActivity.getNumChunks(instance);
		// Only a chunk count of exactly 1 triggers the hint; any higher count shows nothing.
		if (configChunks == 1)
			DialogUtils.showShortBottomToast(instance, "See \"Settings\" Menu for Increasing Speed");
		showAdBanner();
	}

    /**
     * Adds the banner only when EulaConfig.firstRun is true; otherwise adView stays null and
     * adShown stays false.
     */
    public void showAdBanner(){
        if (EulaConfig.firstRun) {
            adView = AdBannerHelper.createAdView(instance, 1);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // The banner height is taken from EulaConfig.adHeight, which createAdView has just
            // set to the banner's height in pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, EulaConfig.adHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, layout.getId());

            layout.addView(adView, layoutParams);
            adShown = true;
        }
    }
}
