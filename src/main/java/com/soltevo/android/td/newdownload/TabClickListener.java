/*
 * Moves the pager to the tab that was clicked.
 */
package com.soltevo.android.td.newdownload;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabScrollView slidingTabLayout;

    TabClickListener(final TabScrollView slidingTabLayout) {
        this.slidingTabLayout=slidingTabLayout;
    }

    @Override
    public void onClick(final View v) {
        // The index is found by comparing the clicked view by identity with each child of the
        // strip; a view that is not in the strip leaves the page unchanged.
        for (int i = 0, z = slidingTabLayout.tabStrip.getChildCount(); i < z; i++) {
            if (v == slidingTabLayout.tabStrip.getChildAt(i)) {
                slidingTabLayout.viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
