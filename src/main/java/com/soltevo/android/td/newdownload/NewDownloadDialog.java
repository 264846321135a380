/*
 * Full-screen dimmed dialog that collects the URL and target path for NewDownloadActivity. The
 * constructor gets a layout from the activity and lets the activity bind the views into its own
 * fields. It then wires the listeners and fills the fields, in that order, because both steps use
 * the fields that bindDialogViews set. Every action goes back through the activity, and a thread
 * count chosen here is stored through SettingsActivity.
 */
package com.soltevo.android.td.newdownload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.utils.DialogUtils;

import java.util.ArrayList;

public class NewDownloadDialog extends Dialog {
    final NewDownloadActivity activity;

    public NewDownloadDialog(NewDownloadActivity activity, Context context,int style) {
        super(context, style);
        this.activity=activity;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(activity.getDialogLayout());

        activity.bindDialogViews(this);

        if (! activity.download.normalMode && activity.chunksText!=null) activity.chunksText.setText("Threads/Speed");

        // Listeners are added before fillFields, so its setText calls already fire
        // LocalPathWatcher and the URL watcher.
        setListeners();

        fillFields(this);

        // The speed hint appears only when exactly one thread is configured.
        if (! activity.download.normalMode && SettingsActivity.getNumChunks(activity.activity) == 1) {
            DialogUtils.showShortTopToast(activity.activity, "See \"Settings\" Menu for Increasing Speed");
        }

    }

    /**
     * Back dismisses the activity's dialog and finishes the activity instead of cancelling, so
     * ExitOnCancelListener does not run.
     */
    public void onBackPressed() {
        if (activity.dialog!=null) activity.dialog.dismiss();
        activity.exitApp();
    }

    public void showThreadsDialog() {

        ArrayList<CharSequence> threadList = new ArrayList<CharSequence>();

        // Recommends processors plus 2, capped at maxThreads; with 4 cores and a cap of 10 that
        // is 6.
        int recCount = Math.min(Runtime.getRuntime().availableProcessors()+2,AppConfig.maxThreads);

        for(int i=1; i<=AppConfig.maxThreads; i++){
            String note = "";

            // Because min keeps recCount within 1 to maxThreads, the tag lands on a listed row
            // whenever markRecommended is set.
            if(AppConfig.markRecommended && i == recCount) note +=" (Recommended)";

            threadList.add(i+note);
        }

        CharSequence[] items = threadList.toArray (new CharSequence[threadList.size ()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        builder.setTitle("Threads/Speed");
        // Rows are zero-based, so a stored count of 4 checks the row labelled "4".
        builder.setSingleChoiceItems(items, SettingsActivity.getNumChunks(activity.activity)-1, new ThreadChoiceListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setListeners() {
        setOnCancelListener(new ExitOnCancelListener(this));

        activity.settingsButton.setOnClickListener(new SettingsClickListener(this));

        activity.cancelButton.setOnClickListener(new CancelButtonListener(this));

        activity.okButton.setOnClickListener(new ConfirmClickListener(this));

        activity.browseButton.setOnClickListener(new BrowseClickListener(this));

        // connsButton is bound only under this same condition in bindDialogViews.
        if (! activity.download.normalMode && AppConfig.showThreadsChooser) {
            activity.connsButton.setOnClickListener(new ThreadsClickListener(this));
        }

        // The checkbox and urlEdit may be missing from the chosen layout, so they are
        // null-checked; the other buttons and localPathEdit are used without a check.
        if (activity.dontShowAgainBox!=null) {
            activity.dontShowAgainBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        }

        if (activity.urlEdit!=null) activity.urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        activity.localPathEdit.addTextChangedListener(new LocalPathWatcher(this));
    }

    private void fillFields(NewDownloadDialog dialogView) {
        if (activity.urlEdit!=null) activity.urlEdit.setText(activity.download.url);
        // Shows the full file path when the download has one; otherwise it shows only the last
        // used folder.
        if (activity.download.getFilePath()!=null && ! activity.download.getFilePath().equals("")) activity.localPathEdit.setText(activity.download.getFilePath());
        else activity.localPathEdit.setText(SettingsActivity.getLastDir(activity));

        // onDialogReady runs last, after every field has been set.
        activity.onDialogReady(dialogView);
    }

    
}
