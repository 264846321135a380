/*
 * Tests the new-download screen started from an intent: on first start a licence dialog must be
 * accepted, after which the URL from the intent fills the form. Pressing OK either queues the
 * download, which then completes against the test files, or stops at a dialog for an empty URL or
 * for an existing file, depending on overwritePref. The threads and browse buttons are checked for
 * the setting they write and the chooser they start.
 */
package com.soltevo.android.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.soltevo.android.dd.DDBDirectoryFileManagerActivity;
import com.soltevo.android.ddb.config.DDBSettingsManagerActivity;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.newdownload.NewDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewDownloadTest extends QueueTestBase {

    private NewDownloadActivity open(Intent intent) {
        // Idles after setup so dialogs posted during start are shown before the test looks at
        // them.
        NewDownloadActivity activity = Robolectric.buildActivity(NewDownloadActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** First start: the licence comes first, the URL is handled once it is accepted. */
    private NewDownloadActivity openAndAccept(Intent intent) {
        NewDownloadActivity activity = open(intent);
        // The positive button must read I Accept, showing the licence dialog came before the URL
        // was handled.
        assertEquals("I Accept", ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        yes();
        return activity;
    }

    @Test
    public void urlShowsDialogAndOkQueuesTheDownload() throws Exception {
        String url = url("new.bin");
        NewDownloadActivity activity = openAndAccept(new Intent(app, NewDownloadActivity.class).setData(Uri.parse(url)));
        assertEquals(url, activity.urlEdit.getText().toString());
        // With no path chosen, the target is the test folder plus the last segment of the URL.
        assertEquals(new File(dir, "new.bin").getPath(), activity.localPathEdit.getText().toString());

        // threads button: the chosen count becomes the connection setting
        activity.connsButton.performClick();
        clickMenuItem(ShadowAlertDialog.getLatestAlertDialog(), "3");
        // Choosing 3 in the threads dialog writes the connection-count setting, which the queued
        // download later carries as maxDownloaders.
        assertEquals(3, SettingsActivity.getNumChunks(activity));

        // browse opens the folder chooser at the last folder
        activity.browseButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DDBDirectoryFileManagerActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is started for a result and receives the current folder as lastDir.
        assertEquals(dir.getPath(), chooser.getStringExtra("lastDir"));

        activity.okButton.performClick();
        deliverWhen("queued", () -> queued(url) != null);
        Download d = queued(url);
        waitFor("complete", () -> d.status == DownloadStatus.DOWNLOAD_COMPLETED);
        assertEquals(3, d.maxDownloaders);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "new.bin").toPath()));
        // Once the download is queued, the screen closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensTheDeclaredSettingsScreen() {
        NewDownloadActivity activity = openAndAccept(new Intent(app, NewDownloadActivity.class).setData(Uri.parse(url("new.bin"))));
        activity.settingsButton.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DDBSettingsManagerActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void emptyUrlIsRefused() {
        NewDownloadActivity activity = openAndAccept(new Intent(app, NewDownloadActivity.class)
                .putExtra(Intent.EXTRA_TEXT, ""));
        // An empty shared text leaves the URL field empty.
        assertEquals("", activity.urlEdit.getText().toString());
        activity.okButton.performClick();
        idle();
        assertEquals("URL is empty or invalid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The refused URL starts no service and keeps the screen open.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void existingFileAsksForRenameOrGetsAFreeNameAsSet() throws Exception {
        String url = url("new.bin");
        // An empty file under the target name means the name is taken before OK is pressed.
        new File(dir, "new.bin").createNewFile();
        // overwrite mode 1 (default): an existing file opens the rename dialog
        NewDownloadActivity activity = openAndAccept(new Intent(app, NewDownloadActivity.class).setData(Uri.parse(url)));
        activity.okButton.performClick();
        idle();
        assertEquals("File Exists! Overwrite?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedService());

        // mode 3: a free name is picked and the download queued under it
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("overwritePref", "3").commit();
        // Uses open, not openAndAccept: the licence was accepted at the first start above, so no
        // licence dialog appears.
        activity = open(new Intent(app, NewDownloadActivity.class).setData(Uri.parse(url)));
        activity.okButton.performClick();
        deliverWhen("queued", () -> queued(url) != null);
        // Mode 3 adds a three-digit counter before the extension: new.bin becomes new (001).bin.
        assertEquals("new (001).bin", queued(url).fileName);
    }
}
