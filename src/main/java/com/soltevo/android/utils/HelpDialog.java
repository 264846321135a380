/*
 * A paged help dialog showing one hint text and an optional image per page, with back and next
 * buttons stepping through the controller's hints. The controller supplies the layout, looks up
 * the views and keeps them in its own fields. The dialog only tracks the page index and updates
 * those views. The constructor's order matters: the content view must be set before bindViews
 * looks up views, and views must be bound before listeners attach and the first page is drawn.
 */
package com.soltevo.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;

public class HelpDialog extends Dialog {
	
	
	/**
	 * Index into controller.hints of the page on screen, starting at controller.startIndex.
	 */
	private int position ;
	
	final HelpDialogController controller;
	
	public HelpDialog(HelpDialogController controller, Context context, int theme, String title) {
		
		super(context, theme);
		
		this.controller = controller;
		
		this.position = controller.startIndex;
			    	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		int layoutId = controller.getLayoutId();
		
		setTitle(title);
		
		setContentView(layoutId);
		
		//initialize controls
		controller.bindViews(this);

		bindListeners ();
		
		refreshView(this);
		
		
		updateButtons();
	}

	private void bindListeners() {
		controller.backButton.setOnClickListener(new PreviousClickListener(this));
				
		if(controller.nextButton != null)
			controller.nextButton.setOnClickListener(new NextClickListener(this));
		
		if(controller.dontShowAgain != null)
			controller.dontShowAgain.setOnCheckedChangeListener(new DontShowAgainListener(this));
		
		controller.okButton.setOnClickListener(new HelpDialogDismissListener(this));
		
		controller.linkButton.setOnClickListener(new HelpDialogActionListener(this));
			
	}
	
	
	/**
	 * Sets the text and shows the image only when the controller returns an id above zero;
	 * otherwise the image view, if present, is hidden.
	 */
	private void refreshView(HelpDialog dialog){
		
	
		int imgId = controller.getHintImageId(position);
		//Preselect visibility of image
		if( imgId <= 0 && controller.helpImage != null){
			controller.helpImage.setVisibility(View.GONE);
		}
		
		updateText();
			
		if( imgId > 0 && controller.helpImage != null){
			//Display bitmap first time if available
			controller.helpImage.setVisibility(View.VISIBLE);
			controller.helpImage.setImageResource(imgId);
		}
		else
		{
			if(controller.helpImage != null)
				controller.helpImage.setVisibility(View.GONE);
		} 
		
		
	
	}


	private void updateText() {
		String text = controller.getHintText(position);
		
		controller.helpText.setText(text);			
		// Setting a scrolling movement method lets long hint text scroll inside its view.
		controller.helpText.setMovementMethod(new ScrollingMovementMethod());
	}
	
	
	/**
	 * There is no lower-bound check here. The method relies on updateButtons hiding the back
	 * button on page 0.
	 */
	public void previousPage() {
		int imgId;
		--position;
		
		updateText();
		
		imgId = controller.getHintImageId(position);
		if( imgId > 0 && controller.helpImage != null){
			//Display bitmap if available
			controller.helpImage.setVisibility(View.VISIBLE);
			controller.helpImage.setImageResource(imgId);
		}
		else
		{
			if(controller.helpImage != null )
				controller.helpImage.setVisibility(View.GONE);
		}
		
		updateButtons();
		
		
	}

	/**
	 * Back controls are hidden on the first page and next controls on the last. For example, with
	 * 3 hints, page 0 hides back and page 2 hides next.
	 */
	private void updateButtons() {
		if(position == 0){
			controller.backButton.setVisibility(View.GONE);
			controller.backText.setVisibility(View.GONE);
		}else{
			controller.backButton.setVisibility(View.VISIBLE);
			controller.backText.setVisibility(View.VISIBLE);
		}
		
		
		if(position >= controller.hints.length-1){
			controller.nextButton.setVisibility(View.GONE);
			controller.nextText.setVisibility(View.GONE);
		}else{
			controller.nextButton.setVisibility(View.VISIBLE);
			controller.nextText.setVisibility(View.VISIBLE);
		}
		
		
		if(!controller.showDontShowAgain){
			controller.dontShowAgainText.setVisibility(View.GONE);
			controller.dontShowAgain.setVisibility(View.GONE);
			// Checking the box fires DontShowAgainListener, so the controller receives
			// onDontShowAgainChanged(true) when the option is not offered.
			controller.dontShowAgain.setChecked(true);
		}
	}

	
	/**
	 * Mirrors previousPage. It relies on updateButtons hiding the next button on the last page so
	 * the index stays within hints.
	 */
	public void nextPage() {
		
		int imgId;
	
		++position;
		
		updateText();
		
		imgId = controller.getHintImageId(position);
		if (imgId > 0 && controller.helpImage != null) {
			// Display bitmap if available
			controller.helpImage.setImageResource(imgId);
			controller.helpImage.setVisibility(View.VISIBLE);
		} else {
			if(controller.helpImage != null)
				controller.helpImage.setVisibility(View.GONE);
		} 
		
		updateButtons();
		
	}

}
