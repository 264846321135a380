/*
 * Starts the app the way a launcher does and prints what is on screen, as the test's console
 * output. launch resolves the MAIN/LAUNCHER activity from the manifest, runs it to resumed and
 * idles the main looper. describe then walks the view tree with the recursive find and texts
 * helpers. It reports the pager titles, the current page's rows, the open dialogs and the latest
 * toast. The start test runs both against the Dropbox stub server, whose folder comes from a
 * system property.
 */
package com.soltevo.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.client2.stub.DropboxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The README's start command: starts the Dropbox stand-in on the folder named by -Dddm.store,
 * sends the manifest's MAIN/LAUNCHER intent, runs the activity to resumed and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    /** Starts the activity that the manifest registers for MAIN/LAUNCHER, as a launcher does. */
    public static Activity launch() throws Exception {
        // Limiting the intent to this app's package keeps launcher activities of other packages
        // out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first resolved activity; if the manifest declares none, get(0) throws.
        String name = found.get(0).activityInfo.name;
        // Setting the explicit component makes the intent handed to the activity carry its own
        // class name, like one from a real launcher.
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Idling runs the dialogs and toasts the activity posted during start-up, so describe sees
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the screen shows: the page titles, the current page's rows, a dialog, the last toast. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getSimpleName() + "\n");
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager != null) {
            out.append("Pages:");
            for (int i = 0; i < pager.getAdapter().getCount(); i++)
                out.append(i == pager.getCurrentItem() ? " [" : " ").append(pager.getAdapter().getPageTitle(i)).append(i == pager.getCurrentItem() ? "]" : "");
            out.append("\n");
            // Looks for the first ListView under the pager child whose index equals the current
            // item. If none is found, no rows are printed.
            ListView list = find(pager.getChildAt(pager.getCurrentItem()), ListView.class);
            // Rows are built through the adapter with no convert view, so every row is listed,
            // including ones not laid out on screen.
            for (int i = 0; list != null && i < list.getCount(); i++)
                out.append("  row: ").append(texts(list.getAdapter().getView(i, null, list))).append("\n");
        }
        // Only dialogs that are still showing are printed; dismissed ones stay in the shadow's
        // list but are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                out.append("Dialog: ").append(texts(dialog.getWindow().getDecorView())).append("\n");
        if (ShadowToast.getTextOfLatestToast() != null)
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        return out.toString();
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, or null
     * when the tree has none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Visible, non-empty, trimmed TextView text is followed by " | "; a ViewGroup concatenates its
     * children in order. A TextView with only spaces gives "". Visibility is checked on the
     * TextView itself, not on its parents.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? text + " | " : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void start() throws Exception {
        // Without -Dddm.store, the folder is "dropbox-store" relative to the working directory.
        DropboxStubServer.start(new File(System.getProperty("ddm.store", "dropbox-store")));
        try {
            System.out.println(describe(launch()));
        } finally {
            // Stopping in finally shuts the server down even when launch or describe throws.
            DropboxStubServer.stop();
        }
    }
}
