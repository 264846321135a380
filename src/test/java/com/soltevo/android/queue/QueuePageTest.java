/*
 * Drives the download queue page end to end under Robolectric, using the shared download helpers
 * from QueueTestBase. The first test completes two downloads and then removes them one at a time.
 * One goes through multi-select with its file deleted, the other through the row's context menu
 * with its file kept. The second test cancels a running download from the options menu. The third
 * checks that pausing and resuming the page leaves exactly one live queue timer thread.
 */
package com.soltevo.android.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.td.newdownload.AppState;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QueuePageTest extends QueueTestBase {

    /**
     * Builds the queue activity through create, start and resume, then idles the main looper so
     * work the page posted while starting is done before rows are read.
     */
    private AppState openQueuePage() {
        AppState activity = Robolectric.buildActivity(AppState.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Assumes the view with this id in the row is a TextView; any other type fails with a
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsMenuAndContextMenuActOnTheQueue() throws Exception {
        // Each download finishes before the page opens, so the list is built with both entries
        // already complete.
        Download a = download("a.bin");
        Download b = download("b.bin");
        AppState activity = openQueuePage();
        ListView list = (ListView) activity.findViewById(ViewIds.list);

        // rows: name, size, state of each queued download
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("a.bin", text(first, ViewIds.FILE_NAME));
        String size = FormatUtils.formatFileSize(content.length);
        // The size cell shows "read/total". For a finished download both halves are the same
        // formatted size.
        assertEquals(size + "/" + size, text(first, ViewIds.FILE_SIZE));
        assertEquals("Complete", text(first, ViewIds.speed_str));

        // menu: multi-select, pick row 0, clear selected with "Delete from Disk?"
        activity.onOptionsItemSelected(item(MenuAction.MULTISELECT));
        // In multi-select mode a tap picks the row rather than opening the context menu, so the
        // first download's dbId must now be in the adapter's checked map.
        tap(list, 0);
        assertTrue(DownloadQueueFragment.adapter.checkedItems.containsKey(a.dbId));
        activity.onOptionsItemSelected(item(MenuAction.CLEAR_SELECTED));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the confirmation's only check box asks for the file on disk to be deleted too.
        // The assertion after removal depends on it.
        findCheckBox(confirm).setChecked(true);
        yes();
        // Removal is carried out through service intents started from worker threads, so they are
        // delivered on each poll until the entry leaves the queue.
        deliverWhen("a removed", () -> queued(a.url) == null);
        assertFalse(new File(dir, "a.bin").exists());
        // The adapter is rebuilt separately from the queue change, so the row count is polled
        // rather than read once.
        waitFor("list rebuilt", () -> list.getAdapter().getCount() == 1);

        // context menu on the remaining row (the rebuilt list is back in single select): Clear
        // drops it from the queue but keeps the file
        tap(list, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        clickMenuItem(menu, "Clear");
        deliverWhen("b removed", () -> queued(b.url) == null);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new File(dir, "b.bin").exists());
        assertTrue(TurboDownloadService.downloadQueue.isEmpty());
    }

    @Test
    public void cancelAllCancelsTheRunningDownload() throws Exception {
        // Set before the request so the transfer is still in progress when Cancel All arrives;
        // otherwise the download could complete first.
        files.pauseMsPer8k = 3000;
        AppState activity = openQueuePage();
        Download d = request("slow.bin");
        // Waiting for the first bytes makes sure the cancel hits a download that is actually
        // running, not one still waiting in the queue.
        waitFor("running", () -> d.totalBytesRead > 0);
        activity.onOptionsItemSelected(item(MenuAction.CANCELALL));
        yes();
        deliverWhen("canceled", () -> d.status == DownloadStatus.DOWNLOAD_CANCELED);
    }

    @Test
    public void pauseAndResumeLeaveOneTimerUpdatingTheQueue() throws Exception {
        // Pause followed by resume is the cycle that could start a second timer if the first one
        // were not reused or stopped.
        Robolectric.buildActivity(AppState.class).setup().pause().resume();
        idle();
        // Sleeps for two update intervals plus 500 ms, so every timer still scheduled has had a
        // chance to fire.
        Thread.sleep(2 * AppConfig.updateIntervalMs + 500);
        // Counts threads with this name that are not in WAITING state. A leftover second timer
        // would make the count 2.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("DownloadManagerQueueTimer")
                        && t.getState() != Thread.State.WAITING).count());
    }

    /**
     * Searches only the direct children of the dialog's RelativeLayout and returns the first
     * CheckBox. It throws AssertionError when there is none, so a changed dialog layout fails
     * here.
     */
    static CheckBox findCheckBox(AlertDialog dialog) {
        RelativeLayout layout = (RelativeLayout) shadowOf(dialog).getView();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof CheckBox) return (CheckBox) layout.getChildAt(i);
        throw new AssertionError("no check box");
    }

}
