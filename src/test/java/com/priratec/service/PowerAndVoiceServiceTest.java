/*
 * Each test builds PowerAndVoiceService with Robolectric and drives it with broadcasts,
 * speech-recognizer callbacks, overlay clicks and alarms. Time is advanced with TestPhone.idleFor,
 * and TestPhone.await waits for work done on other threads. setUp gives every test a silent
 * microphone, media players that accept any source and a cleared Bluetooth flag, and it records
 * each created player so played can tell which sounds ran. tearDown destroys whatever service is
 * still live.
 */
package com.priratec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.priratec.dasomi_launcher.R;
import com.priratec.itldvoicetouch_api.ITLDVoiceTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PowerAndVoiceServiceTest {
    private static final String MAIN_APP = "com.onethefull.avadin";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because players can be created off the test thread (PlaySoundFile
     * plays from an AsyncTask) while played iterates the list inside await.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private ServiceController<PowerAndVoiceService> controller;
    private PowerAndVoiceService service;

    @Before
    public void setUp() {
        TestPhone.useMicrophone(TestPhone.SILENCE);
        // Every data source reports a 100 ms duration and no preparation delay, so any raw sound
        // plays and completes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The flag is static and is set by some tests, so it is reset to start each test from
        // false.
        ConditionControl.isBleFoundAvadin = false;
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed the service itself and cleared the controller.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildService(PowerAndVoiceService.class);
        // Only onCreate is run; the receivers, timers and overlay checked below all come from it.
        service = controller.create().get();
    }

    /** The latest activity started, forgetting all started so far. */
    private Intent lastStartedActivity() {
        // Peek, then clear, so the next call sees only activities started after this one; returns
        // null if none was started.
        Intent last = shadowOf(app).peekNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    private static boolean opensMainApp(Intent intent) {
        // Counts only a start of the main app's activity that carries emergencyMode=true.
        return intent != null && TestPhone.MAIN_ACTIVITY.equals(intent.getComponent()) && intent.getBooleanExtra("emergencyMode", false);
    }

    /**
     * Counts every broadcast sent through the application with this action, including those the
     * test sends itself.
     */
    private int broadcastsOf(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True if any recorded player was created from any one of the given resources.
     */
    private boolean played(int... resIds) {
        for (ShadowMediaPlayer player : players) {
            for (int resId : resIds) {
                if (player.getSourceResId() == resId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the service, lets the engine start, speaks the wake word and returns the recognizer. */
    private ShadowSpeechRecognizer wake() {
        start();
        // 10 s is the delay after which the first test shows the engine listening.
        TestPhone.idleFor(10000);
        // Speech level is held only until a recognizer exists and has been started, then dropped
        // so the wake word is not heard twice.
        TestPhone.level = TestPhone.SPEECH;
        TestPhone.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent() != null);
        TestPhone.level = TestPhone.SILENCE;
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle heard(String words) {
        Bundle results = new Bundle();
        // A results bundle with the phrase as the only candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return results;
    }

    @Test
    public void startShowsNotificationReceiversOverlayHomeThenEngine() {
        start();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.dasomi_launcher.micOn")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.pkg.perform.Main")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        // The overlay is not there yet: it appears only after 1 s of idling, together with the
        // home-screen start.
        assertNull(service.floatingView);

        TestPhone.idleFor(1000);
        assertNotNull(service.floatingView);
        assertTrue(lastStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // No engine at 1 s; it is listening only at 10 s.
        assertNull(TestPhone.engine());

        TestPhone.idleFor(9000);
        assertTrue(TestPhone.listening());
    }

    @Test
    public void wakeWordShowsMicPlaysSoundAndListensThenOtherWordsHideAndRestart() {
        ShadowSpeechRecognizer recognizer = wake();
        TestPhone.idleFor(0);
        View mic = service.floatingView.findViewById(R.id.mic_lottie_imageview);
        assertEquals(View.VISIBLE, mic.getVisibility());
        TestPhone.await(() -> played(R.raw.dasom_wakeup_4));

        ITLDVoiceTouch woken = TestPhone.engine();
        long begin = System.currentTimeMillis();
        recognizer.triggerOnResults(heard("good morning"));
        // Results must be handled in under 1 s of real time, so the callback does not block the
        // calling thread.
        assertTrue(System.currentTimeMillis() - begin < 1000);
        TestPhone.idleFor(2000);
        assertEquals(View.INVISIBLE, mic.getVisibility());
        // A new engine instance must replace the woken one and go back to listening.
        assertNotSame(woken, TestPhone.engine());
        assertTrue(TestPhone.listening());

        ITLDVoiceTouch restarted = TestPhone.engine();
        // End of speech and a recognizer error each also replace the engine within 2 s.
        recognizer.triggerOnEndOfSpeech();
        TestPhone.idleFor(2000);
        assertNotSame(restarted, TestPhone.engine());
        restarted = TestPhone.engine();
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        TestPhone.idleFor(2000);
        assertNotSame(restarted, TestPhone.engine());
        assertTrue(TestPhone.listening());
    }

    @Test
    public void helpWordsCallTheSosServerPlayTheAlarmAndOpenTheMainApp() throws Exception {
        Locale locale = Locale.getDefault();
        try (MockWebServer server = new MockWebServer()) {
            Locale.setDefault(Locale.KOREA);
            server.enqueue(new MockResponse().setBody("ok"));
            // Port 0 lets the server take any free port, which is then stored as host:port without
            // a scheme in sos_server.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            app.getSharedPreferences("Save", Context.MODE_PRIVATE).edit()
                    .putString("custom_code", "C7").putString("device_code", "S9")
                    .putString("sos_server", "127.0.0.1:" + server.getPort()).commit();
            TestPhone.installMainApp();

            ShadowSpeechRecognizer recognizer = wake();
            // The first phrase must send nothing; only the second, a help phrase, may make the
            // single request counted at the end.
            recognizer.triggerOnResults(heard("도서관 가자"));
            recognizer.triggerOnResults(heard("도와줘"));

            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            // The path is built from custom_code, then the literal Avadin, then device_code as
            // PUDDING_SERIALNUM.
            assertEquals("/pudding/call_sos/C7/Avadin?PUDDING_SERIALNUM=S9", request.getPath());
            assertTrue(played(R.raw.emergencycall_1_kr));
            TestPhone.await(() -> opensMainApp(lastStartedActivity()));
            assertEquals(1, server.getRequestCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void startWordsPlayAGuideAndOpenTheMainApp() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREA);
            TestPhone.installMainApp();

            wake().triggerOnResults(heard("뭐 해"));

            // Passes if any one of the five guide sounds was played.
            TestPhone.await(() -> played(R.raw.wakup_guide_1_kr, R.raw.wakup_guide_2_kr, R.raw.wakup_guide_3_kr,
                    R.raw.wakup_guide_4_kr, R.raw.wakup_guide_5_kr));
            TestPhone.idleFor(0);
            assertTrue(opensMainApp(lastStartedActivity()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void overlayButtonsMenuAndTimers() throws Exception {
        start();
        TestPhone.idleFor(1000);
        View floating = service.floatingView;
        View profile = floating.findViewById(R.id.image_profile);
        View menu = floating.findViewById(R.id.ll_menu);

        // A long click opens the menu and a plain click closes it.
        profile.performLongClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        profile.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        TestPhone.idleFor(1000);
        // After 1 s of idling the profile image is dimmed to half alpha.
        assertEquals(0.5f, profile.getAlpha(), 0.01f);
        TestPhone.idleFor(1000);
        TestPhone.await(() -> floating.getVisibility() == View.VISIBLE);

        floating.findViewById(R.id.btn_dasomm_start).performClick();
        TestPhone.idleFor(0);
        // Without the main app installed, the start button opens the store page instead.
        Intent store = lastStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + MAIN_APP, store.getDataString());

        TestPhone.installMainApp();
        floating.findViewById(R.id.btn_dasomm_start).performClick();
        TestPhone.idleFor(0);
        assertTrue(opensMainApp(lastStartedActivity()));

        // Finish removes the overlay and stops the service.
        floating.findViewById(R.id.btn_finish).performClick();
        assertNull(service.floatingView);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void broadcastsWithTheMainAppAndTheAliveCheck() {
        start();
        app.sendBroadcast(new Intent("com.dasomi_launcher.checkResponse"));
        TestPhone.idleFor(0);
        // A checkResponse broadcast is answered with exactly one alive broadcast.
        assertEquals(1, broadcastsOf("com.dasomi_launcher.alive"));

        // Stands in for the main app: it answers each check_main ping with check_main_alive.
        BroadcastReceiver mainApp = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.sendBroadcast(new Intent("com.dasomi_launcher.check_main_alive"));
            }
        };
        app.registerReceiver(mainApp, new IntentFilter("com.dasomi_launcher.check_main"));
        TestPhone.idleFor(150000);
        // Five pings fall within the 150 s, and after them the queue holds four answered entries,
        // each 1.
        assertEquals(5, broadcastsOf("com.dasomi_launcher.check_main"));
        assertEquals(Arrays.asList(1, 1, 1, 1), service.limitedQueue);
        ITLDVoiceTouch engine = TestPhone.engine();

        app.unregisterReceiver(mainApp);
        // After the fake app stops answering, the engine is still the same at 149 s and replaced
        // at 150 s, pinning the exact moment the missed checks restart it.
        TestPhone.idleFor(149000);
        assertSame(engine, TestPhone.engine());
        TestPhone.idleFor(1000);
        assertNotSame(engine, TestPhone.engine());
        assertTrue(TestPhone.listening());
    }

    @Test
    public void micOnAndMicOffFireOncePerChangeAndMainRestartsTheEngine() {
        start();
        app.sendBroadcast(new Intent("com.dasomi_launcher.micOn"));
        TestPhone.idleFor(0);
        ITLDVoiceTouch engine = TestPhone.engine();
        assertTrue(TestPhone.listening());
        // A second micOn while already listening must not replace the engine.
        app.sendBroadcast(new Intent("com.dasomi_launcher.micOn"));
        TestPhone.idleFor(0);
        assertSame(engine, TestPhone.engine());

        app.sendBroadcast(new Intent("com.dasomi_launcher.micOff"));
        TestPhone.idleFor(0);
        // micOff removes the engine entirely, and the next micOn starts a new one.
        assertNull(TestPhone.engine());
        app.sendBroadcast(new Intent("com.dasomi_launcher.micOn"));
        TestPhone.idleFor(0);
        assertTrue(TestPhone.listening());

        engine = TestPhone.engine();
        // The Main broadcast replaces a running engine within 2 s.
        app.sendBroadcast(new Intent("com.pkg.perform.Main"));
        TestPhone.idleFor(2000);
        assertNotSame(engine, TestPhone.engine());
        assertTrue(TestPhone.listening());
    }

    @Test
    public void chargerOpensTheMainAppOrClosesItActingOnTheLatestEventOnly() throws Exception {
        TestPhone.installMainApp();
        // Both conditions the charger path needs are set: the main app is installed and the
        // Bluetooth flag is true.
        ConditionControl.isBleFoundAvadin = true;
        start();
        TestPhone.idleFor(1000);
        // A sticky battery state reporting charging, which the service can read back when the
        // charger events arrive.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        TestPhone.idleFor(500);
        TestPhone.await(() -> opensMainApp(lastStartedActivity()));

        // Connect and then disconnect within 500 ms: only the disconnect must take effect, with
        // one main_close broadcast and no app opened.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        TestPhone.idleFor(500);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        TestPhone.idleFor(0);
        TestPhone.await(() -> broadcastsOf("com.dasomi_launcher.main_close") == 1);
        // Waits 4 s of real time, so any delayed open has had its chance before the check that
        // none came.
        Thread.sleep(4000);
        TestPhone.idleFor(0);
        assertNull(lastStartedActivity());
    }

    @Test
    public void bluetoothScanSetsAndClearsTheAvadinFlagUntilDestroyed() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        start();
        BluetoothDevice robot = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(robot).setName("AVAdin-01");

        // A found device with the matching name sets the flag.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, robot));
        TestPhone.idleFor(0);
        assertTrue(ConditionControl.isBleFoundAvadin);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestPhone.idleFor(0);
        // The first finished scan keeps the flag; a second one, with no device found in between,
        // clears it.
        assertTrue(ConditionControl.isBleFoundAvadin);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestPhone.idleFor(0);
        assertFalse(ConditionControl.isBleFoundAvadin);

        controller.destroy();
        controller = null;
        // After destroy, 2.5 s of real time is allowed before the check that discovery is no
        // longer running.
        Thread.sleep(2500);
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void destroyedServiceLeavesNothingRunningAndIsRevivedByAnAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        start();
        // The power-connect callback makes the service stop itself.
        service.callback.onPowerConnectReceiver();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        controller = null;
        // Destroy unregisters the receivers and leaves an alarm aimed at
        // PowerAndVoiceAlarmReceiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        PendingIntent revive = shadowOf(alarms).getNextScheduledAlarm().operation;
        TestPhone.idleFor(150000);
        // With the service destroyed, no pings are sent and no engine runs across 150 s.
        assertEquals(0, broadcastsOf("com.dasomi_launcher.check_main"));
        assertNull(TestPhone.engine());
        assertEquals(PowerAndVoiceAlarmReceiver.class.getName(), shadowOf(revive).getSavedIntent().getComponent().getClassName());
        revive.send();
        TestPhone.idleFor(0);
        assertEquals(PowerAndVoiceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        start();
        // Removing the task schedules a separate alarm aimed at AlarmReceiver, which also restarts
        // the service.
        service.onTaskRemoved(new Intent());
        PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(AlarmReceiver.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
        restart.send();
        TestPhone.idleFor(0);
        assertEquals(PowerAndVoiceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
