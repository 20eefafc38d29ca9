/*
 * Spots spoken keywords in 16 kHz mono 16-bit PCM by feeding audio to a native engine reached
 * through ITLDVoiceTouchJNI and reports each outcome as an Android Message. The constructor checks
 * the mode, then init() sizes the audio buffer and creates the engine handle, which moves the
 * status from NULL to READY. start() resets the engine, opens an AudioRecord and runs two threads:
 * a recorder that queues copies of non-silent reads in a shared synchronized list, and a
 * recognizer that drains the list into insertPcm. Detections, time-outs and errors are posted to
 * mHandler, which sets the status, calls stop() and passes the message to the listener;
 * mWakeUPImpl can push audio into the same queue.
 */
package com.priratec.itldvoicetouch_api;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.priratec.util.LOG;
import com.priratec.util.WakeUPImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ITLDVoiceTouch {
    public final static String TAG = "ITLDVoiceTouch";

    /**
     * Negative result codes delivered in Message.what; any value of 0 or more is a detected
     * keyword id instead.
     */
    public final static int RESULT_TIME_OUT = -1;
    public final static int RESULT_ERROR_AUDIO = -2;
    public final static int RESULT_ERROR_JNI = -3;
    public final static int RESULT_ERROR_ARGUMENT = -4;

    /**
     * Thresholds compared against mVerbose: a message prints while mVerbose is at most its level,
     * so the default 0 prints debug, warning and error logs, and 3 suppresses debug and warning
     * logs.
     */
    public final static int VERBOSE_FROM_LOG = 0;
    public final static int VERBOSE_FROM_INFO = 1;
    public final static int VERBOSE_FROM_WARN = 2;
    public final static int VERBOSE_FROM_ERROR = 3;

    /**
     * Lifecycle: NULL until init() creates the engine, READY when idle, RECOG while threads run,
     * and ERROR_JNI or ERROR_AUDIO after mHandler receives those codes.
     */
    private enum Status {
        NULL, ERROR_JNI, ERROR_AUDIO, READY, RECOG;
    }

    /**
     * Volatile because the worker threads poll it without locking to decide when to exit; writes
     * go through mSyncObj.
     */
    private volatile Status mStatus = Status.NULL;
    private int mMode = 0;
    private int mSensitivity = 0;
    private int mTimeoutFrameN = 0;
    private int mMaxInsertPcmN = 0;
    /**
     * Passed to the native create call together with mTimeoutFrameN and mFlagUseEpd; this class
     * does not otherwise read these values.
     */
    private int mDicMaxWordN = 200;
    private int mFlagUseEpd = 0;
    private int mTimeOutDataN = 0;
    private int mVerbose = 0;
    private int mTimeDataN = 0;
    private int mSleepTimeInMs = 0;

    /**
     * Native engine handle; 0 means no engine exists, and every JNI call in this class passes it
     * back.
     */
    private long hITLDVoiceTouchJni = 0;
    private Thread mRecogThread = null;

    /**
     * Reset to -1 by start() and set from getDetectId when a keyword is found.
     */
    private int mRecogWordId = -1;
    private int mKeywordN = 0;

    // 검출시 debugging 정보를 위해 저장되는 부분
    private int score_detect = 0;
    private int score_anti = 0;
    private int score_base = 0;
    private int diff_anti_detect = 0;
    private int diff_base_detect = 0;
    private int engbackground = 0;
    private int engforeground = 0;
    private int detectduration = 0;

    private AudioRecord mAudioRecord = null;
    private Thread mAudioThread = null;
    private byte[] mAudioBuffer = null;

    // 녹음된 오디오 버퍼를 인식 스레드로 넘기는 리스트
    private List<byte[]> mAudioBufferList = null;

    private int mAudioBufferSize = 0;
    /**
     * Fixed at 16000, so every byte count below assumes 32000 bytes per second of audio.
     */
    private static int mSampleRateInHz = 16000;
    private static int mBestSampleRateInHz = 16000;
    private static final int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
    /**
     * One read covers 40 ms of audio, which sets the buffer size in init() and, halved, the 20 ms
     * sleep between polls.
     */
    private static final int mReadIntervalInMs = 40;
    // 버퍼 리스트의 최대 개수. 가득 차면 쌓인 버퍼를 버린다.
    private static final int mAudioBufferMaxN = 20;

    /**
     * Receives every outcome; what holds a keyword id (0 or more) or one of the RESULT_ constants.
     */
    public interface OnResultListener {
        void onResult(Message msg);
    };

    private OnResultListener mListener = null;
    private int mTextId = 0;

    /**
     * On a mode outside 0 to getModeN()-1, the listener is called synchronously with
     * RESULT_ERROR_ARGUMENT and the status stays NULL, so start() and getKeywordText() later do
     * nothing.
     */
    public ITLDVoiceTouch(int mode, int sensitivity, int timeOutSeconds, OnResultListener l) {
        if (mode < 0 || mode >= ITLDVoiceTouchJNI.getModeN()) {
            LOG.e(TAG, "Invalid argument mode (" + "0 <= mode < "
                    + Integer.toString(ITLDVoiceTouchJNI.getModeN()) + ")");
            if (l != null) {
                Message msg = Message.obtain();
                msg.what = RESULT_ERROR_ARGUMENT;
                l.onResult(msg);
            }
            return;
        }
        mMode = mode;
        mSensitivity = sensitivity;
        // Time-out expressed as a byte count: 10 seconds gives 10 * 16000 * 2 = 320000 bytes; a
        // value of 0 or less disables the time-out because recognition() only checks it when
        // positive.
        mTimeOutDataN = (timeOutSeconds * mSampleRateInHz * 2);	// (1 sample is 2 bytes)

        mListener = l;

        // If engine creation fails, RESULT_ERROR_JNI arrives later through mHandler, not during
        // this constructor.
        init();
        if (mVerbose <= VERBOSE_FROM_LOG) {
            LOG.d(TAG, "Ready");
        }
    }

    /**
     * Same checks and setup as the other constructor, logging through android.util.Log instead of
     * LOG.
     */
    public ITLDVoiceTouch(Context context, int mode, int sensitivity, int timeOutSeconds, OnResultListener l) {
        if (mode < 0 || mode >= ITLDVoiceTouchJNI.getModeN()) {
            Log.e(TAG, "Invalid argument mode (" + "0 <= mode < "
                    + Integer.toString(ITLDVoiceTouchJNI.getModeN()) + ")");
            if (l != null) {
                Message msg = Message.obtain();
                msg.what = RESULT_ERROR_ARGUMENT;
                l.onResult(msg);
            }
            return;
        }
        mMode = mode;
        mSensitivity = sensitivity;
        mTimeOutDataN = (timeOutSeconds * mSampleRateInHz * 2);	// (1 sample is 2 bytes)

        mListener = l;

        init();
        if (mVerbose <= VERBOSE_FROM_LOG) {
            Log.d(TAG, "Ready");
        }
    }

    public void setOnResultListener(OnResultListener l) {
        mListener = l;
    }

    public void setVerbose(int verbose) {
        mVerbose = verbose;
    }

    /**
     * True only when idle with a live engine; false during recognition and after any error.
     */
    public boolean isVoiceTriggerReady() {
        return mStatus == Status.READY;
    }

    public int getKeywordN() {
        return mKeywordN;
    }

    /**
     * Returns null before a successful init, after an engine error, for an id outside the count
     * the engine reports, or when the native side gives no bytes.
     */
    public String getKeywordText(int id) {
        if (mStatus == Status.NULL || mStatus == Status.ERROR_JNI) {
            return null;
        }
        if (id < 0 || id >= ITLDVoiceTouchJNI.getKeywordN(hITLDVoiceTouchJni)) {
            return null;
        }

        String text = null;
        byte[] temp = ITLDVoiceTouchJNI.getKeywordText(hITLDVoiceTouchJni, id);
        if (temp == null) {
            return null;
        }
        try {
            // The engine returns keyword text as bytes in the Korean KSC5601 charset; if that
            // charset is unavailable the exception is printed and null is returned.
            text = new String(temp, "KSC5601");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public void start() {
        Log.d("q1q1", "record start call");
        // Restarting is allowed from READY and also from ERROR_AUDIO, so a caller can retry after
        // a microphone failure.
        if (mStatus == Status.NULL || mStatus == Status.ERROR_JNI
                || mStatus == Status.RECOG) {
            Log.d("q1q1", "record return::"
                            + (mStatus == Status.NULL)
                            + (mStatus == Status.ERROR_JNI)
                            + (mStatus == Status.RECOG)
            );
            return;
        }

        // Status becomes RECOG before the threads exist, because both thread bodies return at once
        // unless they see RECOG.
        synchronized (mSyncObj) {
            mStatus = Status.RECOG;
        }

        // Clears the byte count that drives the time-out so each session measures from zero.
        mTimeDataN = 0;
        mRecogWordId = -1;

        // A reset failure ends the session through the handler, which sets ERROR_JNI and calls
        // stop().
        if (!ITLDVoiceTouchJNI.reset(hITLDVoiceTouchJni)) {
            Log.e(TAG, "ITLDVoiceTouchJNI reset fail");
            mHandler.sendEmptyMessage(RESULT_ERROR_JNI);
            return;
        }

        // AudioRecord 초기화 부분
        try {
            // mAudioBufferSize is at least getMinBufferSize, as init() ensures; one retry follows
            // after a 50 ms pause if construction throws.
            mAudioRecord = new AudioRecord(mAudioSource, mSampleRateInHz,
                    mChannelConfig, mAudioFormat, mAudioBufferSize);
        } catch (Exception e) {
            // 실패하면 잠시 기다린 후 한 번 더 생성해 본다.
            SystemClock.sleep(50);
            try {
                mAudioRecord = new AudioRecord(mAudioSource, mSampleRateInHz,
                        mChannelConfig, mAudioFormat, mAudioBufferSize);
            } catch (Exception ee) {
                Log.e(TAG, e.getMessage());
                mAudioRecord = null;
                mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
                return;
            }
        }

        Log.d("q1q1", "record start");
        // Recorder 스레드 초기화 부분

        mAudioThread = new Thread(new Runnable() {
            public void run() {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                recording();
            }
        });

        // Runs recognition(), the only consumer of the queue during normal capture.
        mRecogThread = new Thread(new Runnable() {
            public void run() {
                recognition();
            }
        });

        // 결과 메시지의 what 이 0 이상이면 검출된 키워드 ID, 음수면 오류 코드이다.
        if (mAudioRecord != null
                && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            // Each failure here posts RESULT_ERROR_AUDIO; the handler then sets ERROR_AUDIO and
            // stop() joins any thread already started and releases the recorder.
            try {
                mAudioRecord.startRecording();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
                return;
            }

            if (mAudioThread != null) {
                try {
                    mAudioThread.start();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
                    return;
                }
            }

            if (mRecogThread != null) {
                try {
                    mRecogThread.start();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
                    return;
                }
            }

            if (mVerbose <= VERBOSE_FROM_LOG) {
                Log.d(TAG, "Recognition start" + " mode:" + mMode
                        + ", sensitivity:" + mSensitivity);
            }
        } else {
            // A recorder that failed to initialize (e.g. the mic is busy) is reported as
            // RESULT_ERROR_AUDIO, like the other recorder failures.
            Log.e("q1q1", "AudioRecord STATE NOT INITIALIZED");
            mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
        }
    }

    /**
     * Safe to call more than once: thread and recorder references are nulled after use, so a
     * second call finds nothing to join or release.
     */
    public void stop() {
        Log.d("q1q1", "mic stop");
        synchronized (mSyncObj) {
            // Only RECOG is reset to READY, so an error status set by mHandler before calling
            // stop() survives.
            if (mStatus == Status.RECOG) {
                mStatus = Status.READY;
            }
        }

        // Joins the recognizer first; both threads leave their loops once the status is no longer
        // RECOG, so the joins return after at most one sleep or read.
        try {
            if (mRecogThread != null) {
                mRecogThread.join();
                mRecogThread = null;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            if (mAudioThread != null) {
                mAudioThread.join();
                mAudioThread = null;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }

        // 파기 부분
        if (mAudioBufferList != null) {
            while (!mAudioBufferList.isEmpty()) {
                mAudioBufferList.remove(0);
            }
        }

        // stop() and release() here throw IllegalStateException on a recorder that never started,
        // which is caught so the reference still clears on the next call path.
        try {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException in stop(): " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception in stop(): " + e.getMessage());
        }

        if (mVerbose <= VERBOSE_FROM_LOG) {
            Log.d(TAG, "Recognition stop");
        }
    }

    /**
     * Tears down in order: stop the session, destroy the native engine, then mark NULL so later
     * calls to start() are ignored.
     */
    public void release() {

        Log.d("q1q1", "release - mStatus::"
                        + (mStatus == Status.RECOG)
        );

        if (mStatus == Status.NULL) {
            return;
        }

        stop();
        // Guards the destroy call because init() may have left the handle at 0 after two failed
        // creates.
        if (hITLDVoiceTouchJni != 0) {
            ITLDVoiceTouchJNI.destroy(hITLDVoiceTouchJni);
        }
        hITLDVoiceTouchJni = 0;

        synchronized (mSyncObj) {
            mStatus = Status.NULL;
        }

        if (mVerbose <= VERBOSE_FROM_LOG) {
            Log.d(TAG, "Release");
        }
    }

    private void init() {
        // 20 ms sleep, half of the 40 ms read interval.
        mSleepTimeInMs = mReadIntervalInMs / 2;

        // mReadIntervalInMs 분량의 16bit PCM 버퍼 크기
        mAudioBufferSize = mSampleRateInHz * 2 * mReadIntervalInMs / 1000;
        // Example: 16000 * 2 * 40 / 1000 = 1280 bytes; if the device minimum is larger, that
        // minimum is used instead.
        int minAudioBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (mAudioBufferSize < minAudioBufferSize) {
            mAudioBufferSize = minAudioBufferSize;
        }

        mAudioBuffer = new byte[mAudioBufferSize];
        // The synchronized wrapper locks on the list itself, which is what pollAudioBuffer()
        // synchronizes on.
        mAudioBufferList = Collections.synchronizedList(new LinkedList<byte[]>());

        // native에 인자를 넘기면서 인식 엔진을 만들어 달라는 부분임.
        hITLDVoiceTouchJni = ITLDVoiceTouchJNI.create(mMode, mSensitivity,
                mTimeoutFrameN, mAudioBufferSize >> 1,
                mDicMaxWordN, mFlagUseEpd);

        // The engine is told the frame size in samples, 1280 >> 1 = 640 in the default case, so
        // each inserted buffer should match one read.
        if (hITLDVoiceTouchJni == 0) {
            // create 함수 호출이 실패할 경우 0을 리턴 한다.
            // 첫 호출이 실패 할 경우 한번 더 호출시켜본다.
            SystemClock.sleep(50);
            hITLDVoiceTouchJni = ITLDVoiceTouchJNI.create(mMode, mSensitivity,
                    mTimeoutFrameN, mAudioBufferSize >> 1,
                    mDicMaxWordN, mFlagUseEpd);
            if (hITLDVoiceTouchJni == 0) {
                Log.e(TAG, "Fail to create ITLDVoiceTouchJni.");
                mHandler.sendEmptyMessage(RESULT_ERROR_JNI);
                return;
            }
        }
        // Cached once here; getKeywordText() asks the engine again instead of using this count.
        mKeywordN = ITLDVoiceTouchJNI.getKeywordN(hITLDVoiceTouchJni);

        synchronized (mSyncObj) {
            mStatus = Status.READY;
        }

        Log.e(TAG, "mAudioBufferSize :\t [" + mAudioBufferSize + "]");
        Log.e(TAG, "mSleepTimeInMs :\t [" + mSleepTimeInMs + "]");
        Log.e(TAG, "hITLDVoiceTouchJni :\t [" + hITLDVoiceTouchJni + "]");
        Log.e(TAG, "mKeywordN :\t [" + mKeywordN + "]");
    }

    /**
     * Producer loop: sleep, read, copy into a fresh array and queue it, until the status leaves
     * RECOG or a read returns an error code.
     */
    private void recording() {
        if (mStatus != Status.RECOG) {
            return;
        }

        while (true) {
            SystemClock.sleep(mSleepTimeInMs);

            if (mStatus != Status.RECOG) {
                break;
            }

            int numOfBytesRead = 0;
            if (mAudioRecord != null) {
                // mAudioBuffer is reused by every read, so only a copy may be queued.
                numOfBytesRead = mAudioRecord.read(mAudioBuffer, 0,
                        mAudioBuffer.length);
            }

            // A zero-length read queues nothing. An error code (negative) ends recognition with
            // RESULT_ERROR_AUDIO.
            if (numOfBytesRead == 0) {
                continue;
            }
            if (numOfBytesRead < 0) {
                mHandler.sendEmptyMessage(RESULT_ERROR_AUDIO);
                break;
            }

            // Below 20 queued buffers the read is kept; at 20 this read is discarded and the
            // backlog is drained.
            if (mAudioBufferList.size() < mAudioBufferMaxN) {
                byte[] temp = new byte[numOfBytesRead];
                System.arraycopy(mAudioBuffer, 0, temp, 0, numOfBytesRead);

                // 전부 0인 버퍼는 버린다.
                int k = 0;
                // Scans for the first nonzero byte; k reaching numOfBytesRead means pure silence,
                // which is not queued.
                for (k = 0; k < numOfBytesRead; k++) {
                    if (temp[k] != 0) {
                        break;
                    }
                }
                if (k != numOfBytesRead) {
                    mAudioBufferList.add(temp);
                }
            } else {
                // 버퍼 리스트가 가득 차면 쌓인 버퍼를 지운다.
                if (mVerbose <= VERBOSE_FROM_WARN) {
                    Log.w(TAG, "ITLDVoiceTouch audio buffer full");
                }
                // Submits one poll task per buffer queued at this moment and waits up to 1000
                // seconds for them, so the queue ends empty apart from buffers added afterwards.
                ExecutorService executorService = Executors.newFixedThreadPool(mAudioBufferMaxN);

                for (int k = 0; k < mAudioBufferList.size(); k++) {
                    executorService.execute(new Thread(new Runnable() {
                        public void run() {
                            // The recognition thread may have taken the head already.
                            pollAudioBuffer();
                        }
                    }));
                }

                executorService.shutdown();
                try {
                    executorService.awaitTermination(1000, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Consumer loop: takes queued buffers in order, feeds each to the engine and stops after one
     * detection, a time-out or an engine error; start() must be called again for another
     * detection.
     */
    private void recognition() {

        Log.d("q1q1", "recognition::"
                        + (mStatus == Status.RECOG)
        );

        if (mStatus != Status.RECOG)
            return;

        // Stays 1 until a result is posted; the loop also ends when stop() or mHandler moves the
        // status off RECOG.
        int bRet = 1; // 0이 되면 인식 루프를 빠져나간다.
        int nNumSamples = 0;
        while (bRet == 1 && mStatus == Status.RECOG) {
            byte[] temp = null;

            if (mAudioBufferList.size() <= 0) {
                SystemClock.sleep(mSleepTimeInMs);	// Audio thread wait
                continue;
            }

            // The size check above can be stale because the audio thread may drain the list, so a
            // null here just means wait and retry.
            temp = pollAudioBuffer();

            if (temp == null) {
                SystemClock.sleep(mSleepTimeInMs);	// Audio thread wait
                continue;
            }
            // Counts bytes, not samples, to match mTimeOutDataN.
            mTimeDataN += temp.length;
            // A trailing odd byte is not counted as a sample; a 1-byte buffer gives 0 samples and
            // is skipped.
            nNumSamples = temp.length >> 1;	// byte -> short

            if (nNumSamples == 0) {
                SystemClock.sleep(mSleepTimeInMs);
                continue;
            }

            // Return values other than the three handled below leave bRet at 1, so the loop
            // continues with the next buffer.
            int ret = ITLDVoiceTouchJNI.insertPcm(hITLDVoiceTouchJni, temp, nNumSamples);
            switch(ret){

                case ITLDVoiceTouchJNI.KEYWORD_DETECTED: // 키워드 검출

                    Message msg = mHandler.obtainMessage();

                    Log.d("q1q1", "ITLDVoiceTouchJNI KEYWORD_DETECTED::"+msg.toString());

                    // Scores are read straight after detection so they describe the detected
                    // keyword; the message is already obtained but is filled in here before
                    // sending.
                    mRecogWordId = ITLDVoiceTouchJNI.getDetectId(hITLDVoiceTouchJni);
                    score_detect = ITLDVoiceTouchJNI.getDetectScore(hITLDVoiceTouchJni);
                    score_anti = ITLDVoiceTouchJNI.getAntiScore(hITLDVoiceTouchJni);
                    score_base = ITLDVoiceTouchJNI.getBaseScore(hITLDVoiceTouchJni);
                    diff_anti_detect = score_anti - score_detect;
                    diff_base_detect = score_base - score_detect;
                    engbackground = ITLDVoiceTouchJNI.getBackgroundEnergy(hITLDVoiceTouchJni);
                    engforeground = ITLDVoiceTouchJNI.getEnergy(hITLDVoiceTouchJni);

                    // Debug text in the order base/anti/detect/background/foreground, sent as
                    // msg.obj alongside the detect and anti scores in arg1 and arg2.
                    String result = "Score = " + score_base + "/" + score_anti + "/" + score_detect + "/" + engbackground + "/" + engforeground;
                    msg.what = mRecogWordId;
                    msg.arg1 = score_detect;
                    msg.arg2 = score_anti;
                    msg.obj = result;

                    mHandler.sendMessage(msg);

                    detectduration = ITLDVoiceTouchJNI.getDetectDuration( hITLDVoiceTouchJni );

                    Log.d(TAG, score_base + "/" + score_anti + "/" + score_detect + "/" + engbackground + "/" + engforeground+ "/" + detectduration);

                    if (mVerbose <= VERBOSE_FROM_LOG) {
                        Log.d(TAG, "Keyword detectedID: " + mRecogWordId);
                    }

                    bRet = 0;
                    break;

                case ITLDVoiceTouchJNI.NO_KEYWORD_YET: // 데이터가 더 필요함

                    score_detect = ITLDVoiceTouchJNI.getDetectScore(hITLDVoiceTouchJni);
                    score_anti = ITLDVoiceTouchJNI.getAntiScore(hITLDVoiceTouchJni);
                    score_base = ITLDVoiceTouchJNI.getBaseScore(hITLDVoiceTouchJni);
                    engbackground = ITLDVoiceTouchJNI.getBackgroundEnergy(hITLDVoiceTouchJni);
                    engforeground = ITLDVoiceTouchJNI.getEnergy(hITLDVoiceTouchJni);
                    detectduration = ITLDVoiceTouchJNI.getDetectDuration( hITLDVoiceTouchJni );

                    // Strictly greater: with 10 s and 1280-byte buffers, 250 buffers reach exactly
                    // 320000 and the 251st (321280) triggers the time-out.
                    if (mTimeOutDataN > 0 && mTimeDataN > mTimeOutDataN) {
                        if (mVerbose <= VERBOSE_FROM_LOG) {
                            Log.d(TAG, "Recognition time out");
                        }
                        mHandler.sendEmptyMessage(RESULT_TIME_OUT);
                        bRet = 0;
                    }
                    break;

                // The handler marks ERROR_JNI, so start() is refused until a new instance is made.
                case ITLDVoiceTouchJNI.ERROR: // 엔진 오류
                    mHandler.sendEmptyMessage(RESULT_ERROR_JNI);
                    Log.e(TAG, "ITLDVoiceTouchJNI insert PCM error");
                    bRet = 0;
                    break;
            }
        }
    }

    // Takes the head of the queue, or null when another thread has emptied it.
    private byte[] pollAudioBuffer() {
        // Check and removal happen under the list's own lock so two consumers cannot remove the
        // same head.
        synchronized (mAudioBufferList) {
            return mAudioBufferList.isEmpty() ? null : mAudioBufferList.remove(0);
        }
    }

    // audio save routine
    private void save() {
        // Writes each queued buffer to a raw PCM file until recognition stops; it takes from the
        // same queue as recognition(), so buffers it writes never reach the engine.
        if (mStatus != Status.RECOG) {
            return;
        }

        // make save directory
        File f = new File("/sdcard/priratec/voicetrigger");
        if (!f.isDirectory()) {
            f.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            // save file open
            fos = new FileOutputStream("sdcard/priratec/voicetrigger/000" + ".pcm");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "save()" + ": " + e.getMessage());
            return;
        }

        // Each write is flushed so the file holds the audio even if the loop ends abruptly.
        while (true) {
            if (mStatus != Status.RECOG) {
                break;
            }

            if (mAudioBufferList.size() <= 0) {
                SystemClock.sleep(mSleepTimeInMs);	// Audio thread wait
                continue;
            }

            byte[] temp = pollAudioBuffer();
            if (temp == null) {
                SystemClock.sleep(mSleepTimeInMs);
                continue;
            }

            // save
            try {
                fos.write(temp, 0, temp.length);
                fos.flush();
            } catch (IOException e) {
                Log.e(TAG, "save()" + ": " + e.getMessage());
            }
        }

        if (mVerbose <= VERBOSE_FROM_LOG) {
            Log.d(TAG, "save()" + ": " + "End");
        }
    }

    /**
     * Defaults to 44100 and, on API 17 or later, uses the device's reported output sample rate
     * when the property is present.
     */
    private static int getBestSampleRate(Context context) {
        int sampleRate = 44100;
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (sampleRateStr != null) {
                sampleRate = Integer.parseInt(sampleRateStr);
            }
        }
        return sampleRate;
    }

    // 결과 및 오류 메시지를 받아 상태를 바꾸고 인식을 멈춘 뒤 리스너로 전달한다.
    private Handler mHandler = new Handler() {
        // Runs on the Looper of the thread that built this instance, so listener callbacks arrive
        // there rather than on the worker threads.
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == RESULT_ERROR_JNI ) {	// engine error
                synchronized(mSyncObj) {
                    mStatus = Status.ERROR_JNI;
                }
            }
            else if( msg.what == RESULT_ERROR_AUDIO ) {	// mic error
                synchronized(mSyncObj) {
                    mStatus = Status.ERROR_AUDIO;
                }
            }
            else if( msg.what != RESULT_ERROR_ARGUMENT ) {	// detection or time-out
                // Keyword ids (0 or more) and RESULT_TIME_OUT both return the instance to READY
                // for another start().
                synchronized(mSyncObj) {
                    mStatus = Status.READY;
                }
            }

            // Called before the listener so threads are joined and the recorder released before
            // the caller sees the result and perhaps calls start() again.
            stop();

            if (mListener != null) {
                mListener.onResult(msg);
            }
        }
    };

    /**
     * Guards status writes; the recording and recognition threads only read mStatus through the
     * volatile field.
     */
    private final Object mSyncObj = new Object();

    /**
     * Lets an external audio source push PCM instead of the AudioRecord thread, using the same
     * 20-buffer limit, silence filter and drain step as recording().
     */
    public WakeUPImpl mWakeUPImpl = new WakeUPImpl()
    {
        @Override
        public int OnAudioDataRead(byte[] buffer, final int off, int len)
        {
            // Data is accepted only while a session is in RECOG, so pushes before start() or after
            // stop() are dropped.
            if (mStatus != Status.RECOG)
                return 0;

            // The first len bytes are staged in the shared mAudioBuffer before the length check,
            // then copied again so the queued array is never reused.
            System.arraycopy(buffer, 0, mAudioBuffer,0, len);
            if (len == 0)
                return 0;

            if (mAudioBufferList.size() < mAudioBufferMaxN) {
                byte[] temp = new byte[len];
                System.arraycopy(mAudioBuffer, 0, temp, 0, len);

                int k = 0;
                for (k = 0; k < len; k++) {
                    if (temp[k] != 0) {
                        break;
                    }
                }
                if (k != len) {
                    mAudioBufferList.add(temp);
                }
            } else {
                if (mVerbose <= VERBOSE_FROM_WARN) {
                    LOG.w(TAG, "ITLDVoiceTouch audio buffer full");
                }
                ExecutorService executorService = Executors.newFixedThreadPool(mAudioBufferMaxN);

                for (int k = 0; k < mAudioBufferList.size(); k++) {
                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The recognition thread may have taken the head already.
                            pollAudioBuffer();
                        }
                    }));
                }

                executorService.shutdown();
                try {
                    executorService.awaitTermination(1000, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Returns 0 on every path, whether the data was queued, dropped as silence or
            // discarded during a drain.
            return 0;
        }
    };
}
