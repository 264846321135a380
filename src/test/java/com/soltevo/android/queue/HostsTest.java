/*
 * Checks the two activities that host the queue and history pages: AppState puts them in a
 * ViewPager inside DownloadPagerFragment, while ServiceState puts them on action-bar tabs and
 * records the shown page in the static ServiceState.currentFragment. In both hosts the options
 * menu is rebuilt for the page on screen, which the tests see through menu item ids taken from
 * MenuAction ordinals.
 */
package com.soltevo.android.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res2.ViewIds;
import com.soltevo.android.td.newdownload.AppState;
import com.soltevo.android.td.newdownload.DownloadQueueFragment;
import com.soltevo.android.td.newdownload.HistoryFragment;
import com.soltevo.android.td.newdownload.DownloadPagerFragment;
import com.soltevo.android.td.newdownload.ServiceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HostsTest extends QueueTestBase {

    @Test
    public void appStatePagerShowsDownloadsAndHistory() throws Exception {
        download("a.bin");
        AppState activity = Robolectric.buildActivity(AppState.class).setup().get();
        idle();
        DownloadPagerFragment page = (DownloadPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.sample_content_fragment);
        ViewPager pager = page.viewPager;
        assertEquals("DOWNLOADS", pager.getAdapter().getPageTitle(0));
        assertEquals("HISTORY", pager.getAdapter().getPageTitle(1));
        // both pages are built: the queue row and the history row of the finished download
        assertEquals(1, ((ListView) activity.findViewById(ViewIds.list)).getAdapter().getCount());
        assertEquals(1, ((ListView) activity.findViewById(ViewIds.history_list)).getAdapter().getCount());

        // the options menu follows the page on screen
        RoboMenu menu = new RoboMenu();
        activity.onPrepareOptionsMenu(menu);
        // Page 0 offers STARTQUEUE; after moving to page 1 the same menu object gets SORT.
        assertNotNull(menu.findItem(MenuAction.STARTQUEUE.ordinal()));
        pager.setCurrentItem(1);
        idle();
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(MenuAction.SORT.ordinal()));
    }

    @Test
    public void serviceStateTabsShowDownloadsAndHistory() {
        ServiceState activity = Robolectric.buildActivity(ServiceState.class).setup().get();
        // Runs main-looper tasks queued up to three seconds ahead, so the tabs and the first page
        // exist before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Downloads", bar.getTabAt(0).getText());
        assertEquals("History", bar.getTabAt(1).getText());
        // At start the first tab is selected, so the queue page is current.
        assertTrue(ServiceState.currentFragment instanceof DownloadQueueFragment);

        bar.selectTab(bar.getTabAt(1));
        idle();
        assertTrue(ServiceState.currentFragment instanceof HistoryFragment);
        RoboMenu menu = new RoboMenu();
        activity.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(MenuAction.SORT.ordinal()));
    }

    @Test
    public void switchingServiceStateTabsKeepsOnePageOfEach() {
        ServiceState activity = Robolectric.buildActivity(ServiceState.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActionBar bar = activity.getSupportActionBar();
        // Three round trips between the tabs; idle after each selectTab lets the fragment
        // transaction finish before the next switch.
        for (int i = 0; i < 3; i++) {
            bar.selectTab(bar.getTabAt(1));
            idle();
            bar.selectTab(bar.getTabAt(0));
            idle();
        }
        assertTrue(ServiceState.currentFragment instanceof DownloadQueueFragment);
        // Two fragments of these types in total means the switches reuse the pages instead of
        // adding one on each selection.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadQueueFragment || f instanceof HistoryFragment).count());
    }
}
