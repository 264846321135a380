/*
 * Keeps the saved account name, the auth token and the save-credentials prompt flag in a static
 * SharedPreferences. That field must be assigned before any getter or setter runs. Each setter
 * commits at once.
 */
package com.soltevo.android.dd.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.soltevo.android.dd.ui.DropboxFragment;
import com.soltevo.android.td.core.SettingsActivity;

public class SessionPrefs extends SettingsActivity {
	@Override
	public void initHooks() {
		DropboxFragment.needsReload=true;
	}
    public static final String PROMPT_SAVE_CREDENTIALS_KEY = "promptSaveCredentialsPref";
  public static SharedPreferences prefs;

  private static final String AUTH_TOKEN_KEY = "authTokenPref";

  private static final String ACCOUNT_KEY = "accountPref";

  /**
   * Returns null when no token has been saved.
   */
  public static String getAuthToken() {
    return prefs.getString(AUTH_TOKEN_KEY, null);
  }

  public static void setAuthToken(String authToken) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(AUTH_TOKEN_KEY, authToken);
    edit.commit();
  }

  public static String getAccount() {
    return prefs.getString(ACCOUNT_KEY, null);
  }

  public static void setAccount(String account) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(ACCOUNT_KEY, account);
    edit.commit();
  }
  public static void setPromptSaveCredentials(final Activity activity, final boolean enabled) {
	    final SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(PROMPT_SAVE_CREDENTIALS_KEY, enabled);
	    editor.commit();
	  }
  /**
   * Reads true until the flag is written, so the save prompt keeps appearing until the Never
   * button turns it off.
   */
  public static boolean isPromptSaveCredentials(final Activity activity) {
	    return prefs.getBoolean(PROMPT_SAVE_CREDENTIALS_KEY, true);
	  }

  
}
