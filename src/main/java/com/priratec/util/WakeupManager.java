/*
 * Drives one ITLDVoiceTouch hotword engine. The constructor builds it with fixed mode, sensitivity
 * and timeout, startVoiceTrigger starts it, and getWakeUpImpl exposes its WakeUPImpl so audio can
 * be fed in. The engine reports through mResultListener, which passes error and timeout codes to
 * the WakeupResultListener as log strings. Any other code tears the engine down: a negative code
 * rebuilds and restarts it, while a non-negative one reports success and leaves it released.
 * reLoadLib reloads the native library and starts a fresh engine.
 */
package com.priratec.util;

import android.os.Message;

import com.priratec.itldvoicetouch_api.ITLDVoiceTouch;
import com.priratec.itldvoicetouch_api.ITLDVoiceTouchJNI;

public class WakeupManager {

    /**
     * Static, so the latest constructor or reLoadLib call sets it for every instance.
     */
    public static int mHotWordType;
    /**
     * These values are passed unchanged to each new ITLDVoiceTouch; nothing in this class alters
     * them.
     */
    private int mMode = 0;
    private int mSensitivity = 7;
    private int mScoreThreshold = 0;
    private int mTimeOutInSec = 0;
    private WakeupResultListener wakeupResultListener = null;

    private ITLDVoiceTouch mITLDVoiceTouch = null;

    /**
     * The engine calls this with its result code in msg.what; the four named codes only log and
     * keep the engine.
     */
    private ITLDVoiceTouch.OnResultListener mResultListener = new ITLDVoiceTouch.OnResultListener() {
        @Override
        public void onResult(Message msg) {
            switch (msg.what) {
                case ITLDVoiceTouch.RESULT_ERROR_ARGUMENT:
                    LOG.d(TAG, "ITLDVoiceTouch:RESULT_ERROR_ARGUMENT");
                    wakeupResultListener.log("RESULT_ERROR_ARGUMENT");
                    break;

                case ITLDVoiceTouch.RESULT_ERROR_JNI:
                    LOG.d(TAG, "ITLDVoiceTouch:RESULT_ERROR_JNI");
                    wakeupResultListener.log("RESULT_ERROR_JNI");
                    break;

                case ITLDVoiceTouch.RESULT_ERROR_AUDIO:
                    wakeupResultListener.log("RESULT_ERROR_AUDIO");
                    LOG.d(TAG, "ITLDVoiceTouch:RESULT_ERROR_AUDIO");
                    break;

                case ITLDVoiceTouch.RESULT_TIME_OUT:
                    wakeupResultListener.log("RESULT_TIME_OUT");
                    LOG.d(TAG, "ITLDVoiceTouch:RESULT_TIME_OUT");
                    break;

                default:
                    LOG.d(TAG, "ITLDVoiceTouch:default");
                    wakeupResultListener.log("default");
                    // Released first, so after a success mITLDVoiceTouch is null and
                    // startVoiceTrigger does nothing until reLoadLib builds a new engine.
                    releaseVoiceTrigger();
                    if(msg.what < 0)
                    {
                        // A negative code gets a fresh engine with the same settings and listening
                        // restarts.
                        mITLDVoiceTouch = new ITLDVoiceTouch(mMode, mSensitivity, mTimeOutInSec, mResultListener);
                        startVoiceTrigger();
                    }
                    else
                    if (wakeupResultListener != null)
                        wakeupResultListener.success();
                    break;
            }
        }
    };

    private String TAG = "ITLDVoiceTouch";

    /**
     * @param resultListener 콜백 리스너
     * @param hotwordType    hotword 타입
     */
    public WakeupManager(WakeupResultListener resultListener, int hotwordType) {
        LOG.d(TAG, "WakeupManager:A");
        WakeupManager.mHotWordType = hotwordType;
        init(resultListener);
    }

    /**
     * 초기화시 처리
     */
    private void init(WakeupResultListener resultListener) {
        LOG.d(TAG, "init:B");
        mITLDVoiceTouch = new ITLDVoiceTouch(mMode, mSensitivity, mTimeOutInSec, mResultListener);
        LOG.d(TAG, "init:C");
        this.wakeupResultListener = resultListener;
    }

    /**
     * 결과 문자열을 리스너에 로그로 전달
     */
    private void result(String result) {
        if (wakeupResultListener != null)
            wakeupResultListener.log(result);
    }

    /**
     * 음성인식 시작
     */
    public void startVoiceTrigger() {
        // The engine is null after releaseVoiceTrigger, so starting then is a no-op.
        if (mITLDVoiceTouch == null) {
            return;
        }

        mITLDVoiceTouch.start();

    }

    public WakeUPImpl getWakeUpImpl() {
        // Returns null when no engine exists, e.g. after a success or a release.
        if (mITLDVoiceTouch == null) return null;

        return mITLDVoiceTouch.mWakeUPImpl;
    }

    /**
     * 음성인식 중지
     */
    public void releaseVoiceTrigger() {
        LOG.d(TAG, "releaseVoiceTrigger:");
        if (mITLDVoiceTouch == null) {
            return;
        }

        // Stop comes before release, then the reference is dropped so later start or release calls
        // become no-ops.
        mITLDVoiceTouch.stop();
        mITLDVoiceTouch.release();
        mITLDVoiceTouch = null;
    }

    /**
     * @param hotwordType hotword 타입
     */
    public void reLoadLib(int hotwordType) {
        WakeupManager.mHotWordType = hotwordType;

        // The native library is reloaded before the old engine is released and a new one is
        // created.
        ITLDVoiceTouchJNI.load();
        releaseVoiceTrigger();
        mITLDVoiceTouch = new ITLDVoiceTouch(mMode, mSensitivity, mTimeOutInSec, mResultListener);
        startVoiceTrigger();
    }

    /**
     * Wakeup HotWord 콜백 인터페이스
     */
    public interface WakeupResultListener {
        void success();

        void log(String resultStr);
    }
}
