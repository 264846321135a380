/*
 * Turns an incoming view or share intent into a Download and either starts it at once or shows a
 * NewDownloadDialog to confirm the URL and target path. onCreate and onNewIntent pass the intent
 * to parseIntentData, which fills url, localDir and fileName, may start a DispositionChecker
 * thread, and then calls processUrl. When the version flag is set, onCreate keeps the intent, and
 * NewDownloadMessageHandler replays it later. The dialog binds its views into this activity's
 * public fields, and its listeners call validateAndDownload, openFileManager, openSettings and
 * exitApp here. startDownload posts the download and finishes the activity.
 */
package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.res2.DrawableIds;
import com.soltevo.android.res2.LayoutIds;
import com.soltevo.android.res2.StyleIds;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.ActivityResultCodes;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.utils.BaseActivity;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FormatUtils;
import com.soltevo.android.utils.VersionNoticeHelper;

import java.io.File;

public class NewDownloadActivity extends BaseActivity {
    public static String TAG="NewActivity";
    protected static View rootView;

    public EditText urlEdit;
    public ImageButton settingsButton;
    public EditText localPathEdit;
    public ImageButton browseButton;
    public CheckBox dontShowAgainBox;
    public Button okButton;
    public Button cancelButton;

    public ImageButton connsButton;
    protected TextView chunksText;
    protected NewDownloadDialog dialog;
    protected RelativeLayout layout;
    /**
     * A single Download edited in place by the dialog, the text watchers and DispositionChecker;
     * onNewIntent resets fields on it rather than creating a new one.
     */
    public Download download = new Download();

    /**
     * Written by DispositionChecker on its background thread; a null or empty value means the
     * URL-derived name is kept.
     */
    protected String dispositionName;
    /**
     * Set only when the extras supply a basename, and reset at the start of each parseIntentData
     * call.
     */
    boolean basenameFromExtras = false;

    /**
     * Null unless onCreate deferred the intent.
     */
    Bundle savedExtras = null;
    Uri savedData = null;

    String appName="TURBOD";

    private int closeCount = 0;

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if(dialog!=null)dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void setup() {
        // NewDownloadMessageHandler receives the messages for this activity, including the type-10
        // message that replays a deferred intent.
        handler=new NewDownloadMessageHandler(this);
    }

    @Override
    public void bindActivity() {
        activity = this;
    }

/**
 * Intent handling waits on the "v1.2" flag: when it is set, data and extras are kept and
 * NewDownloadMessageHandler replays them on message type 10.
 */
@Override
public void onCreate(Bundle savedInstanceState) {

    // requestWindowFeature has to be called before any content is set, so it runs ahead of
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    bindActivity();
    VersionNoticeHelper.showVersionNotice(activity,handler,true);
    Uri data = getIntent().getData();
    final Bundle extras = getIntent().getExtras();
    download.fileName="";

    // when the flag is set, the intent is kept and handled later by the handler

    if ((! DialogUtils.getFlag(activity, "v1.2")) ){
        parseIntentData(data,extras);
        DownloadUtils.handleUri(data, activity, false);
    }
    else{
        savedData = data;
        savedExtras = extras;
    }

}

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onNewIntent(Intent intent) {

        Uri data = intent.getData();
        final Bundle extras = intent.getExtras();
        VersionNoticeHelper.showVersionNotice(activity, handler,true);
        download.fileName="";
        // A reused activity may still hold normalMode from an earlier download, so it is reset
        // here.
        download.normalMode = false;
        if ( (! DialogUtils.isVersionFlagSet(activity, EulaConfig.appVersion)) ){
            parseIntentData(data,extras);
            DownloadUtils.handleUri(data,activity,false);
        }

    }

    public Intent createFileManagerIntent(){
        return new Intent(this, AppConfig.fileChooserClass);
    }

    public Intent createSettingsIntent(){

        return new Intent(getBaseContext(), AppConfig.settingsActivityClass);
    }

