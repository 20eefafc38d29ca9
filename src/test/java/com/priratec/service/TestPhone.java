package com.priratec.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.priratec.itldvoicetouch_api.ITLDVoiceTouch;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone that Robolectric plays for the tests: its microphone (Robolectric's AudioRecord
 * source) hearing silence (all zero), a quiet room or speech (a loud tone), the main app
 * installed, and waits for the engine's threads.
 */
public class TestPhone implements ShadowAudioRecord.AudioRecordSource {
    public static final int SILENCE = 0, QUIET = 100, SPEECH = 8000;
    public static volatile int level = SILENCE;
    public static final ComponentName MAIN_ACTIVITY = new ComponentName("com.onethefull.avadin", "com.google.firebase.MessagingUnityPlayerActivity");

    public static void useMicrophone(int startLevel) {
        level = startLevel;
        ShadowAudioRecord.setSource(new TestPhone());
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        tone(audioData, offsetInBytes, sizeInBytes, level);
        return sizeInBytes;
    }

    /** 16-bit little-endian 440 Hz tone at 16 kHz. */
    public static void tone(byte[] pcm, int offset, int length, int amplitude) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (int) (amplitude * Math.sin(2 * Math.PI * 440 * (i / 2) / 16000.0));
            pcm[offset + i] = (byte) sample;
            pcm[offset + i + 1] = (byte) (sample >> 8);
        }
    }

    /**
     * Runs the main looper, 100 ms of its time a step, until the condition holds, for at most ten
     * seconds of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idleFor(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's tasks due within the next millis of its time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Installs the main app with its launcher activity. */
    public static void installMainApp() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(MAIN_ACTIVITY);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(MAIN_ACTIVITY, launcher);
    }

    /** Whether the service's engine is built and recognizing. */
    public static boolean listening() {
        ITLDVoiceTouch engine = engine();
        return engine != null && !engine.isVoiceTriggerReady();
    }

    /** The service's engine, or null when none is built. */
    public static ITLDVoiceTouch engine() {
        try {
            Field field = PowerAndVoiceService.class.getDeclaredField("mITLDVoiceTouch");
            field.setAccessible(true);
            return (ITLDVoiceTouch) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
