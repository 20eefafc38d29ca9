/*
 * Drives the wake-word path against TestPhone's fake microphone. It covers a WakeupManager fed a
 * loud tone until success, the manager's handling of each negative engine result code, and the
 * bare ITLDVoiceTouch engine with a refused mode, a quiet room and a failing microphone.
 */
package com.priratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Message;

import com.priratec.itldvoicetouch_api.ITLDVoiceTouch;
import com.priratec.service.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WakeupTest {
    /**
     * Copy-on-write, because callbacks can arrive from the engine's threads while the test thread
     * polls the list inside await.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final WakeupManager.WakeupResultListener listener = new WakeupManager.WakeupResultListener() {
        @Override
        public void success() {
            events.add("success");
        }

        @Override
        public void log(String resultStr) {
            events.add(resultStr);
        }
    };

    @Test
    public void keywordFedThroughWakeUpImplReportsSuccessOnceAndReloadRestarts() {
        TestPhone.useMicrophone(TestPhone.SILENCE);
        WakeupManager manager = new WakeupManager(listener, 0);
        manager.startVoiceTrigger();
        // 1280 bytes are 640 16-bit samples, which is 40 ms at the 16 kHz rate that tone assumes.
        byte[] speech = new byte[1280];
        TestPhone.tone(speech, 0, speech.length, TestPhone.SPEECH);

        // The same block is pushed again on each polling step, but only once the manager has a
        // WakeUPImpl to receive it.
        TestPhone.await(() -> {
            WakeUPImpl impl = manager.getWakeUpImpl();
            if (impl != null) {
                impl.OnAudioDataRead(speech, 0, speech.length);
            }
            return events.contains("success");
        });
        assertEquals(Arrays.asList("default", "success"), events);
        // After a recognized keyword the manager holds no WakeUPImpl until reLoadLib builds one
        // for the given hot-word type.
        assertNull(manager.getWakeUpImpl());

        manager.reLoadLib(1);
        assertEquals(1, WakeupManager.mHotWordType);
        assertNotNull(manager.getWakeUpImpl());
        manager.releaseVoiceTrigger();
    }

    @Test
    public void engineErrorCodesGoToLogAndOtherNegativeCodesRebuildTheEngine() throws Exception {
        TestPhone.useMicrophone(TestPhone.SILENCE);
        WakeupManager manager = new WakeupManager(listener, 0);
        // The manager's private engine callback is fetched so that result codes can be injected
        // without a running engine.
        Field field = WakeupManager.class.getDeclaredField("mResultListener");
        field.setAccessible(true);
        ITLDVoiceTouch.OnResultListener engineResult = (ITLDVoiceTouch.OnResultListener) field.get(manager);
        WakeUPImpl before = manager.getWakeUpImpl();

        // Codes -1 to -4 each log one named entry; -5 logs default and replaces the WakeUPImpl,
        // which assertNotSame checks.
        for (int code = -1; code >= -5; code--) {
            Message msg = Message.obtain();
            msg.what = code;
            engineResult.onResult(msg);
        }
        assertEquals(Arrays.asList("RESULT_TIME_OUT", "RESULT_ERROR_AUDIO", "RESULT_ERROR_JNI",
                "RESULT_ERROR_ARGUMENT", "default"), events);
        assertNotSame(before, manager.getWakeUpImpl());
        manager.releaseVoiceTrigger();
    }

    @Test
    public void engineRefusesAnInvalidModeTimesOutWithoutAKeywordAndReportsAMicrophoneError() {
        List<Integer> results = new CopyOnWriteArrayList<>();
        // Mode 2 is refused in the constructor: the argument error arrives before start, and start
        // then leaves isVoiceTriggerReady false.
        ITLDVoiceTouch invalid = new ITLDVoiceTouch(2, 7, 0, msg -> results.add(msg.what));
        assertEquals(Arrays.asList(ITLDVoiceTouch.RESULT_ERROR_ARGUMENT), results);
        invalid.start();
        assertFalse(invalid.isVoiceTriggerReady());

        results.clear();
        TestPhone.useMicrophone(TestPhone.QUIET);
        // In a quiet room with no keyword the only result is a timeout, after which
        // isVoiceTriggerReady is true.
        ITLDVoiceTouch engine = new ITLDVoiceTouch(0, 7, 1, msg -> results.add(msg.what));
        engine.start();
        TestPhone.await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(ITLDVoiceTouch.RESULT_TIME_OUT), results);
        assertTrue(engine.isVoiceTriggerReady());

        results.clear();
        // A source returning AudioRecord.ERROR_DEAD_OBJECT makes the restarted engine report an
        // audio error.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        engine.start();
        TestPhone.await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(ITLDVoiceTouch.RESULT_ERROR_AUDIO), results);
        engine.release();
    }
}
