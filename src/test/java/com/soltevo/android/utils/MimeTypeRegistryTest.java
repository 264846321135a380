package com.soltevo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeTypeRegistryTest {

    @Test
    public void readsRawMimetypesAndOpenUsesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before openFile, which the test expects to resolve the type through this
        // registry.
        AppHolder.mimeTypes = new MimeTypeRegistry(activity);

        assertEquals("application/pdf", AppHolder.mimeTypes.getMimeType("pdf", false));
        assertEquals("audio/mpeg", AppHolder.mimeTypes.getMimeType(".MP3", true));
        assertEquals("*/*", AppHolder.mimeTypes.getMimeType("nosuchext", true));

        FileUtils.openFile(activity, "/sdcard/Download/report.pdf");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
    }

    @Test
    public void preferredRegistryFallsBackToAndroidForAnExtensionItLacks() {
        AppHolder.mimeTypes = new MimeTypeRegistry(Robolectric.buildActivity(Activity.class).setup().get());
        // The raw list lacks "ics", so the answer has to come from Android's own mapping.
        assertEquals("text/calendar", AppHolder.mimeTypes.getMimeType("ics", true));
    }
}
