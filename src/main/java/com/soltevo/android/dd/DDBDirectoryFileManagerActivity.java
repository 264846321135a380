/*
 * File chooser activity that stores itself in the inherited activity field before the parent
 * onCreate, so the field is already set when the parent's setup runs.
 */
package com.soltevo.android.dd;

import android.os.Bundle;

import com.soltevo.android.utils.FileChooserActivity;

public class DDBDirectoryFileManagerActivity extends FileChooserActivity {

	@Override
	public void bindActivity() {
		activity = this;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		bindActivity();
		super.onCreate(savedInstanceState);

	}
}
