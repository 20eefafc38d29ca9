/*
 * Each stage is fed by the one before it. The activity is built from the intent the boot receiver
 * started, and the service from the intent that activity started, so the chain matches what the
 * phone would run. The clock is idled between stages: 1 s for the overlay, then a further 9 s for
 * the voice engine, the same timings the service tests check. describe walks the view tree to
 * print what a user would see.
 */
package com.priratec.dasomi_launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratec.service.PowerAndVoiceService;
import com.priratec.service.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start command, not part of the test run: the app on Robolectric as on a phone that
 * has granted the permissions and has the main app. The phone boots, the user agrees to the terms,
 * and what the receiver, the activity and the service show is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        TestPhone.installMainApp();
        // Silent microphone input, so no wake word is heard while the engine runs.
        TestPhone.useMicrophone(TestPhone.SILENCE);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestPhone.idleFor(0);
        System.out.println("boot toast: " + ShadowToast.getTextOfLatestToast());

        // Passing the started intent gives the activity the same extras and flags the receiver
        // set.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("splash screen:" + describe(splash.getWindow().getDecorView()));
        splash.findViewById(R.id.cb_all).performClick();
        splash.findViewById(R.id.next_button).performClick();
        // Agreeing runs showNextStep. With the grants and the main app present, it starts the
        // service and finishes, which finishing=true shows.
        System.out.println("after agreeing:" + describe(splash.getWindow().getDecorView()) + " finishing=" + splash.isFinishing());

        // The activity only recorded the service start, so the service is built here and given its
        // start command with flags 0 and start id 1.
        PowerAndVoiceService service = Robolectric.buildService(PowerAndVoiceService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        System.out.println("service foreground notification: " + (shadowOf(service).getLastForegroundNotification() != null));
        TestPhone.idleFor(1000);
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is taken to be the view most recently added to the window manager.
        System.out.println("overlay:" + describe(windowManager.getViews().get(windowManager.getViews().size() - 1)));
        System.out.println("home screen opened: " + shadowOf(app).peekNextStartedActivity());
        TestPhone.idleFor(9000);
        System.out.println("engine after 10 s: " + (TestPhone.listening() ? "listening for the wake word" : "off"));
    }

    /** The shown views that have an id, with their text or description. */
    private static String describe(View view) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // App resources get ids in the 0x7f package range, so only ids above 0x7f000000, the app's
        // own, are named and framework ids are left out.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            text.append(" [").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                text.append(" \"").append(((TextView) view).getText()).append('"');
            } else if (view.getContentDescription() != null) {
                text.append(" \"").append(view.getContentDescription()).append('"');
            }
            text.append(']');
        }
        // Depth-first: each child's entries are appended in order after its parent's entry.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
