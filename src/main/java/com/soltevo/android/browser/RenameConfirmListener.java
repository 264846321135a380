/*
 * OK button of the rename or name-conflict dialog. With renameMode false it renames the local file
 * on disk, saves the new fileName to the download database and refreshes the adapter. With
 * renameMode true it only sets the Download's fileName, and when a handler exists and skipAction
 * is false it starts or restarts the download under that name. In both cases the file path is
 * recorded in keysHandled, onConflictDialogConfirm is called with (false, false) and the activity
 * may be finished.
 */
package com.soltevo.android.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.td.lib.receiver.TurboDownloadService;
import com.soltevo.android.utils.DialogUtils;
import com.soltevo.android.utils.FileUtils;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final DocsBrowserFragment owner;
    private final EditText nameInput;
    private final boolean renameMode;
    private final Download download;
    private final SimpleAdapter adapter;
    private final Handler handler;
    private final boolean skipAction;
    private final Activity activity;
    private final AlertDialog dialog;
    private final CheckBox applyToAllBox;
    private final CheckBox autoRenameBox;
    private final boolean finishActivity;

    RenameConfirmListener(DocsBrowserFragment owner, EditText nameInput, boolean renameMode, Download download, SimpleAdapter adapter, Handler handler, boolean skipAction, Activity activity, AlertDialog dialog, CheckBox applyToAllBox, CheckBox autoRenameBox, boolean finishActivity) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.renameMode = renameMode;
        this.download = download;
        this.adapter = adapter;
        this.handler = handler;
        this.skipAction = skipAction;
        this.activity = activity;
        this.dialog = dialog;
        this.applyToAllBox = applyToAllBox;
        this.autoRenameBox = autoRenameBox;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Concatenating with "" turns the Editable into a plain String.
            String destFile = "" + nameInput.getText();
            if (!renameMode) {
                // Both paths are built as localDir + "/" + name. For example, localDir
                // /sdcard/Download with a.txt renamed to b.txt moves /sdcard/Download/a.txt to
                // /sdcard/Download/b.txt. fileName changes only after renameFile returns, so a
                // throwing rename leaves the Download as it was.
                FileUtils.renameFile(download.localDir + "/" + download.fileName, download.localDir + "/" + destFile);
                download.fileName = destFile;
                TurboDownloadService.database.updateBaseFileName(download);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                // Without a handler this branch changes nothing, not even fileName.
                if (this.handler != null) {
                    download.fileName = destFile;
                    if (!skipAction) {
                        // Queued downloads go through restartDownloadService and others through
                        // startDownloadService, both with false as the last argument.
                        if (download.queued) {
                            DownloadUtils.instance.restartDownloadService(activity, download, false);
                        } else {
                            DownloadUtils.instance.startDownloadService(activity, download, false);
                        }
                    }
                }
            }

            // Stored after fileName is updated, so the key comes from the Download in its new
            // state. The same key is used as the value.
            DocsBrowserFragment.keysHandled.put(download.getFilePath(), download.getFilePath());
            owner.onConflictDialogConfirm(this.dialog, applyToAllBox, autoRenameBox, this.handler, false, false);
            if (finishActivity) {
                activity.finish();
            }

        } catch (Exception ex) {

            // A failure in the rename, the database update or the service start lands here. It
            // shows a toast and skips both the conflict callback and finishing the activity.
            ex.printStackTrace();
            DialogUtils.showShortBottomToast(activity, "Could not rename: " + ex.getMessage());

        }
    }
}
