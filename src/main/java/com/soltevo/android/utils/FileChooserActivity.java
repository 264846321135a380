package com.soltevo.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local folder chooser: starts in the folder given as the "lastDir" extra, lists its subfolders
 * under a ".." row that leads up, and returns the current folder as "currDir" with result code
 * 10001 when it is selected.
 */
public class FileChooserActivity extends BaseActivity {

	public SimpleAdapter adapter;
	/**
	 * Row 0 is the ".." row; the list's item ids are the positions in this list.
	 */
	public ArrayList<RowMap> entries = new ArrayList<RowMap>();
	public File selectedFile;
	public File currDir;
	public TextView currDirView;
	private ListView dirList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.directory_list);
		currDirView = (TextView) findViewById(ViewIds.currDir);
		dirList = (ListView) findViewById(ViewIds.dirList);
		dirList.setOnItemClickListener(new FileItemClickListener(this));
		findViewById(ViewIds.selectDir).setOnClickListener(new SelectFolderClickListener(this));

		String lastDir = getIntent().getStringExtra("lastDir");
		currDir = (lastDir == null) ? null : new File(lastDir);
		// An unset extra, or a path that is not an existing folder, falls back to the external
		// storage root.
		if (currDir == null || !currDir.isDirectory())
			currDir = Environment.getExternalStorageDirectory();
		currDirView.setText(currDir.getPath());
		// The entries are filled before createAdapter builds the adapter over them.
		populateList(currDir.listFiles());
		adapter = createAdapter();
		applyAdapter(false);
	}

	/**
	 * Moves to the parent folder, when there is one that can be listed.
	 */
	public void navigateUp() {
		File parent = currDir.getParentFile();
		// At the root, or when the parent cannot be listed, the chooser stays where it is.
		File[] files = (parent == null) ? null : parent.listFiles();
		if (files == null)
			return;
		currDir = parent;
		currDirView.setText(currDir.getPath());
		// Clears and refills the same entries list the adapter was built over.
		populateList(files);
	}

	/**
	 * Builds the list adapter over the current entries.
	 */
	@SuppressWarnings("unchecked")
	public SimpleAdapter createAdapter() {
		return new SimpleAdapter(this, (List) entries, LayoutIds.dir_row,
				new String[] { "filename" }, new int[] { ViewIds.FILE_NAME });
	}

	/**
	 * Shows the adapter in the list; after a move to another folder the list starts at its top.
	 */
	public void applyAdapter(boolean folderChanged) {
		dirList.setAdapter(adapter);
		// Jumps back to the first row, which is the ".." entry.
		if (folderChanged)
			dirList.setSelection(0);
	}

	/**
	 * Rebuilds the entries: the ".." row, then the subfolders among files, sorted by name. A null
	 * array (an unreadable folder) leaves only the ".." row.
	 */
	public void populateList(File[] files) {
		entries.clear();
		RowMap up = new RowMap();
		up.put("filename", "..");
		entries.add(up);
		if (files == null)
			return;
		// Uses File's ordering by path, which is case-sensitive on Android, so "Zeta" comes before
		// "alpha".
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				RowMap row = new RowMap();
				row.put("filename", file.getName());
				row.put("filepath", file.getPath());
				entries.add(row);
			}
		}
	}

	/**
	 * Returns the current folder to the caller and closes the chooser.
	 */
	public void selectFile() {
		Intent result = new Intent();
		result.putExtra("currDir", currDir.getPath());
		// This is a custom code, not RESULT_OK (-1), so the caller must compare against 10001.
		setResult(10001, result);
		finish();
	}
}
