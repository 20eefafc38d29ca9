/*
 * Covers the small helpers: preference reads before a write, after it and after clear, the prefs
 * readers on the two alarm receivers, and LOG.d writing only while AppConfig.releaseLog is set.
 */
package com.priratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priratec.service.AlarmReceiver;
import com.priratec.service.PowerAndVoiceAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesReadEmptyOrFalseUntilStoredAndClearRemovesAll() {
        assertEquals("", SharedPreferenceHelper.getString(context, "name"));
        assertFalse(SharedPreferenceHelper.getBoolean(context, SharedPreferenceHelper.TERMS_AGREE));
        SharedPreferenceHelper.setString(context, "name", "dasom");
        SharedPreferenceHelper.setBoolean(context, SharedPreferenceHelper.TERMS_AGREE, true);
        assertEquals("dasom", SharedPreferenceHelper.getString(context, "name"));
        assertTrue(SharedPreferenceHelper.getBoolean(context, SharedPreferenceHelper.TERMS_AGREE));
        SharedPreferenceHelper.clear(context);
        assertFalse(SharedPreferenceHelper.getBoolean(context, SharedPreferenceHelper.TERMS_AGREE));

        // Before any write, the receiver's reader returns an empty string. The direct commit to
        // the AVAdinFloating file is then seen through the other receiver's reader, which shows
        // that reader uses that file.
        assertEquals("", AlarmReceiver.getPrefString("floating", context));
        context.getSharedPreferences("AVAdinFloating", Context.MODE_PRIVATE).edit().putString("floating", "on").commit();
        assertEquals("on", PowerAndVoiceAlarmReceiver.getPrefString("floating", context));
    }

    @Test
    public void logWritesOnlyWhileReleaseLogIsOn() {
        // Clearing first keeps log entries from earlier tests out of the count of one.
        ShadowLog.clear();
        logFromHere("dropped");
        AppConfig.releaseLog = true;
        try {
            logFromHere("written");
        } finally {
            AppConfig.releaseLog = false;
        }
        assertEquals(1, ShadowLog.getLogsForTag("helpers").size());
        // The logged message carries a bracketed prefix and two spaces ahead of the given text.
        assertTrue(ShadowLog.getLogsForTag("helpers").get(0).msg.endsWith("]  written"));
    }

    private static void logFromHere(String msg) {
        LOG.d("helpers", msg);
    }
}
