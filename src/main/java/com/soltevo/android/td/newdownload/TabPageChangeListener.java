/*
 * Keeps the tab strip in step with the ViewPager. Drag progress moves the indicator and scrolls
 * the strip, while a page selection made while idle snaps both to the new tab. Each event is also
 * forwarded to the TabScrollView's optional pageChangeListener, and every selection refreshes the
 * menu.
 */
package com.soltevo.android.td.newdownload;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{
    /**
     * The last state reported by onPageScrollStateChanged; its initial 0 equals
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private int scrollState;
    final TabScrollView slidingTabLayout;

    TabPageChangeListener(final TabScrollView slidingTabLayout) {
        this.slidingTabLayout=slidingTabLayout;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        final int tabCount = slidingTabLayout.tabStrip.getChildCount();
        // Positions outside the strip's children are ignored, so the strip is never asked for a
        // tab it lacks.
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            // If we don't have tabs, just return
            return;
        }

        slidingTabLayout.tabStrip.onViewPagerPageChanged(position, positionOffset);

        final View selectedTitle = slidingTabLayout.tabStrip.getChildAt(position);
        // The scroll target runs ahead by the dragged fraction of the current tab's width; for
        // example, an offset of 0.25 on a 200 px tab gives 50 px.
        final int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        slidingTabLayout.scrollToTab(position, extraOffset);

        if (slidingTabLayout.pageChangeListener != null) {
            slidingTabLayout.pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        scrollState = state;

        if (slidingTabLayout.pageChangeListener != null) {
            slidingTabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(final int position) {

        com.soltevo.android.utils.DialogUtils.logDebug("SlidingTabLayout", "onPageSelected position=" + position);

        // While the pager is dragging or settling, onPageScrolled already moves the indicator, and
        // snapping here would make it jump ahead of the motion.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Only move the indicator here while the pager is idle
            slidingTabLayout.tabStrip.onViewPagerPageChanged(position, 0f);
            slidingTabLayout.scrollToTab(position, 0);
        }

        if (slidingTabLayout.pageChangeListener != null) {
            slidingTabLayout.pageChangeListener.onPageSelected(position);
        }
        // The menu is refreshed on every selection, whatever the scroll state, before the
        // TabScrollView's own callback runs.
        slidingTabLayout.refreshMenu();
        slidingTabLayout.onPageSelected(position);
    }

}
