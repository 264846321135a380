/*
 * Drives the DROPBOX page of the tab activity under Robolectric against a local Dropbox stub whose
 * store lives in a temporary folder. Each test starts from reset statics, a store of four files, a
 * saved session in preferences, an accepted EULA and a loaded root listing. Tests act through the
 * entry points the UI uses: options items by MenuAction ordinal, context items with a built menu
 * info, list item clicks and dialog buttons. They then poll with waitFor, which runs the main
 * looper between checks so results posted from background threads arrive. Downloads only start
 * once deliver passes the started service intents to a download service it builds on first use.
 */
package com.soltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.stub.DropboxStore;
import com.dropbox.client2.stub.DropboxStubServer;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.dd.DDBTabSliderActivity;
import com.soltevo.android.dd.dropbox.DropboxService;
import com.soltevo.android.dd.ui.DropboxTabsFragment;
import com.soltevo.android.ddb.config.ConfigInitializer;
import com.soltevo.android.res.ViewIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DateComparator;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.RowMap;
import com.soltevo.android.utils.ImageLoader;
import com.soltevo.android.utils.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The DROPBOX page of the tabs fragment against the Dropbox stand-in, on a store the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxBrowserTest {

    /**
     * Holds the stub's store folder and the local image file; JUnit removes both after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The stub's backing store; tests put, delete and inspect remote files through it to set up
     * state and to check what the page did.
     */
    DropboxStore store;
    DDBTabSliderActivity activity;
    DropboxTabsFragment page;
    /**
     * Null at the start of each test; deliver builds it from the first download-service intent and
     * reuses it for the rest of that test.
     */
    ServiceController<?> service;
    /**
     * 200 × 1024 + 3 = 204803 bytes of seeded random data, stored as /Docs/Sub/b.bin and compared
     * byte for byte after each download.
     */
    byte[] big;

    @Before
    public void openPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These statics outlive a single test in the same JVM, so they are cleared before the
        // activity starts; otherwise a queue, client or config left by an earlier test would carry
        // over.
        DownloadDatabaseHelper.database = null;
        TurboDownloadService.database = null;
        TurboDownloadService.downloadQueue = null;
        TurboDownloadService.currentDownload = null;
        TurboDownloadService.timerStopped = true;
        ConfigInitializer.initialized = false;
        DropboxService.dropboxClient = null;
        DownloadUtils.imageLoader = null;
        DocsBrowserFragment.needsReload = false;
        // Cleared, so the only login available is the saved session written below.
        LoginSession.accessToken = null;
        LoginSession.accountName = null;

        // The root then lists Docs, Music and zeta.pdf; Docs holds a.txt and the subfolder Sub,
        // which holds b.bin.
        store = DropboxStubServer.start(tmp.newFolder("dropbox"));
        big = new byte[200 * 1024 + 3];
        new Random(8).nextBytes(big);
        store.put("/Docs/a.txt", "alpha".getBytes("UTF-8"));
        store.put("/Docs/Sub/b.bin", big);
        store.put("/Music/song.mp3", "la la".getBytes("UTF-8"));
        store.put("/zeta.pdf", "pdf".getBytes("UTF-8"));
        // a saved session, as "Save Session Credentials? Yes" leaves it
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("authTokenPref", store.token()).putString("accountPref", store.accountName()).commit();

        // setup() takes the activity through create, start and resume; the page is the fragment
        // placed in sample_content_fragment.
        activity = Robolectric.buildActivity(DDBTabSliderActivity.class).setup().get();
        page = (DropboxTabsFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.sample_content_fragment);
        // accepting the EULA logs in with the saved session
        dialogTitled("End User License Agreement").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Every test begins only after the root listing is complete and no selection mode is
        // active.
        waitForList("/");
    }

    @After
    public void stop() {
        // Iterates over a copy of the queue, so the loop does not depend on the queue staying
        // unchanged while downloads pause.
        if (TurboDownloadService.downloadQueue != null) for (Object o : new ArrayList<Object>(TurboDownloadService.downloadQueue)) {
            if (DownloadUtils.isDownloadActive((Download) o)) ((Download) o).pause();
        }
        TurboDownloadService.timerStopped = true; // the shared timer loop of this test ends
        // Stops the stub so the next test can start its own over a new folder.
        DropboxStubServer.stop();
    }

    @Test
    public void browseOpensFoldersGoesBackRefreshesSortsAndShowsDeleted() throws Exception {
        // Names are sorted before comparing, so the check does not depend on the page's current
        // sort order.
        assertEquals(list("Docs", "Music", "zeta.pdf"), sorted(names()));
        View row = row("zeta.pdf");
        assertEquals(com.soltevo.android.utils.FormatUtils.formatFileSize(3), ((TextView) row.findViewById(ViewIds.GDOC_FILE_SIZE)).getText().toString());
        assertFalse(((TextView) row.findViewById(ViewIds.GDOC_FILE_TIME)).getText().toString().isEmpty());

        // The rows ".. (Parent Folder)" and Back each go up one level; every step is checked by
        // the path of the folder stack.
        tap("Docs");
        waitForList("/Docs");
        assertEquals(list(".. (Parent Folder)", "Sub", "a.txt"), sorted(names()));
        tap("Sub");
        waitForList("/Docs/Sub");
        tap(".. (Parent Folder)");
        waitForList("/Docs");
        activity.onBackPressed();
        waitForList("/");

        tap("Music");
        waitForList("/Music");
        // This file is added behind the page's back, so only the refresh can make it appear.
        store.put("/Music/new.ogg", "x".getBytes("UTF-8"));
        menu(MenuAction.REFRESH);
        waitForList("/Music");
        assertTrue(names().contains("new.ogg"));
        menu(MenuAction.BROWSE);
        waitForList("/");

        // Picking the same sort twice reverses the order, so the first name of the first pick
        // becomes the last name of the second.
        page.showSortDialog();
        clickChoice(0);
        List<String> byName = names();
        clickChoice(0);
        List<String> reversed = names();
        assertEquals(byName.get(0), reversed.get(reversed.size() - 1));

        // After the deletion a normal refresh hides the file, while the deleted-files view lists
        // it again with "Deleted File" in its size cell.
        store.delete("/zeta.pdf");
        menu(MenuAction.REFRESH);
        waitForList("/");
        assertFalse(names().contains("zeta.pdf"));
        menu(MenuAction.SHOW_DELETED_FILES);
        waitForList("/");
        assertTrue(names().contains("zeta.pdf"));
        assertEquals("Deleted File", ((TextView) row("zeta.pdf").findViewById(ViewIds.GDOC_FILE_SIZE)).getText().toString());
    }

    @Test
    public void sortByDateOrdersByModifiedTimeAndReversesOnTheSecondPick() throws Exception {
        store.put("/Dates/a.txt", "a".getBytes("UTF-8"));
        store.put("/Dates/b.txt", "b".getBytes("UTF-8"));
        // a.txt becomes one hour old and b.txt one day old, so b.txt is the older file.
        store.file("/Dates/a.txt").setLastModified(System.currentTimeMillis() - 3600000L);
        store.file("/Dates/b.txt").setLastModified(System.currentTimeMillis() - 86400000L);
        // The comparator's direction is static and survives earlier tests, so it is fixed here to
        // make the order of the first pick known.
        DateComparator.ascending = false;
        menu(MenuAction.REFRESH);
        waitForList("/");
        tap("Dates");
        waitForList("/Dates");
        page.showSortDialog();
        clickChoice(1);
        // The parent row stays on top, then the day-old b.txt comes before the hour-old a.txt; the
        // second pick swaps them.
        assertEquals(list(".. (Parent Folder)", "b.txt", "a.txt"), names());
        page.showSortDialog();
        clickChoice(1);
        assertEquals(list(".. (Parent Folder)", "a.txt", "b.txt"), names());
    }

    @Test
    public void refreshWithAnEmptyFolderStackOpensTheRoot() throws Exception {
        // With no folder on the stack, a refresh has to fall back to the root instead of failing.
        page.folderStack.clear();
        menu(MenuAction.REFRESH);
        waitForList("/");
        assertEquals(list("Docs", "Music", "zeta.pdf"), sorted(names()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void rowsShowTheModifiedTimeOnANonEnglishDevice() throws Exception {
        // A fixed epoch time in milliseconds, so the expected text is stable from run to run.
        long time = 1262322245000L;
        store.file("/zeta.pdf").setLastModified(time);
        menu(MenuAction.REFRESH);
        // The expected text uses the same digit-only pattern in the default time zone, so the
        // check holds under the "de" qualifier, where month names would differ.
        final String shown = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
        waitFor("modified time of zeta.pdf", () -> names().contains("zeta.pdf")
                && shown.equals(page.displayedItems.get(position("zeta.pdf")).get("date")));
    }

    @Test
    public void imageRowGetsItsThumbnail() throws Exception {
        // Builds an 8×8 PNG in memory with ImageIO, so the thumbnail's size can be checked
        // exactly.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        store.put("/Pics/pic.png", png.toByteArray());
        menu(MenuAction.REFRESH);
        waitForList("/");
        tap("Pics");
        waitForList("/Pics");
        ImageView icon = (ImageView) row("pic.png").findViewById(ViewIds.GDOC_FILE_ICON);
        // Passes only when the icon holds a bitmap of exactly 8×8 pixels, which means the image
        // itself arrived rather than a type icon.
        waitFor("thumbnail", () -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8
                && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getHeight() == 8);
    }

    @Test
    public void localThumbnailIsBuiltAfterAnEarlierLookupThatBuiltNone() throws Exception {
        File pic = tmp.newFile("local.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pic);
        // The file is backdated one minute before the first lookup.
        pic.setLastModified(System.currentTimeMillis() - 60000L);
        // As the test's name states, this first lookup builds no thumbnail; the lookup that
        // follows, with true, must still decode the file and return an image 8 pixels wide.
        ImageLoader.loadThumbnail(pic.getPath(), false);
        assertEquals(8, ImageLoader.loadThumbnail(pic.getPath(), true).getWidth());
    }

    @Test
    public void typeIconLoadsWhenTheViewerAppIconIsNotABitmap() throws Exception {
        android.content.ComponentName viewer = new android.content.ComponentName(activity.getPackageName(), "example.Viewer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer).icon = android.R.drawable.btn_default;
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // The view's tag "png" names the file type; the test passes once any drawable is set on
        // the view.
        ImageLoader loader = new ImageLoader(activity, 0, null);
        loader.fileTypeIcons = true;
        ImageView icon = new ImageView(activity);
        icon.setTag("png");
        loader.load("pic.png", icon, false);
        waitFor("type icon", () -> icon.getDrawable() != null);
    }

    @Test
    public void searchListsMatchesWithTheirParentPathsOrTheNoFilesMessage() throws Exception {
        search("b.bin");
        waitFor("search results", () -> !page.displayedItems.isEmpty());
        // A search result is named by its full path, here "/Docs/Sub/b.bin", not by the bare file
        // name.
        assertEquals(list("/Docs/Sub/b.bin"), names());

        search("nothing");
        // A search with no matches shows the toast and leaves the list empty.
        waitFor("no-files message", () -> ShadowToast.showedToast("No Files Found"));
        assertTrue(names().isEmpty());

        // Back closes the search and lists the folder again
        activity.onBackPressed();
        waitFor("folder listed again", () -> names().contains("zeta.pdf"));
    }

    private void search(String query) {
        menu(MenuAction.SEARCH);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(201012010)).setText(query);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void contextMenuDownloadBringsTheFileByteForByte() throws Exception {
        tap("Docs");
        waitForList("/Docs");
        tap("Sub");
        waitForList("/Docs/Sub");
        // START on a file row downloads it into AppConfig.defaultDownloadDir; waitForFile keeps
        // passing service intents until the bytes match.
        contextItem("b.bin", MenuAction.START);
        File local = new File(AppConfig.defaultDownloadDir, "b.bin");
        waitForFile(local, big);

        // a local file of that name: "auto-rename" numbers the name, "ask" shows the rename dialog
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("overwritePref", "3").commit();
        contextItem("b.bin", MenuAction.START);
        waitForFile(new File(AppConfig.defaultDownloadDir, "b (001).bin"), big);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("overwritePref", "1").commit();
        contextItem("b.bin", MenuAction.START);
        AlertDialog rename = dialogTitled("File Exists! Overwrite?");
        ((EditText) shadowOf(rename).getView()).setText("c.bin");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFile(new File(AppConfig.defaultDownloadDir, "c.bin"), big);
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        // Replaces the session with a token the store did not issue, so the next listing fails as
        // an expired session would.
        LoginSession.accessToken = "expired";
        menu(MenuAction.REFRESH);
        waitFor("session expired message", () -> ShadowToast.showedToast(
                "Last Session expired, Please use \"Accounts\" from the Menu to login again"));
    }

    @Test
    public void downloadFolderAndSelectionQueueEveryFileBelowAfterConfirming() throws Exception {
        contextItem("Docs", MenuAction.START);
        // A folder download waits for confirmation; its files land under a local Docs folder that
        // keeps the Sub level.
        dialogTitled("Download Folder").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File docs = new File(AppConfig.defaultDownloadDir, "Docs");
        waitForFile(new File(docs, "a.txt"), "alpha".getBytes("UTF-8"));
        waitForFile(new File(docs, "Sub/b.bin"), big);
        waitFor("queueing done", () -> ShadowToast.showedToast("Downloads Submitted"));

        // In multi-select mode, taps pick rows; START then asks for confirmation in the "Multi
        // Download" dialog and downloads both the file and the folder's contents.
        menu(MenuAction.MULTISELECT);
        select("zeta.pdf");
        select("Music");
        menu(MenuAction.START);
        dialogTitled("Multi Download").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFile(new File(AppConfig.defaultDownloadDir, "zeta.pdf"), "pdf".getBytes("UTF-8"));
        waitForFile(new File(AppConfig.defaultDownloadDir, "Music/song.mp3"), "la la".getBytes("UTF-8"));
    }

    @Test
    public void queueingAFolderLeavesTheScreenResponsive() throws Exception {
        contextItem("Docs", MenuAction.START);
        dialogTitled("Download Folder").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Records the longest single run of the main looper while waiting for the toast; a long
        // run would mean the queueing work ran on the UI thread.
        long end = System.currentTimeMillis() + 30000, longest = 0;
        while (!ShadowToast.showedToast("Downloads Submitted") && System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            idle();
            longest = Math.max(longest, System.currentTimeMillis() - start);
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.showedToast("Downloads Submitted"));
        // 2000 ms is the limit for any single pass of the looper.
        assertTrue("UI thread blocked for " + longest + " ms", longest < 2000);
    }

    @Test
    public void remoteOperationsChangeTheStoreAndTheList() throws Exception {
        // create folder
        menu(MenuAction.CREATE_FOLDER);
        // The create-folder prompt's view is its text field, so it is filled in through getView.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Made");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("new folder listed", () -> names().contains("Made"));
        assertTrue(store.file("/Made").isDirectory());

        // rename
        contextItem("zeta.pdf", MenuAction.RENAME);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("omega.pdf");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("renamed file listed", () -> names().contains("omega.pdf"));
        assertFalse(store.file("/zeta.pdf").exists());

        // copy into Made, then copy again with auto-rename, then move with overwrite
        contextItem("omega.pdf", MenuAction.COPY);
        tap("Made");
        waitForList("/Made");
        // The first paste into Made meets no name conflict, and the copy leaves the source in the
        // root.
        paste(DialogInterface.BUTTON_POSITIVE);
        waitFor("copy", () -> names().contains("omega.pdf"));
        assertTrue(store.file("/omega.pdf").exists());
        menu(MenuAction.BROWSE);
        waitForList("/");
        contextItem("omega.pdf", MenuAction.COPY);
        tap("Made");
        waitForList("/Made");
        // Pasting the same name again with the neutral button keeps both files by numbering the
        // new one "omega (001).pdf".
        paste(DialogInterface.BUTTON_NEUTRAL);
        waitFor("auto-renamed copy", () -> names().contains("omega (001).pdf"));
        menu(MenuAction.BROWSE);
        waitForList("/");
        contextItem("omega.pdf", MenuAction.MOVE);
        tap("Made");
        waitForList("/Made");
        // Moving onto an existing name with the positive button replaces the target and removes
        // the source from the root.
        paste(DialogInterface.BUTTON_POSITIVE);
        waitFor("moved", () -> !store.file("/omega.pdf").exists() && names().contains("omega.pdf"));
        // Made then holds the parent row, the numbered copy and the moved file.
        assertEquals(list(".. (Parent Folder)", "omega (001).pdf", "omega.pdf"), sorted(names()));

        // delete one, then several through multi-select
        contextItem("omega (001).pdf", MenuAction.DELETE);
        waitFor("deleted one", () -> !names().contains("omega (001).pdf"));
        menu(MenuAction.BROWSE);
        waitForList("/");
        menu(MenuAction.MULTISELECT);
        select("Music");
        select("Docs");
        menu(MenuAction.DELETE);
        // Multi Delete removes both folders from the store, which the check on /Docs confirms.
        dialogTitled("Multi Delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted many", () -> !names().contains("Music") && !names().contains("Docs"));
        assertFalse(store.file("/Docs").exists());

        // restore the deleted file
        menu(MenuAction.SHOW_DELETED_FILES);
        // The deleted-files view lists the deleted Music folder, so it can be opened and its file
        // restored.
        waitFor("deleted listed", () -> names().contains("Music"));
        tap("Music");
        waitForList("/Music");
        contextItem("song.mp3", MenuAction.RESTORE);
        waitFor("restored", () -> store.file("/Music/song.mp3").isFile());
        // The restored file must carry its original content, not just exist.
        assertEquals("la la", new String(Files.readAllBytes(store.file("/Music/song.mp3").toPath()), "UTF-8"));
    }

    @Test
    public void copyWithOverwriteReplacesTheTargetAndKeepsTheSource() throws Exception {
        store.put("/Music/zeta.pdf", "old".getBytes("UTF-8"));
        // Calls the service's transfer directly rather than through the menus; the checks run
        // right after it returns, so the copy has to finish within the call.
        assertTrue(DropboxService.dropboxInstance.startTransfer(activity, store.token(), "/Music", null, null,
                "/zeta.pdf", "zeta.pdf", true, false, true, false, null));
        assertEquals("pdf", new String(Files.readAllBytes(store.file("/Music/zeta.pdf").toPath()), "UTF-8"));
        assertTrue(store.file("/zeta.pdf").isFile());
    }

    @Test
    public void restoreWithNoUndeletedRevisionFailsWithItsMessage() throws Exception {
        store.delete("/Docs");
        // A deleted folder has no revision that is not deleted, so the restore returns false.
        assertFalse(DropboxService.dropboxInstance.restoreFile(activity, store.token(), null, null, null, "/Docs", null));
        // Runs the looper so the toast posted by the failed restore is shown before the check.
        idle();
        assertTrue(ShadowToast.showedToast("Could not find any versions that are not deleted!"));
    }

    // ---- helpers ----

    private void paste(int button) throws Exception {
        // Opens the paste prompt and presses the given button on the newest dialog; the tests use
        // the buttons to choose how a name conflict is handled.
        menu(MenuAction.PASTE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private AlertDialog dialogTitled(final String title) throws Exception {
        // The title only has to contain the text, so a title with extra words still matches; the
        // dialog must also be the newest one and showing.
        waitFor(title + " dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).contains(title));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void menu(MenuAction action) {
        // Returns the static pager to the DROPBOX page, as its own comment notes, before the item
        // is selected.
        DropboxTabsFragment.pager.setCurrentItem(0); // back on the DROPBOX page
        // Item ids are MenuAction ordinals, which is how the tests pick options menu entries.
        activity.onOptionsItemSelected(new RoboMenuItem(action.ordinal()));
        idle();
    }

    private void contextItem(String name, MenuAction action) {
        final int position = position(name);
        final View row = row(name);
        // The menu info supplies the row view and its position, with the id set to the position,
        // as a long press on that row would.
        RoboMenuItem item = new RoboMenuItem(action.ordinal()) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        };
        DropboxTabsFragment.pager.setCurrentItem(0);
        page.onContextItemSelected(item);
        idle();
    }

    private void tap(String name) {
        int position = position(name);
        // Clicks the row with its position as both position and id, as a tap on the list would.
        page.listView.performItemClick(row(name), position, position);
        idle();
    }

    private void select(String name) {
        // In multi-select mode a plain item click selects the row.
        tap(name);
    }

    private void clickChoice(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    private int position(String name) {
        List<String> names = names();
        int position = names.indexOf(name);
        // Fails with the current names listed instead of going on with an index of -1.
        assertTrue(name + " not in " + names, position >= 0);
        return position;
    }

    private View row(String name) {
        // Builds a new row view from the adapter for that position rather than using the view on
        // screen.
        return page.listView.getAdapter().getView(position(name), null, page.listView);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Reads from a copy of displayedItems so the loop works on a fixed snapshot.
        for (RowMap item : new ArrayList<RowMap>(page.displayedItems)) names.add(item.get("filename").toString());
        return names;
    }

    private static List<String> list(String... names) {
        List<String> l = new ArrayList<String>();
        for (String n : names) l.add(n);
        return l;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(names);
        return names;
    }

    private void waitForList(final String path) throws Exception {
        // A listing counts as complete only when selection mode is off, the folder stack names the
        // path and the list shows a non-null file adapter.
        waitFor("listing of " + path, () -> !page.selectionActive && path.equals(page.folderStack.toPath())
                && page.listView.getAdapter() == page.fileAdapter && page.fileAdapter != null);
    }

    private void waitForFile(final File file, final byte[] content) throws Exception {
        waitFor(file.getName(), () -> {
            // Intents are passed on at every poll, because downloads start only once the service
            // receives them.
            deliver();
            return file.isFile() && file.length() == content.length
                    && java.util.Arrays.equals(Files.readAllBytes(file.toPath()), content);
        });
    }

    /** Hands the intents started so far to the download service, as the system would. */
    private void deliver() {
        Intent i;
        while ((i = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            // Intents for any other service are skipped.
            if (!i.getComponent().getClassName().equals(AppConfig.serviceClass.getName())) continue;
            // The service is built from the first matching intent and reused; every call passes
            // start id 1.
            if (service == null) service = Robolectric.buildService(AppConfig.serviceClass, i).create();
            service.get().onStartCommand(i, 0, 1);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each wait is limited to 30 seconds and then fails with an AssertionError that names what
        // it was waiting for.
        long end = System.currentTimeMillis() + 30000;
        // Runs the looper before the first check and after each 50 ms sleep, so results posted by
        // background threads reach the main thread between checks.
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
            idle();
        }
    }
}
