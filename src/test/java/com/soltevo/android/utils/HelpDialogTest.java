/*
 * Shows a three-page help dialog and steps through it. Back is hidden on the first page and Next
 * on the last. The link opens the configured help address, and OK with "don't show again" checked
 * closes the dialog and shows a toast about turning hints back on.
 */
package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.dd.DDBDirectoryFileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

    @Test
    public void pagesBackAndNextLinkAndDontShowAgain() {
        // The activity only hosts the dialog and records the activities it starts.
        Activity activity = Robolectric.buildActivity(DDBDirectoryFileManagerActivity.class).setup().get();
        // The help URL is a static value, so it must be set before the dialog is built for the
        // link to use it.
        EulaConfig.helpUrl = "http://vendor.example/help";
        new HelpDialogController(activity, new String[] {"one", "two", "three"}, null, 0, true, "Help")
                .showHelpDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(ViewIds.help_text);
        View back = dialog.findViewById(ViewIds.help_back);
        View next = dialog.findViewById(ViewIds.help_next);

        assertEquals("one", text.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        next.performClick();
        // Two clicks move from page "one" to page "three"; Next is then hidden because no page
        // follows.
        next.performClick();
        assertEquals("three", text.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        back.performClick();
        assertEquals("two", text.getText().toString());
        // Stepping back to the middle page makes Back visible again.
        assertEquals(View.VISIBLE, back.getVisibility());

        dialog.findViewById(ViewIds.URL_LINK).performClick();
        // The link starts an activity whose data is the configured help URL.
        assertEquals(Uri.parse("http://vendor.example/help"), shadowOf(activity).getNextStartedActivity().getData());

        ((CheckBox) dialog.findViewById(ViewIds.dontshowagain)).setChecked(true);
        dialog.findViewById(ViewIds.OK).performClick();
        // Idling runs the posted dismissal and toast before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("See \"Settings\" for activating Help Hints again", ShadowToast.getTextOfLatestToast());
    }
}
