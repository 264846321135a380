/*
 * Hosts a two-page pager fragment and routes option menus by the page currently shown. Page 0 goes
 * to the pager fragment itself, and page 1 goes to HistoryFragment's static helpers. The fragment
 * is looked up in its container each time instead of through a stored field. On create, the
 * activity stores itself in a static field so that handlers such as MainSpeedHintHandler can reach
 * it. Pressing back goes through a confirmation that pauses downloads before exiting.
 */
package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.lib.DownloadUtils;
import com.soltevo.android.utils.BaseFragment;
import com.soltevo.android.utils.HelpDialogController;

/**
 * Main activity that hosts DownloadPagerFragment. Menus are routed by the pager's current page.
 */
public class AppState extends BaseFragmentActivity {
    /**
     * Holds the most recently created instance; MainSpeedHintHandler shows its toast on this
     * activity.
     */
    public static Activity activity;
    /**
     * Shared handler that shows the speed hint for messages whose message_type is 10; see
     * MainSpeedHintHandler.
     */
    public static Handler messageHandler = new MainSpeedHintHandler();
    DownloadPagerFragment pagerFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so anything the superclass setup triggers already sees
        // this instance.
        activity = this;

        super.onCreate(savedInstanceState);

        setContentView(com.soltevo.android.res2.LayoutIds.activity_main);

        // Add the pager fragment, only on first creation
        if (savedInstanceState == null) {
            // On recreation the fragment manager has already restored the pager fragment, and
            // replacing it here would discard that restored instance and its state.
            addPagerFragment();
        }
    }

    /**
     * addPagerFragment obtains its pager through this method, so a subclass can override it to
     * supply a different pager.
     */
    public DownloadPagerFragment createPagerFragment() {
        return new DownloadPagerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, so the menu matches whichever page is showing
        // after a return.
        supportInvalidateOptionsMenu();
    }

    /**
     * Adds the pager fragment to its container.
     */
    private void addPagerFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        pagerFragment = createPagerFragment();
        ft.replace(com.soltevo.android.res2.ViewIds.sample_content_fragment, pagerFragment);
        ft.commit();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt from scratch on every prepare; without the clear, items from earlier
        // pages would pile up.
        menu.clear();

        // Looked up by container id instead of the pagerFragment field, which is null after
        // recreation because addPagerFragment does not run then.
        Fragment f = getSupportFragmentManager().findFragmentById(com.soltevo.android.res2.ViewIds.sample_content_fragment);
        if (f instanceof DownloadPagerFragment) {
            DownloadPagerFragment h = (DownloadPagerFragment) f;
            // Page 0 delegates entirely to the pager fragment. Page 1 builds the history items
            // plus Settings and the shared items. Anything else, such as a missing viewPager,
            // leaves the menu empty.
            if (h != null && h.viewPager != null && h.viewPager.getCurrentItem() == 0) {
                h.onPrepareOptionsMenu(menu);
            } else if (h != null && h.viewPager != null && h.viewPager.getCurrentItem() == 1) {
                HistoryFragment.buildOptionsMenu(menu);

                MenuItem item = menu.add(0, MenuAction.SETTINGS.ordinal(), 0, "Settings");
                item.setIcon(android.R.drawable.ic_menu_preferences);
                BaseFragment.addMenuItems(menu);

                // Only the history page defers to the superclass result.
                return super.onPrepareOptionsMenu(menu);
            }
        }
        // Returning true keeps the menu displayable even when it is empty.
        return true;
    }

    private void showInstructions() {
        HelpDialogController hc = new HelpDialogController(this,
                new String[]{(DownloadUtils.withSuffix("" + EulaConfig.appTitle + " is a Download Manager based on a Native C Library for improved performance."))},
                new Integer[]{com.soltevo.android.res2.DrawableIds.tdownloader}, 0, false, "Instructions");

        hc.showHelpDialog();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Fragment f = getSupportFragmentManager().findFragmentById(com.soltevo.android.res2.ViewIds.sample_content_fragment);
        // Help is intercepted only when AppConfig.hostHandlesHelp is set; otherwise it goes to the page
        // handler.
        if (AppConfig.hostHandlesHelp && item.getItemId() == MenuAction.HELP.ordinal()) {

            showInstructions();
        } else if (f instanceof DownloadPagerFragment) {
            DownloadPagerFragment h = (DownloadPagerFragment) f;
            // Page 0 goes to the pager fragment. On page 1, HistoryFragment.handleMenuItem gets
            // the item first, and the pager fragment receives it only when that returns false.
            if (h.viewPager.getCurrentItem() == 0) {
                h.onOptionsItemSelected(item);
            } else if (h.viewPager.getCurrentItem() == 1) {

                if (!HistoryFragment.handleMenuItem(item)) {
                    h.onOptionsItemSelected(item);
                }
                // Only the history page returns the superclass result; every other path reports
                // the item as handled.
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Passes the static activity rather than this, which is normally the same instance.
        confirmExit(activity, false);
    }


    public void confirmExit(Activity activity, boolean newVersionUpdate) {
        DownloadUtils dm = new DownloadUtils();
        // The prompt text and both flags are forwarded unchanged to DownloadUtils.confirmExit.
        dm.confirmExit(activity, newVersionUpdate, "Pause downloads and Exit?", false);
    }
}
