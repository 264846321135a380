/*
 * Opens the settings screen under Robolectric and checks which entries it shows, and that values
 * set through its preferences come back from the SettingsActivity getters the engine reads.
 */
package com.soltevo.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.soltevo.android.ddb.config.DDBSettingsManagerActivity;
import com.soltevo.android.td.core.AppConfig;
import com.soltevo.android.td.core.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void freshPrefs() {
        // Clears the static preference handle and the debug flag so that no state carries over
        // from an earlier test.
        SettingsActivity.sharedPrefs = null;
        AppConfig.debugFeatures = false;
    }

    @After
    public void reset() {
        AppConfig.debugFeatures = false;
    }

    /**
     * Builds a new activity on each call, so a change of AppConfig.debugFeatures shows on the next
     * open.
     */
    private DDBSettingsManagerActivity open() {
        return Robolectric.buildActivity(DDBSettingsManagerActivity.class).setup().get();
    }

    @Test
    public void debugEntriesAppearOnlyWhenPendingUpdateIsSet() {
        DDBSettingsManagerActivity plain = open();
        assertNotNull(plain.findPreference("numChunkPref"));
        // Keep-alive is a debug entry: absent while AppConfig.debugFeatures is false, present once
        // it is set and the screen is opened again.
        assertNull(plain.findPreference("enableKeepAlivePref"));

        AppConfig.debugFeatures = true;
        assertNotNull(open().findPreference("enableKeepAlivePref"));
    }

    @Test
    public void whatTheScreenSavesIsWhatTheEngineReads() {
        DDBSettingsManagerActivity screen = open();
        Context c = RuntimeEnvironment.getApplication();
        // 32768 is the buffer size read before anything is changed on the screen.
        assertEquals(32768, SettingsActivity.getBufferSizeBytes(c));

        ((ListPreference) screen.findPreference("bufferSizeBytesPref")).setValue("65536");
        ((ListPreference) screen.findPreference("connTimeoutIntervalPref")).setValue("10000");
        ((ListPreference) screen.findPreference("enableOkHttpConnectionTypePref")).setValue("2");
        ((CheckBoxPreference) screen.findPreference("enableOkHttpDownloadsPref")).setChecked(false);

        // Each setValue or setChecked above is stored at once, so the getters see the new values
        // without the screen being saved or closed.
        assertEquals(65536, SettingsActivity.getBufferSizeBytes(c));
        assertEquals(10000, SettingsActivity.getConnTimeout(c));
        assertEquals(2, SettingsActivity.getOkHttpConnectionType(c));
        assertFalse(SettingsActivity.isOkHttpDownloadsEnabled(c));
    }
}