    /**
     * A blank or whitespace-only URL only shows a toast and leaves the activity open. Otherwise
     * the download is posted, the home screen is opened when progress display is on, and the
     * activity finishes.
     */
    protected void startDownload(Download download){

        Context context = activity;

        if (download.url==null || download.url.trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Use your browser or paste a Url to download", Toast.LENGTH_LONG).show();
        }
        else {
            DownloadUtils.postAndStartDownload(activity, download,handler,false);

            if (SettingsActivity.isShowDownloadProgress(context)) {
                // The pending flags are raised before openHomeActivity, so they are already set
                // when that screen starts.
                ServiceState.pendingResume=true;
                HistoryFragment.pendingTabReset = true;
                DownloadQueueFragment.pendingListRefresh = true;

                DownloadUtils.openHomeActivity(activity);
            }

            exitApp();
        }

    }

    @Override
    public void exitApp(){

        if (dialog!=null) {
            try {
                dialog.dismiss();
            }
            catch(Exception e)
            {
                DialogUtils.logError(TAG, "Error: " + e.getMessage());
            }
        }

        // rootView is detached only when a layout has been set.
        if(layout!=null) layout.removeView(rootView);

        closeCount++;

        finish();
    }

    /**
     * With prompting off and a non-empty URL, the download starts without a dialog. In every other
     * case, including an empty or null URL, the dialog is shown.
     */
    public void processUrl(){
        if (! SettingsActivity.isPromptEnabled(this) && download.url!=null && !download.url.equals("") ){

            if (download.url !=null && ! SettingsActivity.isPromptEnabled(this)){
                validateAndDownload();
            }

        }
        else{
            showDownloadDialog();
        }
    }

    public void showDownloadDialog(){
        // The new dialog replaces any earlier reference. Building it inflates the layout and binds
        // its views into this activity's fields.
        dialog=new NewDownloadDialog(this,this, StyleIds.Transparent);
        dialog.show();
    }


    /**
     * A data URI wins over extras: its string becomes the URL, and the name comes from the URL.
     * Otherwise the URL comes from the url extra, then the EXTRA_TEXT extra, then "". A basename
     * extra, stripped of "/" and ":", overrides the URL-derived name unless it is empty. With
     * neither data nor extras, nothing is set and no dialog is shown.
     */
    public void parseIntentData(Uri data, Bundle extras){
        basenameFromExtras = false;

        if (data!=null) {
            download.url = data.toString();
            download.localDir = SettingsActivity.getLastDir(activity);

            download.fileName = FormatUtils.getFileNameFromUrl(download.url);
            download.displayName = download.fileName;

            // The disposition thread starts before processUrl, so a download that starts at once
            // may still use the URL-derived name while the thread runs.
            startDispositionCheck();

            processUrl();
        }
        else{

            if (extras!=null) {

                download.url = extras.getString("url");
                if (download.url==null || download.url.equals("")) download.url = extras.getString("android.intent.extra.TEXT");
                if (download.url==null) download.url = "";

                String from = extras.getString("from");

                download.fileName=extras.getString("basename");
                if (download.fileName!=null) {
                    if (download.fileName!=null) {
                        download.fileName = download.fileName.replaceAll("/", "").replaceAll(":", "");
                    }
                    basenameFromExtras = true;
                }
                download.displayName = download.fileName;

                download.localDir = SettingsActivity.getLastDir(activity);

                // An empty basename extra falls back to the name derived from the URL.
                if (download.fileName==null || download.fileName.equals("")) download.fileName = FormatUtils.getFileNameFromUrl(download.url);
                else download.fileName = download.fileName;

                download.displayName = download.fileName;

                startDispositionCheck();

                processUrl();

            }

        }

    }

    private void startDispositionCheck() {
        // This runs only when the always-resolve setting is on. The thread gets the minimum
        // priority and a fixed name.
        if (SettingsActivity.isAlwaysResolveInfo(this)) {
            Thread dcThread = new Thread(new DispositionChecker(this));
            dcThread.setName("checkContentDisposition");
            dcThread.setPriority(Thread.MIN_PRIORITY);
            dcThread.start();
        }
    }

    /**
     * Checked in order: the first flag with a URL, the first flag without one, the threads chooser
     * outside simple mode, then the normal layout.
     */
    public int getDialogLayout(){
        DialogUtils.logDebug(TAG,"Url Path: "+ download.url);

        // Example: with vibrateOnComplete false, showThreadsChooser true and normalMode false, the
        // result is new_download_dialog_turbo; with normalMode true, it is the normal layout.
        return AppConfig.vibrateOnComplete && download.url!=null && !download.url.equals("") ? LayoutIds.new_download_dialog_turbo_ads : AppConfig.vibrateOnComplete ? LayoutIds.new_download_dialog_turbo_nosave : AppConfig.showThreadsChooser && ! download.normalMode ? LayoutIds.new_download_dialog_turbo : LayoutIds.new_download_dialog_normal;
    }

