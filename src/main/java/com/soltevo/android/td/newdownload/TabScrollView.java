package com.soltevo.android.td.newdownload;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Horizontal strip of tab titles kept in step with a ViewPager, scrolling so the selected tab
 * stays visible.
 */
public class TabScrollView extends HorizontalScrollView {

    /**
     * Left margin in dp kept before the selected tab when scrolling.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 15;

    private int tabTitleResId;           // Custom Tab Title Id, if any
    private int tabLayoutResId;        // Custom Tab Layout Id, if any
    /**
     * TITLE_OFFSET_DIPS in pixels; 24 dp at density 2.0 gives 48.
     */
    private int scrollOffset;           // Horizontal scroll offset of tab strip
    /**
     * The only child of this scroll view; it holds one view per tab.
     */
    final TabStripLayout tabStrip;
    ViewPager               viewPager;          // ViewPager associated with the TabStrip

    OnPageChangeListener pageChangeListener;

    public TabScrollView(Context context) {
        this(context, null);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the HorizontalScrollView uses the full viewport
        setFillViewport(true);

        // Calculate the scroll offset
        scrollOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        // Must exist before the setters below, which all delegate to it.
        tabStrip = new TabStripLayout(context);

        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     *
     * If you only require simple customisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and
     * {@link #setDividerColors(int...)}.
     */
    public void setTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors used for the indicator along the bottom of each tab.
     *
     * @param colors an array of colors for each tab
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors used for the dividers. The dividers are drawn between each tab.
     *
     * @param colors an array of colors for each divider
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Stored here; this class does not call it itself.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Remove all tabs
        tabStrip.removeAllViews();

        // Store the ViewPager locally
        this.viewPager = viewPager;

        // Register a page change listener
        if (viewPager != null) {
            // This replaces any page listener already set on the pager.
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
            // Populate the tabs
            populateTabs();
        }
    }

    /**
     * Default tab used when no custom layout is given: a bold, centred 15 sp label.
     */
    protected TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= 11) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        // 16 dp of padding on every side, converted to pixels.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Adds one clickable tab per pager page, titled from getPageTitle.
     */
    private void populateTabs() {
        // The pager must already have an adapter, or this throws on getCount.
        final PagerAdapter adapter = viewPager.getAdapter();

        // Create a new OnClickListener for the individual tabs
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // A custom layout is used only when its id is nonzero.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                    false);
                // tabTitleResId must name a TextView in that layout, or the title stays null.
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }

            // A default tab is itself the title view.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            // Set the Tab title
            tabTitleView.setText(adapter.getPageTitle(i));
            // Set The On Click Listener for the Tab
            tabView.setOnClickListener(tabClickListener);
            // Add the Tab View to the Tab Strip
            tabStrip.addView(tabView);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the View has been attached to the Window, and there is a ViewPager to show the
        // Initial position for
        if (viewPager != null) {
            // Waits until attachment, when tab positions are laid out, to scroll to the current
            // page.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Update the scroll position of the tabStrip and the TabView to a position
     *
     * @param tabIndex Index of the child view of this layout that is to become visible
     * @param positionOffset Pixel offset added to the left edge of the tab
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        // Root TabScrollView Child
        final TabStripLayout rootTabStrip = tabStrip;
        // Tab x Position
        final int tab_x;
        // If there are no tabs or an invalid tabIndex has been passed, then just return
        if (rootTabStrip.getChildCount() == 0 || tabIndex < 0 || tabIndex >= rootTabStrip.getChildCount()) {
            return;
        }
        // Retrieve the selected tab
        final View selectedTab = rootTabStrip.getChildAt(tabIndex);
        // Check that we found one
        if (selectedTab != null) {
            // X coordinate for the Tab taking into account Offset (if passed)
            tab_x = selectedTab.getLeft() + positionOffset;
            // Determine the new scroll position
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child, leave the scroll offset to the left of the
                // current selected tab
                scrollTo(tab_x - scrollOffset, 0);
            } else {
                // Scroll to the start tab_x (same as having the first child to the left of the screen)
                scrollTo(tab_x, 0);
            }
        }
    }

    /**
     * Empty hook; page changes arrive through TabPageChangeListener.
     */
    public void onPageSelected(int position) {
    }

    // Refreshes the options menu
    public void refreshMenu() {
        // Rebuilds the menu of the activity held in AppState, not this view's own context.
        ActivityCompat.invalidateOptionsMenu(AppState.activity);
    }
}
