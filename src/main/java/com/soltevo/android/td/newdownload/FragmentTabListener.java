package com.soltevo.android.td.newdownload;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Puts an instance of fragmentClass into the activity's content area when its tab is first
 * selected, and attaches that instance again on later selections.
 */
public class FragmentTabListener implements ActionBar.TabListener {
    private final Activity activity;

    private final String tag;
    private final Class fragmentClass;

    private Fragment fragment;

    public FragmentTabListener(Activity activity, String tag,
                               Class fragmentClass) {

        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction fragmentTransaction) {
        // create and add the fragment and keep a reference to it, or attach the kept one again

        if (fragment == null) {
            fragment = Fragment.instantiate(this.activity, fragmentClass.getName());
            fragmentTransaction.add(android.R.id.content, fragment, tag);
        } else {
            fragmentTransaction.attach(fragment);
        }

        // The shared field is updated before the menu is invalidated, so onPrepareOptionsMenu
        // builds the menu for this fragment. The cast requires currentActivity to be an
        // ActionBarActivity.
        ServiceState.currentFragment = fragment;
        ((ActionBarActivity) ServiceState.currentActivity).invalidateOptionsMenu();


    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction fragmentTransaction) {

        // null until the tab is first selected.
        if (fragment != null) {
            fragmentTransaction.detach(fragment);
        }

    }

}