    @Override
    public void openSettings(){

        startActivityForResult(createSettingsIntent(), ActivityResultCodes.SETTINGS_REQUEST);
    }

    /**
     * Maps 1 to 10 onto the num1 to num10 drawables, and any other value leaves the current
     * background unchanged. connsButton must already be bound, as bindDialogViews ensures before
     * calling this.
     */
    protected void setThreadsIcon(int item) {
        if (item == 1) {
            connsButton.setBackgroundResource(DrawableIds.num1);
        } else if (item == 2) {
            connsButton.setBackgroundResource(DrawableIds.num2);
        } else if (item == 3) {
            connsButton.setBackgroundResource(DrawableIds.num3);
        } else if (item == 4) {
            connsButton.setBackgroundResource(DrawableIds.num4);
        } else if (item == 5) {
            connsButton.setBackgroundResource(DrawableIds.num5);
        } else if (item == 6) {
            connsButton.setBackgroundResource(DrawableIds.num6);
        } else if (item == 7) {
            connsButton.setBackgroundResource(DrawableIds.num7);
        } else if (item == 8) {
            connsButton.setBackgroundResource(DrawableIds.num8);
        } else if (item == 9) {
            connsButton.setBackgroundResource(DrawableIds.num9);
        } else if (item == 10) {
            connsButton.setBackgroundResource(DrawableIds.num10);

        }
    }

