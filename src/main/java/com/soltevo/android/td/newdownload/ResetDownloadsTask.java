/*
 * Requeues every row the adapter currently holds, indices 0 through getCount()-1, then asks the
 * fragment for a UI update and shows a short "Downloads are reset" toast.
 */
package com.soltevo.android.td.newdownload;

import com.soltevo.android.utils.DialogUtils;

class ResetDownloadsTask implements Runnable {
    ResetDownloadsTask() {
        super();
    }

    @Override
    public void run() {
        for (int i = 0; i < DownloadQueueFragment.adapter.getCount(); i++) {
            DownloadQueueFragment.requeueAt(i, false);
        }
        DownloadQueueFragment.postUiUpdate();
        DialogUtils.showShortBottomToast(DownloadQueueFragment.activity, "Downloads are reset");
    }
}
