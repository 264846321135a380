/*
 * Adds no members; it exposes DownloadQueueFragment under the browser package.
 */
package com.soltevo.android.browser;

import com.soltevo.android.td.newdownload.DownloadQueueFragment;

public class BaseDialog extends DownloadQueueFragment {
}
