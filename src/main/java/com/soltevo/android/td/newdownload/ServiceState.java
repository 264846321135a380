/*
 * Activity that shows downloads and history as action-bar tabs, which are added three seconds
 * after creation. Option menus are routed to whichever fragment the tab listener last stored in
 * the static currentFragment. Static fields share the current activity and fragment with tab
 * listeners and handlers. When pendingResume is set before a resume, the download list is flagged
 * for reload and the first tab is reselected.
 */
package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.td.lib.DownloadUtils;

public class ServiceState extends ActionBarActivity {


    private static String appName = "TurboDownloaderPro";
    /**
     * Set to true by checkSpeedTip on a first run.
     */
    static boolean exitFlag = false;

    public static Fragment currentFragment;

    public static Activity currentActivity;
    /**
     * Read and then reset by the next onResume, so it affects a single resume only.
     */
    public static boolean pendingResume;

    // Used to display messages in DialogUtils
    public static Handler handler = new SpeedHintHandler();
    /**
     * Remains false until the delayed task has added both tabs, so that an early resume does not
     * select a tab that is not there yet.
     */
    private boolean tabsAdded ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so tab listeners and handlers can already reach this
        // instance.
        currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Handler h = new Handler(Looper.getMainLooper());
        // The tabs arrive 3000 ms later on the main looper. Until then the action bar has no tabs,
        // and the menus depend on whatever currentFragment holds.
        h.postDelayed(new DelayedStartTask(this), 3000);

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload flag and the tab reset happen only when pendingResume was set and an action
        // bar exists. The flag is cleared afterwards in every case.
        if (pendingResume && this instanceof ActionBarActivity && getSupportActionBar() != null) {

            // Force a reload of the list after resuming.
            DownloadQueueFragment.pendingListRefresh = true;

            if (tabsAdded) {
                ActionBar actionBar = getSupportActionBar();
                // Selecting tab 0 makes its listener record the downloads fragment as
                // currentFragment and rebuild the menu.
                actionBar.setSelectedNavigationItem(0);
            }
        }
        pendingResume = false;
    }

    protected void addTabs() {
        ActionBar a = getSupportActionBar();
        // Tab navigation mode must be set before addTab calls can take effect as visible tabs.
        a.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        a.setDisplayShowTitleEnabled(false);


        // Add 1st Tab
        a.addTab(
                a.newTab().setText("Downloads").setTabListener(
                        new FragmentTabListener(this, "queue",
                                getDownloadsFragmentClass())));


        // Add 2nd Tab


        a.addTab(
                a.newTab().setText("History").setTabListener(
                        new FragmentTabListener(this, "history",
                                getHistoryFragmentClass())));
        // Set only after both tabs exist, which onResume relies on before it selects a tab.
        tabsAdded = true;
    }

    /**
     * Public so that a subclass can supply a different fragment class for either tab.
     */
    public Class getDownloadsFragmentClass() {
        return DownloadQueueFragment.class;
    }

    public Class getHistoryFragmentClass() {
        return HistoryFragment.class;
    }


    @Override
    public void onBackPressed() {
        // Passes the static currentActivity rather than this.
        confirmExit(currentActivity, false);
    }

    public void confirmExit(Activity activity, boolean newVersionUpdate) {
        DownloadUtils dm = new DownloadUtils();
        dm.confirmExit(activity, newVersionUpdate, "Pause downloads and Exit?", false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Cleared on every prepare because the chosen fragment adds its items again each time.
        menu.clear();


        if (currentFragment instanceof DownloadQueueFragment) {
            ((DownloadQueueFragment) currentFragment).onPrepareOptionsMenu(menu);
        } else if (currentFragment instanceof HistoryFragment) {
            ((HistoryFragment) currentFragment).onPrepareOptionsMenu(menu);
        }
        // Returns true so the menu can be shown even when no fragment has been recorded.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (currentFragment instanceof DownloadQueueFragment) {
            ((DownloadQueueFragment) currentFragment).onOptionsItemSelected(item);
        } else if (currentFragment instanceof HistoryFragment) {

            ((HistoryFragment) currentFragment).onOptionsItemSelected(item);
        }

        return true;
    }

    public void checkSpeedTip() {
        // Only a first run sets exitFlag; otherwise the method changes nothing.
        if (EulaConfig.firstRun) {

            exitFlag = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        intent.getExtras();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
