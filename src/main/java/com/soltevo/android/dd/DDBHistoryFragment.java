/*
 * History fragment that binds its host activity before the parent onCreate, and supplies an Intent
 * that opens DDBSettingsManagerActivity as its settings screen.
 */
package com.soltevo.android.dd;

import android.content.Intent;
import android.os.Bundle;

import com.soltevo.android.ddb.config.DDBSettingsManagerActivity;
import com.soltevo.android.td.newdownload.HistoryFragment;

public class DDBHistoryFragment extends HistoryFragment {
	private String lastPath = null;
	@Override
	public void bindActivity() {
		// The fragment is attached before onCreate, so getActivity returns the host at this point.
		activity = this.getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		bindActivity();
		super.onCreate(savedInstanceState);
	}
	@Override
	public Intent createSettingsIntent() {
		return new Intent(getActivity().getBaseContext(), DDBSettingsManagerActivity.class);
	}	

}
