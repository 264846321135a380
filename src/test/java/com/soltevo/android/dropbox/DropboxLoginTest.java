/*
 * Tests the Dropbox sign-in flow end to end under Robolectric, against a stub Dropbox server that
 * setUp seeds with two files. Each test builds the tab slider activity and answers the dialogs it
 * shows, found by title or button text. It then polls the main looper until the fragment's rows
 * match the store. The first test checks that a saved session lists at once in a new activity and
 * is cleared on logout; the second that an unsaved session is never written and can sign in again
 * without the save prompt.
 */
package com.soltevo.android.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dropbox.client2.stub.DropboxStore;
import com.dropbox.client2.stub.DropboxStubServer;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.dd.DDBTabSliderActivity;
import com.soltevo.android.dd.R;
import com.soltevo.android.dd.dropbox.DropboxService;
import com.soltevo.android.dd.settings.SessionPrefs;
import com.soltevo.android.dd.ui.DropboxTabsFragment;
import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.LoginSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DropboxLoginTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private DropboxStore store;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh store: a.txt sits inside folder Docs and b.txt at the root, so
        // the root listing holds "b.txt" and "Docs" but not "a.txt".
        store = DropboxStubServer.start(tmp.newFolder("dropbox"));
        store.put("/Docs/a.txt", "a".getBytes());
        store.put("/b.txt", "bb".getBytes());
        // These statics outlive a single test, so each test starts signed out, with no Dropbox
        // client, unconfigured and with no reload pending.
        LoginSession.accessToken = null;
        LoginSession.accountName = null;
        DropboxService.dropboxClient = null;
        ConfigInitializer.initialized = false;
        DropboxTabsFragment.needsReload = false;
    }

    @After
    public void tearDown() {
        DropboxStubServer.stop();
    }

    @Test
    public void signInSaveListAndLogout() throws Exception {
        ActivityController<DDBTabSliderActivity> controller = Robolectric.buildActivity(DDBTabSliderActivity.class).setup();
        // The first prompt is matched by its title or positive button reading "I Accept".
        click(waitForDialog("I Accept"), DialogInterface.BUTTON_POSITIVE);
        controller.pause().resume(); // back from the browser sign-in

        // Only the positive answer writes the token and account to SessionPrefs, checked below
        // against the store's own values.
        click(waitForDialog("Save Session Credentials?"), DialogInterface.BUTTON_POSITIVE);
        DropboxTabsFragment page = (DropboxTabsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.sample_content_fragment);
        // The listing loads asynchronously, so the test polls until both root entries appear.
        waitFor(() -> names(page).contains("b.txt") && names(page).contains("Docs"));
        assertEquals(store.token(), SessionPrefs.getAuthToken());
        assertEquals(store.accountName(), SessionPrefs.getAccount());

        // the next start lists at once with the saved session
        controller.pause().stop().destroy();
        // Clearing the in-memory login leaves SessionPrefs as the only source of the session for
        // the new activity.
        LoginSession.accessToken = null;
        LoginSession.accountName = null;
        DropboxService.dropboxClient = null;
        controller = Robolectric.buildActivity(DDBTabSliderActivity.class).setup();
        DropboxTabsFragment next = (DropboxTabsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.sample_content_fragment);
        waitFor(() -> names(next).contains("b.txt"));
        assertNoPromptShowing();

        // Logout must clear the saved token, the in-memory token and the fragment's rows, all
        // asserted once the looper has run.
        controller.get().onOptionsItemSelected(new RoboMenuItem(MenuAction.LOGOUT.ordinal()));
        idle();
        assertNull(SessionPrefs.getAuthToken());
        assertNull(LoginSession.accessToken);
        assertTrue(names(next).isEmpty());
    }

    @Test
    public void neverSavesNothingAndAccountsLogsInAgainWithoutAsking() throws Exception {
        ActivityController<DDBTabSliderActivity> controller = Robolectric.buildActivity(DDBTabSliderActivity.class).setup();
        click(waitForDialog("I Accept"), DialogInterface.BUTTON_POSITIVE);
        controller.pause().resume();
        // With the neutral button pressed instead, no token may be saved.
        click(waitForDialog("Save Session Credentials?"), DialogInterface.BUTTON_NEUTRAL);
        assertNull(SessionPrefs.getAuthToken());

        // The accounts action drops the in-memory token; the following pause and resume must sign
        // in again by itself.
        controller.get().onOptionsItemSelected(new RoboMenuItem(MenuAction.ACCOUNTS.ordinal()));
        idle();
        assertNull(LoginSession.accessToken);
        controller.pause().resume();
        DropboxTabsFragment page = (DropboxTabsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.sample_content_fragment);
        // The wait ends only when the session holds the store's token and the root listing is
        // back.
        String token = store.token();
        waitFor(() -> token.equals(LoginSession.accessToken) && names(page).contains("b.txt"));
        assertNoPromptShowing();
        assertNull(SessionPrefs.getAuthToken());
    }

    /**
     * Fails if any still-showing AlertDialog carries the save prompt's title; String.valueOf turns
     * a null title into "null", which never matches.
     */
    private static void assertNoPromptShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog) {
                assertNotEquals("Save Session Credentials?", String.valueOf(shadowOf((AlertDialog) d).getTitle()));
            }
        }
    }

    private static List<String> names(DropboxTabsFragment page) {
        List<String> names = new ArrayList<String>();
        // Iterating over a copy keeps the loop on a fixed list even if the fragment changes
        // displayedItems meanwhile; no rows give an empty result.
        for (RowMap row : new ArrayList<RowMap>(page.displayedItems)) { names.add((String) row.get("filename")); }
        return names;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the main looper lets the click handler and the work it posts finish before the
        // test goes on.
        idle();
    }

    /** The shown dialog whose title or positive button reads text. */
    private static AlertDialog waitForDialog(String text) throws InterruptedException {
        // The one-element array carries the match out of the lambda; waitFor fails on timeout, so
        // a return is only reached with a dialog found.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()) {
                    AlertDialog a = (AlertDialog) d;
                    CharSequence title = shadowOf(a).getTitle();
                    // A dialog without a positive button yields null here and can then match only
                    // by its title.
                    CharSequence ok = a.getButton(DialogInterface.BUTTON_POSITIVE) == null ? null : a.getButton(DialogInterface.BUTTON_POSITIVE).getText();
                    if (text.equals(String.valueOf(title)) || text.equals(String.valueOf(ok))) { found[0] = a; return true; }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each try: 200 tries of running the looper and sleeping
        // 50 ms give about 10 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // This final check turns a timeout into a test failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }
}