    /**
     * Called from the dialog constructor after setContentView, so the lookups search the chosen
     * layout. A view missing from that layout comes back null, and callers null-check urlEdit and
     * dontShowAgainBox.
     */
    public void bindDialogViews(NewDownloadDialog dialog){
        urlEdit = dialog.findViewById(ViewIds.urlpath);

        settingsButton = dialog.findViewById(ViewIds.settings);

        localPathEdit = dialog.findViewById(ViewIds.localpath);

        browseButton = dialog.findViewById(ViewIds.browse);

        dontShowAgainBox = dialog.findViewById(ViewIds.dontshowagain);

        okButton = dialog.findViewById(ViewIds.OK);
        cancelButton = dialog.findViewById(ViewIds.CANCEL);


        // NewDownloadDialog uses the same condition before wiring connsButton, so the button is
        // only used when it was looked up here.
        if (AppConfig.showThreadsChooser && ! download.normalMode ) {

            chunksText = dialog.findViewById(ViewIds.downloadchunksmaxstr);
            connsButton = dialog.findViewById(ViewIds.conns);

            setThreadsIcon(SettingsActivity.getNumChunks(activity));
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through exitApp, so the dialog is dismissed as well.
        exitApp();
    }

    /**
     * Hook the dialog calls after its fields are filled; it is empty here.
     */
    public void onDialogReady(NewDownloadDialog dialog){
    }

    public void onOptionChanged(boolean status){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // The folder chooser reports back with result code 10001 and a currDir extra; a missing or
        // empty path changes nothing.
        if (resultCode == 10001) {
            String path = result.getExtras().getString("currDir");
            if (path!=null && !path.equals("")){
                download.localDir = path;
                // Keeps getFilePath from working with a null name when the folder is chosen before
                // any name exists.
                if (download.fileName==null) download.fileName="";
                // This setText also fires LocalPathWatcher, which splits the path again and saves
                // the last directory a second time.
                localPathEdit.setText(download.getFilePath());
                SettingsActivity.setLastDir(this, path);
            }
        }
        onResultReceived();

    }

    /**
     * Hook that runs after every activity result, whether or not a folder was chosen; it is empty
     * here.
     */
    public void onResultReceived(){
    }

    /**
     * Returns true only when the folder checks pass and either a download or a rename dialog was
     * started. URL errors, an unmounted card and folder failures return false, and the last two
     * also finish the activity. When urlEdit is null, as in a start from processUrl without a
     * dialog, the URL check is skipped.
     */
    public boolean validateAndDownload() {
        boolean success=false;
        if (urlEdit!=null &&
                (("" + urlEdit.getText()).equals("") || !DownloadUtils.checkUrlScheme(getApplicationContext(), "" +urlEdit.getText()) )) {

            // An HTTPS URL that fails the scheme check gets the install offer when
            // offerHttpsInstall is on; any other failure gets the general help text.
            if (("" + urlEdit.getText()).toUpperCase().startsWith("HTTPS") && AppConfig.offerHttpsInstall) {


                DialogInterface.OnClickListener installListener = new InstallClickListener(this);
                DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

                DialogUtils.showSpannableDialog("HTTPS links Not Supported", new SpannableString(AppConfig.getHttpsNotSupportedText()), activity,
                        "Install "+AppConfig.httpsAppName,
                        installListener
                        , "Cancel", cancelListener,true );
            } else {

                DialogUtils.showMessageDialog("URL is empty or invalid",
                        AppConfig.getBrowserHelpText(), activity);
            }

        }
        else {
            // exit if card not mounted
            if (android.os.Environment.MEDIA_MOUNTED.equals(
                    android.os.Environment.getExternalStorageState())) {

                // Falls back to the last used folder when no folder has been chosen.
                if (download.localDir==null)download.localDir = SettingsActivity.getLastDir(activity);

                File dir = new File(download.localDir);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        DialogUtils.logError(TAG, "Could not create dir");
                        exitApp();
                        return success;
                    }
                    else
                    {
                        // setWritable is missing on old platforms, so NoSuchMethodError is caught
                        // and ignored.
                        try { dir.setWritable(true); }
                        catch(java.lang.NoSuchMethodError e){
                        }
                    }
                }
                if (dir.isDirectory()) {
                    

                    File downloadFile = new File(download.localDir+"/"+download.fileName);
                    // Overwrite modes as used here: 1 asks for a new name only when the file
                    // exists, and 4 always asks. 3 picks a unique name when the file exists and
                    // asks only if that fails. Any other mode starts the download directly.
                    if ((downloadFile.exists() && SettingsActivity.getOverwriteMode(activity)==1) || SettingsActivity.getOverwriteMode(activity)==4) {

                        DownloadUtils.showRenameDialog(download, activity, null, true, true,handler,false);
                    }
                    else if (downloadFile.exists() && SettingsActivity.getOverwriteMode(activity) == 3) {
                        if (DownloadUtils.assignUniqueFileName(download, null) ){
                            startDownload(download);
                        }
                        else{
                            DownloadUtils.showRenameDialog(download,
                                    this.activity, null, true, true,handler,false);
                        }
                    }else {
                        startDownload(download);
                    }

                    // This is true even when a rename dialog was shown, so ConfirmClickListener
                    // still dismisses the new-download dialog.
                    success=true;
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Error: Download directory is not writable!", Toast.LENGTH_LONG).show();
                    exitApp();
                }
            }
            else {
                Toast.makeText(getApplicationContext(),
                        "Error: SD card is not mounted", Toast.LENGTH_LONG).show();
                exitApp();
            }
        }
        return success;
    }

    /**
     * Hook called by openFileManager just before the chooser starts; it is empty here.
     */
    public void onBrowseStarted(){

    }

    /**
     * The filemanager argument is not used; the intent is built again by createFileManagerIntent.
     */
    public void openFileManager(Activity activity, Intent filemanager) {
        // Passes the stored last folder as the lastDir extra and receives the chosen folder in
        // onActivityResult. A failure to start the chooser is only logged.
        String message;

        if (android.os.Environment.MEDIA_MOUNTED.equals(
                android.os.Environment.getExternalStorageState())) {

            String lastDir = SettingsActivity.getLastDir(this);
            try {
                Intent intent = createFileManagerIntent();
                Bundle bundle = new Bundle();
                bundle.putString("lastDir", lastDir);
                onBrowseStarted();
                intent.putExtras(bundle);
                startActivityForResult(intent, 10001);
            }
            catch (Exception e) {
                DialogUtils.logError(TAG, "Error while starting Filemanager: " + e.getMessage());
            }
        }
        else {
            message = "Error: SD card is not mounted";

            DialogUtils.showLongBottomToast(getApplicationContext(),message);

        }
    }

}
