/*
 * Selects the last row, index getCount() - 1, so the list scrolls to its end; with 10 rows it
 * selects row 9.
 */
package com.soltevo.android.td.newdownload;

class ScrollToBottomTask implements Runnable {

        ScrollToBottomTask() {
            super();
        }

        @Override
        public void run() {
            DownloadQueueFragment.listView.setSelection( DownloadQueueFragment.adapter.getCount() - 1 );
        }
    }
