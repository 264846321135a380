/*
 * Shows AlertDialogs built around plain, editable, spannable, HTML or checkbox content, and posts
 * positioned toasts to the main looper. It also packs ints, strings or booleans into Handler
 * messages under "message_type" and keeps EULA and notice flags in the default SharedPreferences.
 * showLicenseDialog wires accept, decline and cancel listeners that clear or set flags keyed by
 * versionNoticeKey plus the app version. Debug and error logs can be mirrored into logView. A
 * low-priority thread hands each entry to the main looper, where appendLogLine appends it.
 */
package com.soltevo.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;

import java.util.Calendar;

public class DialogUtils {
	
	/**
	 * This is the shared target for mirrored log lines. While it is null, appendLogAsync drops
	 * entries. It is only written to on the main thread, through appendLogLine.
	 */
	public static TextView logView;
	
	/**
	 * The message is white, 20sp text inside a ScrollView, so long text scrolls instead of
	 * stretching the dialog.
	 */
	public static void showMessageDialog(String title, String msg, Activity action) {
		 AlertDialog alertDialog = new AlertDialog.Builder(action).create();
         alertDialog.setTitle(title);
         TextView txtMsg = new TextView(action);
         txtMsg.setText(msg);
         txtMsg.setTextColor(Color.WHITE);
         txtMsg.setTextSize(20);
         txtMsg.setPadding(10, 10, 10, 10);
         ScrollView scroll = new ScrollView(action);
         scroll.addView(txtMsg);
         alertDialog.setView(scroll);
         alertDialog.setButton("OK", new NoOpOkListener());
         alertDialog.show();
}
	
	/**
	 * A plain message whose OK button just closes the dialog.
	 */
	public static void showAlert(Activity action, String msg) {
		new AlertDialog.Builder(action).setMessage(msg).setPositiveButton("OK", new NoOpOkListener()).show();
	}

	/**
	 * The text is shown prefilled in an editable field, black on white, inside a ScrollView. OK
	 * only closes the dialog.
	 */
	public static void showInputDialog(String title, String msg, Activity action) {
        AlertDialog alertDialog = new AlertDialog.Builder(action).create();
        alertDialog.setTitle(title);
        EditText txtMsg = new EditText(action);
        txtMsg.setText(msg);
        txtMsg.setTextColor(Color.BLACK);
        txtMsg.setBackgroundColor(Color.WHITE);
        txtMsg.setTextSize(20);
        txtMsg.setPadding(10, 10, 10, 10);
        ScrollView scroll = new ScrollView(action);
        scroll.addView(txtMsg);
        alertDialog.setView(scroll);
        alertDialog.setButton("OK", new NoOpInputOkListener());
        alertDialog.show();
		
	}

