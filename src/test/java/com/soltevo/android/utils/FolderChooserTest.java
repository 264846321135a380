/*
 * Opens the folder chooser at a temporary directory, walks down into a subfolder and back up
 * through "..", then selects a folder. It checks the listing (folders only, ".." first), the
 * current-path label, and the result the activity returns.
 */
package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.dd.DDBDirectoryFileManagerActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderChooserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsSubfoldersNavigatesAndReturnsTheFolder() throws Exception {
        File root = tmp.getRoot();
        File music = new File(root, "music");
        new File(music, "rock").mkdirs();
        new File(root, "docs").mkdirs();
        // The tree is root/music/rock, root/docs and the plain file root/notes.txt. The file must
        // not appear in the list.
        new File(root, "notes.txt").createNewFile();

        // The "lastDir" extra sets the folder the chooser opens at.
        Intent intent = new Intent().putExtra("lastDir", root.getPath());
        DDBDirectoryFileManagerActivity activity = Robolectric
                .buildActivity(DDBDirectoryFileManagerActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(ViewIds.dirList);
        TextView current = (TextView) activity.findViewById(ViewIds.currDir);

        // Three entries: ".." at 0, then docs at 1 and music at 2. The file is left out, and music
        // sorts after docs.
        assertEquals(3, list.getAdapter().getCount()); // "..", docs, music
        assertEquals("music", ((RowMap) list.getAdapter().getItem(2)).get("filename"));

        // Clicking a folder row moves into it and rebuilds the list, which now holds ".." and
        // rock.
        list.performItemClick(null, 2, 2);
        assertEquals(music.getPath(), current.getText().toString());
        assertEquals(2, list.getAdapter().getCount()); // "..", rock

        // Row 0 (..) goes back to the parent folder.
        list.performItemClick(null, 0, 0);
        assertEquals(root.getPath(), current.getText().toString());

        list.performItemClick(null, 2, 2);
        activity.findViewById(ViewIds.selectDir).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Selecting the folder sets result code 10001 and puts the chosen path in the "currDir"
        // extra before finishing.
        assertEquals(10001, shadow.getResultCode());
        assertEquals(music.getPath(), shadow.getResultIntent().getStringExtra("currDir"));
        assertEquals(true, activity.isFinishing());
    }
}
