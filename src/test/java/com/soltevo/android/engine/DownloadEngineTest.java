/*
 * Runs the download and upload engine end to end under Robolectric, against a local ranged file
 * server and, for uploads, a stub Dropbox server. Tests change server behaviour (slow writes, cut
 * connections, 403 answers, no length) or shared preferences (chunk count, part files, OkHttp,
 * queue-only mode). They then queue a transfer through the base class's request or the local
 * upload helper, wait for its status and compare the written file with the served content. Other
 * tests check chunk and status rows in SQLite, notifications, queue rebuilding after the statics
 * are cleared, and cancel and remove.
 */
package com.soltevo.android.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.ListPreference;

import com.soltevo.android.RangeFileServer;
import com.soltevo.android.dd.R;
import com.soltevo.android.ddb.config.DDBSettingsManagerActivity;
import com.soltevo.android.ddb.service.DDBDownloaderService;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.DownloadStatus;
import com.soltevo.android.td.database.DownloadDatabaseHelper;
import com.soltevo.android.td.lib.Chunk;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.HttpUtils;
import com.soltevo.android.td.lib.OkHttpDownloader;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.LoginSession;
import com.dropbox.client2.stub.DropboxStore;
import com.dropbox.client2.stub.DropboxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest extends EngineTestBase {

    /**
     * Fetches the notification posted under the download's notifId from Robolectric's shadow
     * manager and matches its ticker by prefix; false while none is posted or it has no ticker.
     */
    static boolean notification(NotificationManager nm, Download d, String ticker) {
        Notification n = shadowOf(nm).getNotification(d.notifId);
        return n != null && n.tickerText != null && n.tickerText.toString().startsWith(ticker);
    }

    private byte[] fileBytes(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void rangedDownloadEndsCompletedInDbAndHistory() throws Exception {
        Download d = request("big.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);

        // With default settings the file is split over three downloaders, each asking for a byte
        // range, and the row appears once in the completed history.
        assertArrayEquals(content, fileBytes("big.bin"));
        assertEquals(3, d.downloaders.length);
        assertTrue(files.rangeRequests.get() >= 3);
        ArrayList history = TurboDownloadService.database.getCompletedDownloads(activity, null);
        assertEquals(1, history.size());
        assertEquals("big.bin", ((Download) history.get(0)).fileName);
    }

    @Test
    public void mergingAPartFileLeavesNoFileOpen() throws Exception {
        File part = new File(dir, "merged.bin.part0");
        Files.write(part.toPath(), content);
        com.soltevo.android.utils.FileUtils.copyFileRange(part.getPath(), 0, content.length, new File(dir, "merged.bin").getPath());
        assertArrayEquals(content, fileBytes("merged.bin"));
        // On Linux /proc/self/fd lists the process's open descriptors; none may still resolve to a
        // path inside the download folder after the copy.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor can close between the listing and reading its link; the catch skips
                // that entry.
                assertTrue(!Files.readSymbolicLink(fd.toPath()).toString().startsWith(dir.getCanonicalPath()));
            } catch (java.nio.file.NoSuchFileException closedMeanwhile) {
            }
        }
    }

    @Test
    public void chunkEndOnAReadBoundaryKeepsItsLastByte() throws Exception {
        // 4 connections over this size end chunk 0 at byte 393216, a multiple of the server's 8 KB writes
        files.stop();
        // The shared server is replaced by one serving 1572869 bytes, so the result is compared
        // with this server's content, not the base content.
        files = new RangeFileServer(1572869, 9);
        // Preferences hold the chunk count as a string.
        prefs.edit().putString("numChunkPref", "4").commit();
        Download d = request("edge.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertArrayEquals(files.content, fileBytes("edge.bin"));
    }

    @Test
    public void connectionThatEndsBeforeTheChunkEndFailsTheDownload() throws Exception {
        // With the server told to cut after 16 * 1024 = 16384 bytes, the download must end failed
        // and carry an error message.
        files.cutAfter = 16 * 1024;
        Download d = request("cut.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_FAILED);
        assertTrue(d.errorMessage != null);
    }

    @Test
    public void streamWithoutALengthComesWholeOverOneConnection() throws Exception {
        // Without a length to split by, the whole file must come over a single downloader.
        files.noLength = true;
        Download d = request("stream.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertEquals(1, d.downloaders.length);
        assertArrayEquals(content, fileBytes("stream.bin"));
    }

    @Test
    public void forbiddenAnswerIsAskedAgainOnANewConnection() throws Exception {
        // The server answers 403 until one failed request is seen, then serves normally;
        // completion shows the download asked again instead of failing on the first 403.
        files.failWith = 403;
        Download d = request("busy.bin");
        waitFor("a 403", () -> files.failedRequests.get() > 0);
        files.failWith = 0;
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertArrayEquals(content, fileBytes("busy.bin"));
    }

    @Test
    public void pauseThenResumeGoesOnFromSavedChunks() throws Exception {
        // 150 ms per 8 KB keeps the download running long enough for the pause to land
        // mid-transfer.
        files.pauseMsPer8k = 150;
        Download d = request("slow.bin");
        waitFor("bytes", () -> d.totalBytesRead > 0);
        action(AppConfig.pauseAction, d, false);
        waitForStatus(d, DownloadStatus.DOWNLOAD_PAUSED);

        ArrayList chunks = TurboDownloadService.database.getChunks(d.dbId);
        // The pause must leave three chunk rows whose bytes read sum to more than zero and less
        // than the file.
        assertEquals(3, chunks.size());
        long saved = 0;
        for (Object c : chunks) saved += ((Chunk) c).totalBytesRead;
        assertTrue(saved > 0 && saved < content.length);

        files.pauseMsPer8k = 0;
        // More range requests after resuming show the remainder was fetched over new ranged
        // connections.
        int before = files.rangeRequests.get();
        action(AppConfig.resumeAction, d, false);
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertArrayEquals(content, fileBytes("slow.bin"));
        assertTrue(files.rangeRequests.get() > before);
    }

    /**
     * Shared by the part-file and gap-fill tests: slow the server, pause after the first bytes,
     * speed it up again, resume and wait for completion.
     */
    private Download pauseAndResume(String name) throws Exception {
        files.pauseMsPer8k = 150;
        Download d = request(name);
        waitFor("bytes", () -> d.totalBytesRead > 0);
        action(AppConfig.pauseAction, d, false);
        waitForStatus(d, DownloadStatus.DOWNLOAD_PAUSED);
        files.pauseMsPer8k = 0;
        action(AppConfig.resumeAction, d, false);
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        return d;
    }

    @Test
    public void partFilesAreJoinedIntoTheFile() throws Exception {
        prefs.edit().putBoolean("enableChunkSplitingPref", true).commit();
        Download d = request("joined.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        // Only the joined file may remain once the part files are removed.
        waitFor("part files removed", () -> dir.list().length == 1);
        // pause all checks every queue entry again, the finished one too
        app.startService(DownloadUtils.createServiceIntent(app, AppConfig.pauseAllAction));
        deliver();
        // The finished file must still be whole after the pause-all pass went over its entry.
        assertArrayEquals(content, fileBytes("joined.bin"));
    }

    @Test
    public void okHttpWithPartFilesOnKeepsTheFile() throws Exception {
        // OkHttp with connection type "2", the same setting the other OkHttp tests use.
        prefs.edit().putBoolean("enableChunkSplitingPref", true).putBoolean("enableOkHttpDownloadsPref", true)
                .putString("enableOkHttpConnectionTypePref", "2").commit();
        Download d = request("okparts.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertArrayEquals(content, fileBytes("okparts.bin"));
    }

    @Test
    public void resumeWithPartFilesKeepsTheBytesReadBefore() throws Exception {
        prefs.edit().putBoolean("enableChunkSplitingPref", true).commit();
        pauseAndResume("parts.bin");
        assertArrayEquals(content, fileBytes("parts.bin"));
    }

    @Test
    public void gapFillWritesNoZerosOverBytesReadBefore() throws Exception {
        // bufferSizeBytes and zeroFillGap are static AppConfig fields, so the old buffer size is
        // kept and both are restored in finally, even when an assertion fails, so later tests see
        // the defaults.
        int step = AppConfig.bufferSizeBytes;
        AppConfig.zeroFillGap = true;
        // With a 4096-byte buffer, the file after pause and resume must still equal the content,
        // so no zeros were written over bytes read before the pause.
        AppConfig.bufferSizeBytes = 4096;
        try {
            prefs.edit().putBoolean("enableOkHttpDownloadsPref", true).putString("enableOkHttpConnectionTypePref", "2").commit();
            pauseAndResume("filled.bin");
            assertArrayEquals(content, fileBytes("filled.bin"));
        } finally {
            AppConfig.zeroFillGap = false;
            AppConfig.bufferSizeBytes = step;
        }
    }

    @Test
    public void cancelAndRemoveActOnServiceAndDatabase() throws Exception {
        files.pauseMsPer8k = 150;
        Download c = request("cancel.bin");
        waitFor("bytes", () -> c.totalBytesRead > 0);
        // Cancelling a running download ends it canceled and deletes its file.
        action(AppConfig.cancelAction, c, false);
        waitForStatus(c, DownloadStatus.DOWNLOAD_CANCELED);
        waitFor("file deleted", () -> !new File(dir, "cancel.bin").exists());

        Download keep = request("keep.bin");
        waitFor("bytes", () -> keep.totalBytesRead > 0);
        action(AppConfig.pauseAction, keep, false);
        waitForStatus(keep, DownloadStatus.DOWNLOAD_PAUSED);
        // Removing a paused download with the flag false takes it off the queue and marks its row
        // canceled, but keeps the file.
        action(AppConfig.removeAction, keep, false);
        assertNull(queued(keep.url));
        assertEquals(DownloadStatus.DOWNLOAD_CANCELED, dbStatus(keep));
        assertTrue(new File(dir, "keep.bin").exists());

        Download gone = request("gone.bin");
        waitFor("bytes", () -> gone.totalBytesRead > 0);
        // Removing a running download with the flag true also deletes its file; both effects are
        // polled for.
        action(AppConfig.removeAction, gone, true);
        waitFor("removed", () -> queued(gone.url) == null);
        waitFor("file deleted", () -> !new File(dir, "gone.bin").exists());
    }

    @Test
    public void queueIsRebuiltFromSqliteAfterRestart() throws Exception {
        prefs.edit().putString("modePref", "2").commit(); // queue only
        Download running = request("a.bin");
        Download waiting = request("b.bin");
        // In queue-only mode the second request waits queued.
        assertEquals(DownloadStatus.DOWNLOAD_QUEUED, dbStatus(waiting));
        // Marking the first row running in SQLite sets up the interrupted state the restart must
        // recover.
        TurboDownloadService.database.updateStatus(running, DownloadStatus.DOWNLOAD_RUNNING.ordinal());

        // a new process: nothing in memory, the service is created again
        TurboDownloadService.downloadQueue = null;
        TurboDownloadService.database = null;
        DownloadDatabaseHelper.database = null;
        // Creating the service again must rebuild the queue from SQLite: both entries return, the
        // interrupted one paused, the waiting one still queued.
        service = Robolectric.buildService(DDBDownloaderService.class).create().get();

        assertEquals(2, TurboDownloadService.downloadQueue.size());
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, queued(running.url).status);
        assertEquals(DownloadStatus.DOWNLOAD_QUEUED, queued(waiting.url).status);
    }

    @Test
    public void progressAndCompletedNotificationsUseTheDownloadRow() throws Exception {
        // 40 ms per 8 KB keeps the download running long enough to see the started notification
        // before the finished one takes its id.
        files.pauseMsPer8k = 40;
        Download d = request("n.bin");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("progress notification", () -> notification(nm, d, "Download Started: n.bin"));
        // Started and finished notifications share the download's notifId and both must use the
        // download row layout.
        assertEquals(R.layout.download_notif_row, shadowOf(nm).getNotification(d.notifId).contentView.getLayoutId());
        waitFor("completed notification", () -> notification(nm, d, "Download Finished: n.bin"));
        assertEquals(R.layout.download_notif_row, shadowOf(nm).getNotification(d.notifId).contentView.getLayoutId());
    }

    @Test
    public void okHttpSettingSendsTheDownloadThroughOkHttpDownloader() throws Exception {
        // With OkHttp on and connection type "2", the first downloader must be an
        // OkHttpDownloader.
        prefs.edit().putBoolean("enableOkHttpDownloadsPref", true).putString("enableOkHttpConnectionTypePref", "2").commit();
        Download d = request("ok.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        assertTrue(d.downloaders[0] instanceof OkHttpDownloader);
        assertArrayEquals(content, fileBytes("ok.bin"));
    }

    @Test
    public void uploadGoesThroughChunkedUploadAndCommitIntoTheStore() throws Exception {
        // A stub store in a fresh temp folder; setting the session statics to its token and
        // account signs the upload in.
        DropboxStore store = DropboxStubServer.start(tmp.newFolder("dropbox"));
        try {
            LoginSession.accessToken = store.token();
            LoginSession.accountName = store.accountName();
            Files.write(new File(dir, "up.bin").toPath(), content);
            Download q = upload("up.bin", "EMPTY_URL");
            waitForStatus(q, DownloadStatus.DOWNLOAD_COMPLETED);
            // The folderId "/Uploads" and the remote name decide where the file lands in the
            // store.
            assertArrayEquals(content, Files.readAllBytes(store.file("/Uploads/up.bin").toPath()));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor("upload notification", () -> notification(nm, q, "Upload Finished: up.bin"));
            // Upload notifications use the upload row layout, not the download one.
            assertEquals(R.layout.upload_notif_row, shadowOf(nm).getNotification(q.notifId).contentView.getLayoutId());
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub server running.
            DropboxStubServer.stop();
        }
    }

    /** Queues an upload of a local file the way the browser's upload does, with the given upload link. */
    private Download upload(String name, String link) {
        // The given link goes into placeholderUrl while url stays "EMPTY_URL", which is also the
        // key used to find the entry in the queue.
        Download u = new Download();
        u.isUpload = true;
        u.url = "EMPTY_URL";
        u.placeholderUrl = link;
        u.fileName = name;
        u.localDir = dir.getPath();
        u.remoteFileName = name;
        u.folderId = "/Uploads";
        DownloadUtils.launchDownloadService(activity, u, true);
        deliver();
        return queued("EMPTY_URL");
    }

    @Test
    public void queuedUploadWithAnUploadLinkStartsWhenAskedForAgain() throws Exception {
        DropboxStore store = DropboxStubServer.start(tmp.newFolder("dropbox"));
        try {
            LoginSession.accessToken = store.token();
            LoginSession.accountName = store.accountName();
            Files.write(new File(dir, "again.bin").toPath(), content);
            prefs.edit().putString("modePref", "2").commit(); // queue only
            String link = "https://api-content.dropbox.com/1/chunked_upload?upload_id=gone&offset=0";
            Download q = upload("again.bin", link);
            // In queue-only mode the first request stays queued.
            assertEquals(DownloadStatus.DOWNLOAD_QUEUED, q.status);

            // Asking again for the same file and link must start the queued upload, which
            // completes into the store even though the link names upload id "gone".
            upload("again.bin", link);
            waitForStatus(q, DownloadStatus.DOWNLOAD_COMPLETED);
            assertArrayEquals(content, Files.readAllBytes(store.file("/Uploads/again.bin").toPath()));
        } finally {
            DropboxStubServer.stop();
        }
    }

    @Test
    public void uploadWithTheServerAwayFails() throws Exception {
        // No stub Dropbox server is started in this test, so the upload must end failed.
        Files.write(new File(dir, "away.bin").toPath(), content);
        Download q = upload("away.bin", "EMPTY_URL");
        waitForStatus(q, DownloadStatus.DOWNLOAD_FAILED);
    }

    @Test
    public void disconnectClosesTheStreamsItIsGiven() throws Exception {
        Files.write(new File(dir, "s.bin").toPath(), content);
        FileInputStream in = new FileInputStream(new File(dir, "s.bin"));
        FileOutputStream out = new FileOutputStream(new File(dir, "o.bin"));
        // A null connection is passed; both given streams must have their channels closed
        // afterwards.
        HttpUtils.disconnect(null, in, out);
        assertFalse(in.getChannel().isOpen());
        assertFalse(out.getChannel().isOpen());
    }

    @Test
    public void savedSettingIsUsedByTheNextDownload() throws Exception {
        DDBSettingsManagerActivity screen = Robolectric.buildActivity(DDBSettingsManagerActivity.class).setup().get();
        ListPreference chunks = (ListPreference) screen.findPreference("numChunkPref");
        // ListPreference.setValue persists the value to the default shared preferences, where the
        // next download reads its connection count.
        chunks.setValue("2");

        Download d = request("two.bin");
        waitForStatus(d, DownloadStatus.DOWNLOAD_COMPLETED);
        // Two downloaders confirm the saved setting was applied.
        assertEquals(2, d.downloaders.length);
        assertArrayEquals(content, fileBytes("two.bin"));
    }
}