        public static AlertDialog showSpannableDialog(String title, Spannable msg, Activity action,String button1Text, DialogInterface.OnClickListener listener1, String button2Text, DialogInterface.OnClickListener listener2, boolean isCancelable) {
        		// resolveAttribute with resolveRefs false leaves the theme's alertDialogTheme
        		// resource id in tv.data. The dialog, text and scroll view are each wrapped in a
        		// ContextThemeWrapper with that id so they share the dialog theme.
        		TypedValue tv = new TypedValue();action.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv, false);
                AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(action, tv.data)).create();
                alertDialog.setTitle(title);
                alertDialog.setCancelable(isCancelable);
                TextView txtMsg = new TextView(new ContextThemeWrapper(action, tv.data));
               
                txtMsg.setText(msg);
                txtMsg.setPadding(10, 10, 10, 10);
                ScrollView scroll = new ScrollView(new ContextThemeWrapper(action, tv.data));
                scroll.addView(txtMsg);
                alertDialog.setView(scroll);
                // setButton and setButton2 fill the positive and negative buttons. Returning the
                // shown dialog lets callers dismiss it later. When isCancelable is false, the back
                // key cannot cancel it.
                alertDialog.setButton(button1Text, listener1);
                alertDialog.setButton2(button2Text, listener2);
                alertDialog.show();
                return alertDialog;
        }

        /**
         * This is like showSpannableDialog without the theme wrapper, and adds a neutral third
         * button. The order is positive, negative, then neutral.
         */
        public static AlertDialog showThreeButtonDialog(String title, Spannable msg, Activity action,String button1, DialogInterface.OnClickListener l1, String button2, DialogInterface.OnClickListener l2, String button3, DialogInterface.OnClickListener l3,boolean isCancelable) {
                        AlertDialog alertDialog = new AlertDialog.Builder(action).create();
                        alertDialog.setTitle(title);
                        alertDialog.setCancelable(isCancelable);
                        TextView txtMsg = new TextView(action);
                        txtMsg.setText(msg);
                        txtMsg.setTextColor(Color.WHITE);
                        txtMsg.setTextSize(20);
                        txtMsg.setPadding(10, 10, 10, 10);
                        ScrollView scroll = new ScrollView(action);
                        scroll.addView(txtMsg);
                        alertDialog.setView(scroll);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,button1, l1);
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, l2);
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, button3, l3);
            alertDialog.show();
            return alertDialog;
        }

        public static AlertDialog showCheckBoxDialog(String title, Spannable msg, Activity action,String button1, DialogInterface.OnClickListener l1, String button2, DialogInterface.OnClickListener l2, String button3, DialogInterface.OnClickListener l3,boolean isCancelable, CheckBox checkBox,String checkBoxTxt) {
            AlertDialog alertDialog = new AlertDialog.Builder(action).create();
            alertDialog.setTitle(title);
            alertDialog.setCancelable(isCancelable);
            
            // The layout places the message full width on top, the caller's checkbox below it at
            // the right, and the label at the left on the checkbox's baseline.
            RelativeLayout rlView = new RelativeLayout(action);
            rlView.setId(1005);
            
            TextView txtMsg = new TextView(action);
            txtMsg.setText(msg);
            txtMsg.setTextColor(Color.WHITE);
            txtMsg.setTextSize(20);
            txtMsg.setPadding(10, 10, 10, 10);
           
            rlView.addView(txtMsg,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            // The id must be set before rParams reads it through getId, or the BELOW rule would
            // point at no view.
            txtMsg.setId(1022);
           
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            rParams.addRule(RelativeLayout.BELOW, txtMsg.getId());
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The caller owns checkBox and reads its state in the listeners. It must not already
            // have a parent, or addView throws IllegalStateException.
            rlView.addView(checkBox, rParams);
            // This is set before rParams2 reads it for ALIGN_BASELINE.
            checkBox.setId(1057);
            
            TextView txtCheckBox = new TextView(action);
            txtCheckBox.setText(checkBoxTxt);
        
            RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            rParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rParams2.addRule(RelativeLayout.ALIGN_BASELINE, checkBox.getId());
            rlView.addView(txtCheckBox, rParams2);
          
            rlView.setPadding(5, 5, 5, 5);
        alertDialog.setView(rlView);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,button1, l1);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, l2);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, button3, l3);
        alertDialog.show();
        return alertDialog;
}
	
	public static void showHtmlDialog(String title, String summary, final Activity action) {
		AlertDialog licenseDialog = new AlertDialog.Builder(action).create();
		licenseDialog.setTitle(title);
		TypedValue tv = new TypedValue();action.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv, false);
		
		// The HTML summary is rendered by a WebView under the same dialog theme as
		// showSpannableDialog.
		WebView wvLicense = new WebView(new ContextThemeWrapper(action, tv.data));
		wvLicense.loadData(summary, "text/html", "UTF-8");
		licenseDialog.setView(wvLicense);
		licenseDialog.setButton("OK", new NoOpLicenseOkListener());
		 licenseDialog.show();
		}
	
    public static void sendMessage(Handler handler, int msgTypeId)
    {
        // obtainMessage takes a pooled Message already targeted at this handler. The receiver
        // dispatches on the int stored under "message_type".
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("message_type", msgTypeId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * Keys and values pair up by index, so strValues must be at least as long as strKeys or the
     * loop throws ArrayIndexOutOfBoundsException. A repeated key keeps its last value. For
     * example, keys {"a","b"} with values {"x","y"} give message_type, a=x and b=y.
     */
    public static void sendMessageWithStrings(Handler handler, int msgTypeId, String[] strKeys, String[] strValues)
    {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("message_type", msgTypeId);
        for (int i=0; i<strKeys.length; i++)
        	bundle.putString(strKeys[i], strValues[i] );
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * This follows the same index pairing and length rule as sendMessageWithStrings, but with
     * booleans.
     */
    public static void sendMessageWithBooleans(Handler handler, int msgTypeId, String[] strKeys, boolean[] boolValues)
    {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("message_type", msgTypeId);
        for (int i=0; i<strKeys.length; i++)
        	bundle.putBoolean(strKeys[i], boolValues[i] );
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
   
    /**
     * The notice is disabled through VersionNoticeHelper first, then message type 10 is sent, the
     * same message sendMessage(handler, 10) would build. handler must be non-null because it is
     * used directly.
     */
    static void disableNoticeAndNotify(final Activity action, final String category, final String packageName, final Handler handler)
    {
            new VersionNoticeHelper().disableForVersion(action, category, packageName);
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("message_type", 10);
            msg.setData(bundle);
            handler.sendMessage(msg);
    }
   
    /**
     * Cancelling the dialog finishes the activity, or its parent when it has one; OK goes through
     * disableNoticeAndNotify.
     */
    public static void showWebDialog(String title, String msg, String subMsg,final Activity action,
                    final String category, final String packageName, final Handler handler)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(action).create();
        alertDialog.setTitle(title);
        WebView txtMsg = new WebView(action);
        txtMsg.setBackgroundColor(Color.BLACK);
        // msg is inserted as raw HTML inside a white font tag so it is readable on the black
        // WebView background.
        txtMsg.loadData("<font color=\"FFFFFF\">" + msg + "</font>", "text/html", "UTF-8");
        txtMsg.setPadding(10, 10, 10, 10);
        ScrollView scroll = new ScrollView(action);
        scroll.addView(txtMsg);
        alertDialog.setView(scroll);
        alertDialog.setButton("OK",new ProceedClickListener(action, category, packageName, handler) );
        alertDialog.setOnCancelListener(new FinishOnCancelListener(action));
        alertDialog.show();
}
    /**
     * Each toast method posts a runnable to the main looper, so it can be called from any thread.
     * The toast appears on the next pass of the UI thread.
     */
    public static void showLongTopToast(final Context activity, final String message) {
        Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new LongTopToastRunnable(activity, message));
}
    public static void showShortTopToast(final Context activity, final String message) {

   	 
        Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new ShortTopToastRunnable(activity, message));
}
    public static void showTopToast(final Context activity, final String message) {

   	 
        Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new TopToastRunnable(activity, message));
}
    public static void showShortBottomToast(final Context activity, final String message) {

      	 
        Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new ShortBottomToastRunnable(activity, message));
}
    public static void showLongCenterToast(final Context activity, final String message) {

    	Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new LongCenterToastRunnable(activity, message));
}
    
    public static void showShortCenterToast(final Context activity, final String message) {

    	Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new ShortCenterToastRunnable(activity, message));
} 
    
    public static void showLongBottomToast(final Context activity, final String message) {

    	Handler h = new Handler( Looper.getMainLooper() );         
        h.post(new LongBottomToastRunnable(activity, message));
}
    
    /**
     * This is a white-on-black HTML notice like showWebDialog, without the ScrollView, and its OK
     * button only closes the dialog.
     */
    public static void showHtmlNoticeDialog(String title, String msg, Activity action) {
        AlertDialog alertDialog = new AlertDialog.Builder(action).create();
        alertDialog.setTitle(title);
        WebView txtMsg = new WebView(action);
        txtMsg.setBackgroundColor(Color.BLACK);
        txtMsg.loadData("<font color=\"FFFFFF\">" + msg + " </font>", "text/html", "UTF-8");
        alertDialog.setView(txtMsg);
        alertDialog.setView(txtMsg);
        alertDialog.setButton("OK", new NoOpWebOkListener());
        alertDialog.show();
}
    public static void showLicenseDialog(final Activity action, final String versionNoticeKey,final Handler handler)
    {
        String versionName = getVersionName(action);
        TypedValue tv = new TypedValue();action.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv, false);
        AlertDialog licenseDialog = new AlertDialog.Builder(action).create();
        // The title shows EulaConfig.appName and the installed version, and the body is
        // EulaConfig.eulaText.
        licenseDialog.setTitle(EulaConfig.appName + " v" + versionName +" - End User License Agreement");
        ScrollView scroll = new ScrollView(new ContextThemeWrapper(action, tv.data));
        TextView  txtMsg = new  TextView(new ContextThemeWrapper(action, tv.data));
        txtMsg.setText(EulaConfig.eulaText);
        scroll.addView( txtMsg);
        // The four numbers are left, top, right and bottom spacing around the scroll view, in
        // pixels.
        licenseDialog.setView( scroll, 20, 20, 20, 20);
        // Accept clears the flags and may notify handler. Decline ends the process, and cancel
        // ends it if the license was not accepted.
        licenseDialog.setButton("I Accept", new LicenseAcceptListener(action, versionNoticeKey, handler) );
        licenseDialog.setButton2("I Do not Accept", new LicenseDeclineListener(action, versionNoticeKey) );
        licenseDialog.setOnCancelListener(new LicenseCancelListener(action, versionNoticeKey));
        licenseDialog.show();

}
    /**
     * Reads the version of the installed app package; if lookup fails, pInfo stays null and the
     * return throws NullPointerException.
     */
    public static String getVersionName(Activity action)
	    {
	            PackageInfo pInfo = null;
				try 
				{
					pInfo = action.getPackageManager().getPackageInfo(action.getPackageName(), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	            return pInfo.versionName;
	   }

 
   /**
    * The key is versionNoticeKey joined directly to the version name; for example, "eula" and
    * "1.2" read "eula1.2". An absent key counts as true, so the flag stays set until clearFlag
    * writes false. If the package lookup fails, pInfo stays null and reading versionName throws
    * NullPointerException.
    */
   public static boolean isVersionFlagSet(Context context, String versionNoticeKey)
   {
               PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
               SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
               return prefs.getBoolean(versionNoticeKey + pInfo.versionName , true);
   }
   
	/**
	 * An absent key reads as true, so "not yet cleared" and "never stored" look the same.
	 */
	public static boolean getFlag(Context context, String key) {
		    SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
	    return prefs.getBoolean(key , true);
	}

	public static void clearFlag(Context context, String key) {
		// Writing false, not removing the key, matters because an absent key reads as true. commit
		// writes synchronously before returning.
		SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, false);
		editor.commit();
	}
		
    public static void setVersionFlag(Activity action, String versionName, final String versionNoticeKey)
    {
            SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(action).edit();
            // The true value is stored under versionNoticeKey followed directly by versionName.
            editor.putBoolean(versionNoticeKey + versionName, true);
            editor.commit();
    }
    
    
    public static void logDebug(String tag, String msg) {
    	// Both logging methods return at once unless EulaConfig.wifiOnly is true. logcat gets the
    	// plain tag, while the mirrored line gets "D/" or "E/" in front.
    	if(!EulaConfig.wifiOnly) return;
    	Log.d(tag, msg);
    	appendLogAsync("D/"+tag, msg, Color.WHITE);
        
    }
    public static void logError(String tag, String msg) {
    	if(!EulaConfig.wifiOnly) return;
    	Log.e(tag, msg);
    	appendLogAsync("E/"+tag, msg, Color.RED);
    }
    
    private static void appendLogAsync(final String tag, final String mesg, final int  color) {
    // With no logView, nothing is mirrored. The new thread only forwards the entry to the main
    // looper, where the view can be touched.
    if(logView==null) return;
    	Thread thread = new Thread(new LogEntryRunnable(tag, mesg, color));
        thread.setName("DownloadManagerDeleteFromDisk");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    	
    }
    
    // Returns the current time as mm:ss:SSS
    private static String getTimeStamp()  {
         Calendar currentTime = Calendar.getInstance();
         int minutes = currentTime.get(Calendar.MINUTE);
         int seconds = currentTime.get(Calendar.SECOND);
         int millis = currentTime.get(Calendar.MILLISECOND);
         
         StringBuilder outValues = new StringBuilder();	 
         String strMin = "" + minutes;
         // Each part is zero-padded: minutes and seconds to two digits, milliseconds to three. For
         // example, 3 min 9 s 42 ms gives "03:09:042".
         while( strMin.length() < 2 ) {
        	 strMin = "0" + strMin;
         }
         String strSec = ""+seconds;
         while( strSec.length() < 2 ) {
        	 strSec = "0" + strSec;
         }
         String strMillis = ""+millis;
         while( strMillis.length() < 3 ) {
        	 strMillis = "0" + strMillis;
         }
         outValues.append(strMin).append(":").
         append(strSec ).append(":").
         append(strMillis);
         
         return outValues.toString();
	 }
   
   /**
    * This must run on the main thread because it changes logView. It reads the time at append, not
    * when the log call was made.
    */
   static void appendLogLine(String tag, String mesg, int color) {

	     String timeStamp  = getTimeStamp();
	     SpannableStringBuilder entry = new SpannableStringBuilder();

		 // The leading newline puts each entry on its own line after any earlier text.
		 entry.append("\n" + timeStamp + " " + tag + " " + mesg);
		 // The span covers the whole entry. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later
		 // from taking on this color.
		 entry.setSpan(new ForegroundColorSpan(color), 0, entry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
     logView.append(entry);	     
   }
   
}
