/*
 * Opens the license dialog from the options menu and follows its three outcomes. While the notice
 * is shown, the "v1.2" version flag is set. Accepting clears the flag. After acceptance,
 * cancelling the dialog does not end the app, but declining still does, which ExitTrap reports as
 * "exit 0". allText collects the dialog's text, including views that are hidden.
 */
package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.config.MenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseDialogTest {

    @Test
    public void showsEulaAcceptClearsFlagDeclineEndsApp() {
        final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The app name is a static value inserted into the agreement's heading, so "DDM" gives
        // "END-USER LICENSE AGREEMENT FOR DDM.".
        EulaConfig.appName = "DDM";
        // The agreement is loaded before the menu item opens it.
        EulaConfig.loadEula(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(MenuAction.LICENSE.ordinal()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = allText(dialog.getWindow().getDecorView());
        assertTrue(text.contains("END-USER LICENSE AGREEMENT FOR DDM."));
        assertTrue(text.contains("By selecting \"I Accept\""));
        // Opening the notice sets the version flag; it stays set until the user answers.
        assertTrue(DialogUtils.isVersionFlagSet(activity, "v1.2"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting clears both the flag check and the stored value for "v1.2".
        assertFalse(DialogUtils.isVersionFlagSet(activity, "v1.2"));
        assertFalse(DialogUtils.getFlag(activity, "v1.2"));

        // once accepted, backing out of the notice no longer ends the app
        activity.onOptionsItemSelected(new RoboMenuItem(MenuAction.LICENSE.ordinal()));
        final AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        // exitOf returns null when no System.exit was attempted, so cancelling after acceptance
        // must not end the app.
        assertNull(ExitTrap.exitOf(new Runnable() {
            public void run() {
                reopened.cancel();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }));

        activity.onOptionsItemSelected(new RoboMenuItem(MenuAction.LICENSE.ordinal()));
        final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Declining calls System.exit(0); ExitTrap turns that call into the message "exit 0"
        // instead of stopping the JVM.
        assertEquals("exit 0", ExitTrap.exitOf(new Runnable() {
            public void run() {
                again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }));
    }

    /**
     * Appends every TextView's text followed by a newline, recursing into ViewGroups. Unlike
     * LaunchScreen.texts, it does not filter by visibility or skip empty text.
     */
    private static String allText(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
