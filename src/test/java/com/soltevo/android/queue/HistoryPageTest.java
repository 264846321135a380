/*
 * Drives the history page of the AppState activity: completed downloads are written to disk and
 * into the database directly, the pager is moved to its second page, and the list is then sorted,
 * refreshed, cleared and used through its context menu. Checks compare the list adapter with the
 * completed rows left in the database and the files left in the folder. Two further tests restart
 * a history entry from the context menu, once as a download fetched again and once as an upload.
 */
package com.soltevo.android.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.td.newdownload.AppState;
import com.soltevo.android.td.newdownload.DownloadPagerFragment;
import com.soltevo.android.utils.RowMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryPageTest extends QueueTestBase {

    /** A finished download as the engine leaves it: its file on disk and a completed row. */
    private Download finished(String name, int size) throws Exception {
        // Writes size zero bytes so the file exists with the stated length; the row is then
        // inserted and marked completed, which is what the history page lists.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
        Download d = new Download();
        d.url = url(name);
        d.localDir = dir.getPath();
        d.fileName = name;
        d.contentLength = size;
        TurboDownloadService.initDb(app);
        d.dbId = TurboDownloadService.database.insertDownload(d);
        TurboDownloadService.database.updateStatus(d, DownloadStatus.DOWNLOAD_COMPLETED.ordinal());
        return d;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Download) ((RowMap) list.getAdapter().getItem(i)).get("download")).fileName);
        return names;
    }

    private void sort(AppState activity, String by) {
        // Opens the sort dialog from the menu and picks the option with the given label.
        activity.onOptionsItemSelected(item(MenuAction.SORT));
        clickMenuItem(ShadowAlertDialog.getLatestAlertDialog(), by);
    }

    private static int completedInDb(AppState activity) {
        // Counts completed rows straight from the database, apart from what the list shows.
        return TurboDownloadService.database.getCompletedDownloads(activity, null).size();
    }

    @Test
    public void historyListsRefreshesSortsClearsAndHasContextMenu() throws Exception {
        finished("zeta.txt", 10);
        finished("alpha.mp3", 3000);
        finished("Beta.zip", 200);
        AppState activity = Robolectric.buildActivity(AppState.class).setup().get();
        idle();
        DownloadPagerFragment pages = (DownloadPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.sample_content_fragment);
        // Page 1 of the pager is the history list.
        pages.viewPager.setCurrentItem(1);
        idle();
        ListView list = (ListView) activity.findViewById(ViewIds.history_list);
        assertEquals(3, list.getAdapter().getCount());

        // sort by name: the toast tells the direction, choosing it again flips it
        sort(activity, "File name");
        // Name order ignores case: Beta sits between alpha and zeta, where plain code-point order
        // would put it first.
        List<String> ascending = Arrays.asList("alpha.mp3", "Beta.zip", "zeta.txt");
        List<String> first = names(list);
        // The test does not fix the starting direction, so it reads it from the toast.
        boolean up = ShadowToast.getTextOfLatestToast().contains("ascending");
        assertEquals(up ? ascending : reversed(ascending), first);
        sort(activity, "File name");
        assertEquals(reversed(first), names(list));
        sort(activity, "Size");
        List<String> bySize = names(list);
        up = ShadowToast.getTextOfLatestToast().contains("ascending");
        // Sizes of 10, 200 and 3000 bytes give zeta, Beta, alpha from small to large.
        List<String> smallFirst = Arrays.asList("zeta.txt", "Beta.zip", "alpha.mp3");
        assertEquals(up ? smallFirst : reversed(smallFirst), bySize);

        // refresh picks up a download finished meanwhile
        finished("later.bin", 5);
        activity.onOptionsItemSelected(item(MenuAction.SEARCH));
        idle();
        // The list view is looked up again after the reload rather than reusing the earlier
        // reference.
        list = (ListView) activity.findViewById(ViewIds.history_list);
        assertEquals(4, list.getAdapter().getCount());

        // context menu: Clear & Delete from Disk on one row
        int row = names(list).indexOf("later.bin");
        tap(list, row);
        clickMenuItem(ShadowAlertDialog.getLatestAlertDialog(), "Clear & Delete from Disk");
        // Polls until the file is gone, then expects one row fewer in both the list and the
        // database: 4 becomes 3.
        waitFor("file deleted", () -> !new File(dir, "later.bin").exists());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, completedInDb(activity));

        // multi-select two rows and clear them (entries only)
        activity.onOptionsItemSelected(item(MenuAction.MULTISELECT));
        tap(list, 0);
        tap(list, 1);
        // Row 2 is the one left unselected and must be the only entry that survives.
        String kept = names(list).get(2);
        activity.onOptionsItemSelected(item(MenuAction.CLEARALL));
        assertEquals("Clear Selected Downloads?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        yes();
        assertEquals(Arrays.asList(kept), names(list));
        assertEquals(1, completedInDb(activity));
        // Clearing selected entries removes rows only; their files stay on disk.
        assertTrue(new File(dir, kept).exists());

        // clear all (single select)
        activity.onOptionsItemSelected(item(MenuAction.MULTISELECT));
        // MULTISELECT is pressed again before CLEARALL to leave multi-select mode, so every entry
        // is cleared.
        activity.onOptionsItemSelected(item(MenuAction.CLEARALL));
        yes();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, completedInDb(activity));
    }

    @Test
    public void restartFromTheContextMenuDownloadsTheFileAgain() throws Exception {
        finished("again.bin", 10);
        AppState activity = Robolectric.buildActivity(AppState.class).setup().get();
        idle();
        ((DownloadPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.sample_content_fragment)).viewPager.setCurrentItem(1);
        idle();
        ListView list = (ListView) activity.findViewById(ViewIds.history_list);
        tap(list, 0);
        clickMenuItem(ShadowAlertDialog.getLatestAlertDialog(), "Restart Download");
        // Waits until the URL is queued again, then until the fresh download completes with bytes
        // equal to content.
        deliverWhen("queued", () -> queued(url("again.bin")) != null);
        Download d = queued(url("again.bin"));
        waitFor("complete", () -> d.status == DownloadStatus.DOWNLOAD_COMPLETED);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "again.bin").toPath()));
    }

    @Test
    public void restartOfAnUploadEntryRestartsTheUpload() throws Exception {
        Download up = finished("up.bin", 10);
        // The upload flag is stored through updateRemoteInfo so the history page reads the row as
        // an upload.
        up.isUpload = true;
        TurboDownloadService.database.updateRemoteInfo(up);
        AppState activity = Robolectric.buildActivity(AppState.class).setup().get();
        idle();
        ((DownloadPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.sample_content_fragment)).viewPager.setCurrentItem(1);
        idle();
        tap((ListView) activity.findViewById(ViewIds.history_list), 0);
        clickMenuItem(ShadowAlertDialog.getLatestAlertDialog(), "Restart Download");
        assertEquals("Upload Restarting", ShadowToast.getTextOfLatestToast());
        Intent sent, last = null;
        while ((sent = shadowOf(app).getNextStartedService()) != null) last = sent;
        assertTrue(last.getBooleanExtra("upload", false));
    }

    private static List<String> reversed(List<String> l) {
        // Copies before reversing so the argument stays unchanged and can be compared again later.
        List<String> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

}
