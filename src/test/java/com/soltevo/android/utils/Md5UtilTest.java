/*
 * Checks the MD5 helper on a five-byte file, then the check dialog opened for a download that
 * points at that file. The AsyncTask executor is replaced so the hash runs inline, and the
 * executor is reset after the test. The test then types expected hashes and reads the match text
 * as it updates.
 */
package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetExecutor() {
        // The executor override is static Robolectric state, so it is reset to keep it from
        // reaching later tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void checkMd5DialogShowsTheRealHashAndWhetherItMatches() throws Exception {
        File f = tmp.newFile("hello.txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        // computeMd5 returns lowercase hex for the bytes of "hello".
        assertEquals("5d41402abc4b2a76b9719d911017c592", Md5Util.computeMd5(f.getPath()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Download download = new Download();
        // The download's folder and file name together locate the file to hash.
        download.localDir = tmp.getRoot().getPath();
        download.fileName = "hello.txt";
        // Running each task on the calling thread makes the background hash finish inside
        // calculateMd5.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) {
                r.run();
            }
        });
        DownloadUtils.calculateMd5(download, activity, null);
        // Idling delivers the task's result to the main thread, which shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText hash = (EditText) dialog.findViewById(1022);
        EditText expected = (EditText) dialog.findViewById(1023);
        TextView result = (TextView) ((RelativeLayout) dialog.findViewById(1005)).getChildAt(2);
        // The dialog shows the same hash in uppercase.
        assertEquals("5D41402ABC4B2A76B9719D911017C592", hash.getText().toString());
        // Changing the expected text updates the result label right away, with no button press.
        expected.setText("0123456789abcdef0123456789abcdef");
        assertEquals("MD5 hash does not match", result.getText().toString());
        // Surrounding spaces and lowercase still count as a match against the uppercase hash.
        expected.setText(" 5d41402abc4b2a76b9719d911017c592 ");
        assertEquals("MD5 hash matches", result.getText().toString());
    }
}
