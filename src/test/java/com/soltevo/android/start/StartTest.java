/*
 * Checks the app's first screen as reached from the launcher, using LaunchScreen to start it and
 * render it as text. The first test covers the pages shown, the instructions dialog, the speed
 * toast, the banner layout and the options menu prepared for each page. It then launches again to
 * see which of these are not repeated. The second test checks that Back still moves the task to
 * the back after the activity is recreated.
 */
package com.soltevo.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.dropbox.client2.stub.DropboxStubServer;
import com.soltevo.android.dd.DDBTabSliderActivity;
import com.soltevo.android.dd.R;
import com.soltevo.android.dd.ui.DropboxTabsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test gets a new empty folder for the Dropbox stub server, so no stored state carries
     * over between tests.
     */
    @Before public void up() throws Exception { DropboxStubServer.start(tmp.newFolder("dropbox")); }
    @After public void down() { DropboxStubServer.stop(); }

    @Test
    public void launcherOpensThePagesWithHelpOncePerVersionSpeedToastBannerAndPageMenus() throws Exception {
        // Written before launch. With a chunk count of "1" the speed hint toast is expected; after
        // it is set to "3" below, the second launch shows none.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("numChunkPref", "1").commit();
        Activity activity = LaunchScreen.launch();
        String screen = LaunchScreen.describe(activity);
        assertTrue(activity instanceof DDBTabSliderActivity);
        assertTrue(screen, screen.contains("Pages: [DROPBOX] DOWNLOADS HISTORY"));
        assertTrue(screen, screen.contains("Instructions"));
        assertEquals("See \"Settings\" Menu for Increasing Speed", ShadowToast.getTextOfLatestToast());
        // The banner container is expected to hold exactly one child view once the activity has
        // started.
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.ad_layout)).getChildCount());

        // The options menu follows the page.
        RoboMenu menu = new RoboMenu(activity);
        // The options menu is prepared after the page changes, so the items found depend on the
        // page selected at that moment.
        DropboxTabsFragment.pager.setCurrentItem(1);
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findMenuItem("Start/Resume Queue"));
        // A new menu is used so that items from the queue page cannot satisfy the checks for the
        // history page.
        menu = new RoboMenu(activity);
        DropboxTabsFragment.pager.setCurrentItem(2);
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findMenuItem("Refresh"));
        assertNull(menu.findMenuItem("Start/Resume Queue"));

        ShadowToast.reset();
        // Clearing the toast and dialog shadows makes the second describe show only what the
        // second launch produced.
        ShadowDialog.reset();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("numChunkPref", "3").commit();
        String again = LaunchScreen.describe(LaunchScreen.launch());
        // On the second launch the instructions dialog is not shown again.
        assertFalse(again, again.contains("Instructions"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStillLeavesAfterTheActivityIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<DDBTabSliderActivity> controller =
                org.robolectric.Robolectric.buildActivity(DDBTabSliderActivity.class).setup().recreate();
        controller.get().onBackPressed();
        // Back after recreation moves the task to the back instead of leaving it on screen.
        assertTrue(org.robolectric.Shadows.shadowOf(controller.get()).isTaskMovedToBack());
    }
}
