/*
 * Holds the hint texts, optional image ids and view references for a HelpDialog, and creates that
 * dialog. showHelpDialog builds the dialog, whose constructor calls back into getLayoutId and
 * bindViews, then shows it unless the activity is finishing. Subclasses can override the layout,
 * text and image lookups, onDontShowAgainChanged and openLink.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.res2.StyleIds;

public class HelpDialogController {


	public ImageButton backButton, nextButton;
	TextView backText, nextText;
	protected TextView helpText ; 
	public ImageView helpImage;
	
	String[] hints ;


	public CheckBox dontShowAgain;
	public Button okButton;
	public Button linkButton;
	
	TextView dontShowAgainText;
	
	
	protected Activity activity;
	/**
	 * May be null or hold null entries. A non-null array is indexed by page number, so it needs an
	 * entry for every hint.
	 */
	private Integer[] imageIds ;
	/**
	 * First page shown; it must be a valid index into hints.
	 */
	int startIndex = 0;
	boolean showDontShowAgain;
	private String title;	
	
	private HelpDialog dialog;
	
	
	public HelpDialogController(Activity activity, String[] hints, Integer[] helpImages, int startIndex, boolean showDontShowAgain, String title){
		this.activity = activity;
		this.hints = hints;
		this.imageIds = helpImages;
		this.startIndex = startIndex;
		this.showDontShowAgain = showDontShowAgain;
		this.title = title;
	}
	
	public void showHelpDialog(){
		dialog = new HelpDialog(this, activity,  StyleIds.Transparent, title);

		if(activity.isFinishing() == false)
			dialog.show();
		
	}	
	
	
	public int getLayoutId(){
		
		return LayoutIds.help_hints;
	}
		
	public String getHintText(int index){
		return hints[index];
	}
	
	public int getHintImageId(int index){
		// -1 means no image, and HelpDialog shows the image only for ids above zero.
		return (imageIds == null || imageIds[index] == null) ? -1 : imageIds[index];
	}
	
	public void bindViews(HelpDialog dialog){
		
		backButton = (ImageButton) dialog.findViewById(ViewIds.help_back);
		backText = (TextView) dialog.findViewById(ViewIds.help_back_text);
		
		nextButton = (ImageButton) dialog.findViewById(ViewIds.help_next);
		nextText = (TextView) dialog.findViewById(ViewIds.help_next_text);
		helpText = (TextView) dialog.findViewById(ViewIds.help_text);
		
		// If this lookup throws an Error, the error is printed and helpImage stays unset.
		// HelpDialog then skips the image handling.
		try{	
			helpImage = (ImageView) dialog.findViewById(ViewIds.help_image);
		}
		catch(Error e){
			e.printStackTrace();
		}
		

		dontShowAgain = (CheckBox) dialog.findViewById(ViewIds.dontshowagain);
		dontShowAgainText = (TextView) dialog.findViewById(ViewIds.dontshowagainstr);
		
		okButton = (Button) dialog.findViewById(ViewIds.OK);
			
		linkButton = (Button) dialog.findViewById(ViewIds.URL_LINK);
		
	}
	
	
	/**
	 * Receives the check box's new state. It does nothing here, and a subclass overrides it to act
	 * on the choice.
	 */
	public void onDontShowAgainChanged(boolean status){}
	
	/**
	 * Opens EulaConfig.helpUrl through FileUtils.openUrl.
	 */
	public void openLink() {
		
		FileUtils.openUrl(activity, EulaConfig.helpUrl);
		
	}

}
