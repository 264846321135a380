package com.soltevo.android.queue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.soltevo.android.DownloadTestBase;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;

import org.junit.After;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Common set-up of the queue, history and new-download tests: a 64 KB file fetched over 2
 * connections, and the helpers that drive the pages' lists, menus and dialogs.
 */
abstract class QueueTestBase extends DownloadTestBase {

    QueueTestBase() {
        // Uses a file of 64 * 1024 + 5 = 65,541 bytes, which is not a round size.
        super(64 * 1024 + 5, 7, "2");
    }

    /**
     * The UI timer is static, so it is stopped after each test to keep it from running into the
     * next one.
     */
    @After
    public void stopApp() {
        DownloadQueueFragment.stopUiTimer();
    }

    /** Queues a URL download and waits until it is complete. */
    Download download(String name) throws Exception {
        Download d = request(name);
        waitFor("complete " + name, () -> d.status == DownloadStatus.DOWNLOAD_COMPLETED);
        return d;
    }

    /** Waits for the service intents that the pages start from their worker threads. */
    void deliverWhen(String what, Callable<Boolean> condition) throws Exception {
        // Delivers pending service intents before every check, because they arrive over time.
        waitFor(what, () -> {
            deliver();
            return condition.call();
        });
    }

    /** The on-screen view of a list row (the list is laid out first). */
    static View row(ListView list, int position) {
        // The list creates its row views only after measure and layout. The fixed 480x4000 bounds
        // are tall enough to hold every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Child views are indexed from the first visible row, not from the adapter's start.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row, as the user does to open its context menu or (multi-select) to pick it. */
    static void tap(ListView list, int position) {
        // The position doubles as the row id, as the adapter passes it.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    static MenuItem item(MenuAction action) {
        // Menu items are identified by the ordinal of their MenuAction.
        return new RoboMenuItem(action.ordinal());
    }

    /** Answers the confirmation dialog that is on screen. */
    static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    static AlertDialog yes() {
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an entry of a list dialog (context menu or choice list) by its title. */
    static void clickMenuItem(AlertDialog menu, String title) {
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // No row view is passed, so the dialog's click handler must rely only on the
                // position.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        // An entry that is missing fails the test instead of doing nothing silently.
        throw new AssertionError("no menu entry " + title);
    }
}
