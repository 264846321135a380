/*
 * Sends menu actions to app activities and checks where each one leads. Share starts a chooser
 * around a SEND intent; rate, other apps and uninstall open fixed URIs; other licenses opens a
 * dialog; quit exits with status 0. The other tests check that preparing the menu twice adds no
 * duplicate items. They also check that each new screen or fragment installs a crash handler that
 * wraps the platform handler, not the previous app handler.
 */
package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soltevo.android.config.EulaConfig;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.dd.DDBDirectoryFileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {

    @Test
    public void baseActivityRoutesShareRateOtherAppsLicensesAndExit() {
        final Activity activity = Robolectric.buildActivity(DDBDirectoryFileManagerActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        EulaConfig.appName = "DDM";
        // Both values are static configuration that the share text and the licenses dialog read
        // when the menu item is handled.
        EulaConfig.otherLicensesText = "<b>Apache License 2.0</b>";

        select(activity, MenuAction.SHARE);
        // The started intent is a chooser, and the SEND intent sits in its EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the app name, a colon and newline, the app's store page link, then a
        // trailing newline.
        assertEquals("DDM:\nhttps://play.google.com/store/apps/details?id=com.soltevo.android.dd\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        select(activity, MenuAction.RATE_APP);
        assertEquals(Uri.parse("market://details?id=com.soltevo.android.dd"), shadow.getNextStartedActivity().getData());

        select(activity, MenuAction.OTHER_APPS);
        // Other Apps opens the configured company URL.
        assertEquals(Uri.parse(EulaConfig.companyUrl), shadow.getNextStartedActivity().getData());

        select(activity, MenuAction.OTHER_LICENSES);
        assertEquals("Open Source Licenses", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        assertEquals("exit 0", ExitTrap.exitOf(new Runnable() {
            public void run() {
                // Quit calls System.exit(0); ExitTrap reports it as "exit 0", and the activity has
                // already been told to finish.
                select(activity, MenuAction.QUIT);
            }
        }));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuPreparedAgainHoldsEachItemOnce() {
        Activity activity = Robolectric.buildActivity(DDBDirectoryFileManagerActivity.class).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        int items = menu.size();
        activity.onPrepareOptionsMenu(menu);
        // Preparing the same menu a second time must leave the item count unchanged, so no item is
        // added twice.
        assertEquals(items, menu.size());
    }

    @Test
    public void uninstallFromAnActivityOfAnotherJavaPackageTargetsTheApp() {
        // The activity sits in a different Java package from the app, yet the uninstall URI must
        // name the application package.
        Activity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        select(activity, MenuAction.UNINSTALL);
        assertEquals(Uri.parse("package:com.soltevo.android.dd"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void crashHandlerOfAnEarlierScreenIsReplacedNotWrapped() {
        Robolectric.buildActivity(DDBDirectoryFileManagerActivity.class).setup();
        android.support.v4.app.FragmentActivity host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "a").commitNow();
        host.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "b").commitNow();
        // Each added fragment installs a FragmentExceptionHandler. Its wrapped handler must be the
        // platform one, not the handler installed by the earlier activity or the first fragment.
        assertTrue(isPlatformHandler(((FragmentExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).defaultHandler));
        Robolectric.buildActivity(DDBDirectoryFileManagerActivity.class).setup();
        // A later activity replaces the fragment handler with its own, and that one also wraps the
        // platform handler directly.
        assertTrue(isPlatformHandler(((ActivityExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).defaultHandler));
    }

    /**
     * True for any handler that is neither of the app's two handler types, including null.
     */
    private static boolean isPlatformHandler(Thread.UncaughtExceptionHandler h) {
        return !(h instanceof ActivityExceptionHandler) && !(h instanceof FragmentExceptionHandler);
    }

    /**
     * The item id is the action's ordinal, which is how the activities tell menu actions apart.
     */
    private static void select(Activity activity, MenuAction action) {
        activity.onOptionsItemSelected(new RoboMenuItem(action.ordinal()));
    }
}
