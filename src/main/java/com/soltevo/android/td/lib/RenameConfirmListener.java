/*
 * Applies a new file name typed into a dialog. For an inactive download it renames the file on
 * disk, then updates the in-memory name, the database row and the list. For an active one it
 * changes the name and starts the transfer again through the service. Any exception is shown in a
 * short toast.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.soltevo.android.td.core.SettingsActivity;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.td.newdownload.ServiceState;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    private final EditText text;
    private final boolean isActive;
    private final Download download;
    private final SimpleAdapter adapter;
    private final Handler handler;
    private final Activity activity;
    private final boolean finishAfter;

    RenameConfirmListener(EditText text, boolean isActive, Download download, SimpleAdapter adapter,
                          Handler handler, Activity activity, boolean finishAfter) {
        this.text = text;
        this.isActive = isActive;
        this.download = download;
        this.adapter = adapter;
        this.handler = handler;
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            String newName = this.text.getText() + "";
            if (!this.isActive) {
                // The disk rename comes before fileName changes because the old path is built from
                // the current fileName. If it throws, the name and the database row stay
                // unchanged.
                FileUtils.renameFile(this.download.localDir + "/" + this.download.fileName,
                        this.download.localDir + "/" + newName);
                this.download.fileName = newName;
                TurboDownloadService.database.updateBaseFileName(this.download);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            } else if (this.handler != null) {
                this.download.fileName = newName;
                if (this.download.isUpload) {
                    DownloadUtils.restartDownloadService(this.activity, this.download, false);
                } else {
                    DownloadUtils.startDownloadService(this.activity, this.download, false);
                }
                // The three static flags are set before openHomeActivity so they are already in
                // place when that call runs.
                if (SettingsActivity.isShowDownloadProgress((Context) this.activity)) {
                    ServiceState.pendingResume = true;
                    HistoryFragment.pendingTabReset = true;
                    DownloadQueueFragment.pendingListRefresh = true;
                    DownloadUtils.openHomeActivity(this.activity);
                }
            }
            if (this.finishAfter) {
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showShortBottomToast(this.activity, "Could not rename: " + e.getMessage());
        }
    }
}
