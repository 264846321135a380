/*
 * Dispatches messages posted to this handler to the browser fragment. Each message carries an
 * integer under "message_type" in its data Bundle, and the chain of checks picks one action:
 * refreshing the list, showing an HTML dialog or a toast, advancing the download enqueue loop, or
 * handling login and session errors. Types 1010 and 1025, like any code not matched, get no action
 * of their own.
 */
package com.soltevo.android.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.LoginSession;

class BrowserMessageHandler extends Handler {
	final DocsBrowserFragment fragment;

	BrowserMessageHandler(DocsBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public  synchronized void handleMessage(Message msg) {
		Bundle b = msg.getData(); 
		// Read as a boxed Integer, so a Bundle without the key yields null instead of the 0 that
		// getInt would give; each branch tests for null before unboxing.
		Integer message_type = (Integer) b.get("message_type");
		if (message_type != null && message_type == 1009) {
			fragment.refreshAdapter();

		}
		else if (message_type != null && message_type == 2) {
			String title = (String) b.get("title");
			String text = (String) b.get("body");
			DialogUtils.showHtmlDialog(title, text,DocsBrowserFragment.activity);
		}
		else if (message_type == null || message_type != 1010) {
			if (message_type != null && message_type == 1011) {
				final String filename = (String)b.get("filename");
				final String errStr = (String)b.get("errStr");
				Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), "Download " + filename + " Failed: " + errStr, Toast.LENGTH_LONG).show();
			}
			else if (message_type != null && message_type == 1030) {
				// The three flags are copied onto the fragment before enqueueNext runs, so the
				// next step of the loop reads them.
				fragment.autoRenameForce = b.getBoolean("autoRenameForce");
				fragment.noPromptForce= b.getBoolean("noPromptForce");
				fragment.cancelForce= b.getBoolean("cancel");
				if (b.getBoolean("skip"))
				{
					// Skip blanks the current slot instead of removing it, so later entries keep
					// their indices. For example, with [a, b, c] and enqueueIndex 1, the list
					// becomes [a, null, c], and the increment then moves on to c.
					if (fragment.selectedDownloads != null && !fragment.selectedDownloads.isEmpty())
						fragment.selectedDownloads.set(fragment.enqueueIndex,null);
				}
				fragment.enqueueIndex++;
				fragment.enqueueNext();
				
			}
			else if (message_type != null && (message_type == 1019  || message_type == 1020 || message_type == 1201 || message_type == 1014)) {
				final String filename = (String)b.get("filename");
				final String errStr = (String)b.get("errStr");
				DialogUtils.showLongCenterToast(DocsBrowserFragment.activity,errStr);
			}
			else if (message_type != null && message_type == 1013) {
				final String errStr = (String)b.get("errStr");
				final String code = (String)b.get("code");
				// 401 and 403 both count as an expired session: the fragment shows that notice,
				// then reopens the directory with the credentials held in LoginSession.
				if (code.equals("401") || code.equals("403")) {
					fragment.showSessionExpired();
					fragment.onDirectoryOpened(DocsBrowserFragment.activity,LoginSession.accountName,LoginSession.accessToken);
				}
				else
				{
					Toast.makeText(DocsBrowserFragment.activity.getApplicationContext(), errStr, Toast.LENGTH_LONG).show();
				}
			}
			else if ((message_type == null || message_type != 1014) && (message_type == null || message_type != 1025)) {
				if (message_type != null && message_type == 1015) {
					fragment.showSearchDialog(DocsBrowserFragment.activity);
				}
				else if (message_type != null && message_type == 1018) {
					fragment.onLoginRetry();
				}
				else if (message_type != null && message_type == 1017) {
					Toast.makeText(fragment.getActivity().getApplicationContext(), "Error: Could not authenticate", Toast.LENGTH_LONG).show();
				}
				else if (message_type != null && message_type == 10) {
					fragment.loginPrompt();
				}

			}
		}
		// Runs for every message, including a null type, so onMessageHandled must accept null.
		fragment.onMessageHandled(message_type);
	}
}
