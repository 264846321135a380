/*
 * Handles taps on history rows. In multi-select mode a tap toggles the row's download in the
 * adapter's checked set; otherwise it opens the row's context menu.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.RowMap;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose id is negative are ignored before any adapter lookup is made.
        if ((int) id < 0) {
            return;
        }
        // Each adapter row is a RowMap that carries its Download under the key "download".
        Download d = (Download) ((RowMap) HistoryFragment.adapter.getItem(position)).get("download");

        // In multi-select a click toggles the download id in checkedItems and redraws the list.
        // Otherwise it opens the row's context menu.
        if (HistoryFragment.adapter.selectionMode) {
            // checkedItems is keyed by the download's database id and stores that same id as the
            // value, so a second tap on the same row unselects it.
            if (HistoryFragment.adapter.checkedItems.containsKey(d.dbId)) {
                HistoryFragment.adapter.checkedItems.remove(Integer.valueOf(d.dbId));
            } else {
                HistoryFragment.adapter.checkedItems.put(d.dbId, d.dbId);
            }
            // A redraw is needed so that the row's checked state becomes visible.
            HistoryFragment.adapter.notifyDataSetChanged();
        } else {

            // Opening requires both the static activity and the tapped view; any failure is only
            // logged, so a tap never crashes the list.
            try {
                if (HistoryFragment.activity != null && view != null) {
                    HistoryFragment.activity.openContextMenu(view);
                }
            } catch (Exception ex) {
                DialogUtils.logDebug(HistoryFragment.logTag, "Failed during open context: " + ex.getMessage());
            }
        }
    }
}
