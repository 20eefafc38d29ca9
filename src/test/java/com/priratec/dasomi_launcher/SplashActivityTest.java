/*
 * Drives SplashActivity and the boot path through Robolectric. Each test first sets up the stored
 * flags, grants and installed apps. It then builds the activity, whose setup reaches onResume and
 * so showNextStep, and checks which panel is visible or what was started.
 */
package com.priratec.dasomi_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.priratec.service.PowerAndVoiceService;
import com.priratec.service.TestPhone;
import com.priratec.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootShowsAToastAndOpensTheSplashScreenInANewTask() {
        // The boot receiver is not called directly. Idling the main looper delivers the broadcast,
        // so its toast and the activity it starts can be read afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Avadin Bot is started", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, so the test
        // pins the flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void firstRunShowsTheTermsAndRefusesNextUntilBothAreTicked() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View terms = activity.findViewById(R.id.ll_terms);
        assertEquals(View.VISIBLE, terms.getVisibility());

        // With only one box ticked, Next must show the toast, keep the terms panel and store
        // nothing.
        activity.findViewById(R.id.cb_service).performClick();
        activity.findViewById(R.id.next_button).performClick();
        assertEquals("Please agree to the terms", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertFalse(SharedPreferenceHelper.getBoolean(activity, SharedPreferenceHelper.TERMS_AGREE));

        // cb_all ticks both boxes, so Next now stores the agreement and showNextStep moves on to
        // permissions. The mic row shows there because no grant was given.
        activity.findViewById(R.id.cb_all).performClick();
        activity.findViewById(R.id.next_button).performClick();
        assertTrue(SharedPreferenceHelper.getBoolean(activity, SharedPreferenceHelper.TERMS_AGREE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_permission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_1).getVisibility());
    }

    @Test
    public void returningUserWithEverythingGrantedGoesStraightToTheService() throws Exception {
        // Each of the four checks in showNextStep is met beforehand, so the very first
        // showNextStep takes the final branch.
        SharedPreferenceHelper.setBoolean(app, SharedPreferenceHelper.TERMS_AGREE, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        TestPhone.installMainApp();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(PowerAndVoiceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
