/*
 * Dropbox-backed file browser built on DocsBrowserFragment. On each resume, unless the "v1.2" flag
 * is set, a low-priority thread runs finishAuthentication. When no account is known and the
 * Dropbox session reports success, that method completes the session and copies the token and
 * display name into LoginSession. It may then post the save-credentials dialog to the main thread,
 * and it posts LoadRootTask to open the root folder. The dialog's three buttons decide what is
 * kept in SessionPrefs, and folders are listed through DropboxService metadata URLs.
 */
package com.soltevo.android.dd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dropbox.client2.exception.DropboxException;
import com.soltevo.android.dd.dropbox.DropboxService;
import com.soltevo.android.dd.settings.DropboxSettings;
import com.soltevo.android.dd.settings.SessionPrefs;
import com.soltevo.android.browser.DocsBrowserFragment;
import com.soltevo.android.fileops.DocsConfig;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.LoginSession;

public class DropboxFragment extends DocsBrowserFragment {


	@Override
	public void bindActivity() {
	// Stores the host activity in the static activity field, which the save listeners and the
	// pager adapter also read.
	activity=getActivity();}
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }
	@Override
	public void openRootFolder()
	{
		// Clears the folder stack so the root opens as the only level.
		folderStack.clear();
		openFolder( DropboxService.buildMetadataUrl("/",false),DocsConfig.rootTitle,DocsConfig.rootTitle);
		
	}

	@Override
	protected void onDirectoryOpened(Activity activity, String directoryName,String directoryId) {
		
		
	}

	@Override
	public void saveSession() {
		SessionPrefs.setAccount(LoginSession.accountName);
		SessionPrefs.setAuthToken(LoginSession.accessToken);
	}

	@Override
	  public Intent getSettingsIntent() {
		    Intent newIntent = new Intent(this.getActivity().getBaseContext(), DropboxSettings.settingsActivity);
		    return newIntent;
		  }
	@Override
	  public void onResume() {
		super.onResume();
		  // Authentication is skipped once the "v1.2" flag is set for this activity.
		  if(!DialogUtils.getFlag(activity, "v1.2"))
			  startAuthentication();
	     
	  };
	  private void startAuthentication() {
		    Thread t = new Thread(new AuthenticateTask(this));
		    t.setPriority(Thread.MIN_PRIORITY);
		    t.start();
		  }

	  /**
	   * Does nothing when an account name is already set, when the client is missing, or when the
	   * session has not reported success.
	   */
	  final void finishAuthentication(){
		  if (LoginSession.accountName==null||LoginSession.accountName.equals(""))
		  {
			    if ( DropboxService.dropboxClient!=null && DropboxService.dropboxClient.getSession().authenticationSuccessful())
			    {  
			        try {
			            // Finishes the session first, then reads the token and the account display
			            // name into LoginSession.
			            DropboxService.dropboxClient.getSession().finishAuthentication();
			            
			           LoginSession.accessToken=DropboxService.dropboxClient.getSession().getOAuth2AccessToken();
			            LoginSession.accountName=DropboxService.dropboxClient.accountInfo().displayName;
			            // This method runs on the worker thread from startAuthentication, so the
			            // dialog is posted to the main looper; it is shown only when both values
			            // are set and the prompt flag is still true.
			            if(LoginSession.accountName!=null&&LoginSession.accessToken!=null&&SessionPrefs.isPromptSaveCredentials(activity))
			            {
			            	 Handler mainHandler = new Handler(Looper.getMainLooper());
			            	    mainHandler.post(new ShowPromptTask(this));	            
			            }	

			            
			            
			        } catch (IllegalStateException e) {
			            String message = e.toString();
			            e.printStackTrace();
			          
			            DialogUtils.logError("DbAuthLog","Error authenticating"+ e);
			          
			            DialogUtils.showLongCenterToast(activity, message);
			           
			        }   
			       catch (DropboxException e) {
			            String message = e.toString();
			            e.printStackTrace();
			            DialogUtils.logError("DbAuthLog","Exception" + e);
			           
			           DialogUtils.showLongCenterToast(activity, message);
			          
			        }    	
			        // Runs whether or not authentication threw, so the root folder still opens, on
			        // the main thread.
			        Handler mainHandler = new Handler(Looper.getMainLooper());
			        
			        mainHandler.post(new LoadRootTask(this));	            
			        
			        
					
		  }
		  }
	  }
	  /**
	   * The dialog cannot be cancelled, so a button must be pressed. Yes saves through
	   * saveSession, Not Now clears the stored account and token, and Never also turns the prompt
	   * off.
	   */
	  final void showSaveCredentialsDialog() {
		   
		    
		     final AlertDialog dialog = new AlertDialog.Builder(
		  			getActivity()).create();

	    dialog.setTitle("Save Session Credentials?");
	    TextView messageView =new TextView(getActivity());
	    messageView.setText("Saving your Session Credentials will not require authorization every time though it is usually not recommended for security reasons. Choose the option that best suits your needs.");
	    messageView.setEnabled(true);
	    messageView.setVisibility(View.VISIBLE);
	    messageView.setPadding(10, 10, 10, 10);
	    dialog.setView(messageView);
	    dialog.setCancelable(false);
	    dialog.setButton(AlertDialog.BUTTON_POSITIVE,
			    
	        "Yes",new SaveYesListener(this));
	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Not Now",new SaveNotNowListener(this,dialog));		  			
	    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Never",new SaveNeverListener(this,dialog));		  			
	    dialog.show();
		   
		  }
	@Override
	public void onFolderReady()
	{
		// An extra parent-link folder entry is added to remoteFiles only when the top of the stack
		// is the root listing, with path "/" and a null id.
		if(folderStack!=null&&!folderStack.isEmpty()&&folderStack.peek()!=null&&folderStack.peek().path!=null&&folderStack.peek().path.equals("/")&&folderStack.peek().id==null&&remoteFiles!=null)
		{
			Download rootFolder=new Download(activity,"", DocsConfig.rootFolderName,0,DropboxService.buildMetadataUrl("/",true), DownloadStatus.DOWNLOAD_PENDING,"",0,0L,0, true, AppConfig.persistentDownloads,DocsConfig.rootFolderId,"");
			rootFolder.isFolder=true;
			rootFolder.isRemote=true;
			rootFolder.isParentLink=true;
			remoteFiles.add(rootFolder);
		}
		
	}

	@Override
	public void clearLoginState()
	{
		super.clearLoginState();
		SessionPrefs.setAccount(LoginSession.accountName);
		SessionPrefs.setAuthToken(LoginSession.accessToken);
		// Saves the prefs again through saveSession, then unlinks the session;
		// dropboxClient must not be null here.
		saveSession();
		DropboxService.dropboxClient.getSession().unlink();
	}
	
	
	
	
	@Override
	public String formatPath(String filePath) 
	{
		return DropboxService.getPathWithoutRevision(filePath);
	}

}
