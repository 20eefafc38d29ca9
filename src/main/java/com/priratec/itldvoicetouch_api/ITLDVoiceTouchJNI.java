/*
 * Loads a native keyword-spotting library and exposes its functions as static native methods. The
 * static initializer tries the default library when the class is first used, and load() then picks
 * between the default and the Avadin library from WakeupManager.mHotWordType. create returns a
 * long handle that every other method except getModeN takes as its first argument, and destroy
 * takes it at the end. The int constants name the error codes and search states.
 */
package com.priratec.itldvoicetouch_api;

import android.util.Log;

import com.priratec.util.LOG;
import com.priratec.util.WakeupManager;

public class ITLDVoiceTouchJNI {
    private static final String TAG = "ITLDVoiceTouchJNI";
    /**
     * System.loadLibrary maps each base name to lib<name>.so, so this one resolves to
     * libitld_voicetouch_api-jni.so.
     */
    private static final String mJniName = "itld_voicetouch_api-jni";
    private static final String mJniAvadinName = "itld_voicetouch_avadin_api-jni";
    // Error codes
    public static final int ERROR = 0;
    public static final int E_SUCCESS = 0;              // Done with no error
    public static final int E_INVALID_ARGUMENT = 1;     // Invalid argument
    public static final int E_INSUFFICIENT_MEMORY = 2;  // Insufficient memory
    public static final int E_INCREASE_MEMORY_ALLOC = 3;// Increase memory allocation
    public static final int E_FILE_NOT_FOUND = 4;       // File not found
    public static final int E_CANNOT_CREATE_FILE = 5;   // Cannot create file
    public static final int E_INVALID_FORMAT = 6;       // Invalid format
    public static final int E_INVALID_VALUE = 7;        // Invalid value
    public static final int E_NOT_SUPPORTED = 8;        // Not Supported
    public static final int E_GENERAL = 9;              // General Error
    public static final int E_UNKNOWN = 10;             // Unknown Error
	
    // Search result
    public static final int NO_KEYWORD_YET = 1;         // Search is in process. No keyword passed to the next state yet.
    public static final int KEYWORD_DETECTED = 2;       // Keyword is detected. Need to reset if doing additional search.
    public static final int TIMEOUT = 3;                // No keyword is detected. Speaker is silent too long.


    static {
        // Both failure types are caught and logged, so class initialization still completes; if no
        // library loaded, each native method throws UnsatisfiedLinkError when it is called.
        try
        {
            System.loadLibrary(mJniName);
        }
        catch (SecurityException e)
        {
            Log.e(TAG,"SecurityException", e);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e(TAG,"UnsatisfiedLinkError", e);
        }
        finally
        {
            Log.d(TAG, "Priratec JNI library lib" + mJniName + ".so is loaded.");
        }
    }

    /**
     * Calling this first runs the static initializer, so the default library is always tried
     * before the one chosen here. With mHotWordType 1 the name becomes
     * itld_voicetouch_avadin_api-jni; any other value keeps the default, and loading an already
     * loaded name again from the same class loader does nothing.
     */
    public static void load(){
        String sName = mJniName;
        // Hot word type 1 uses the Avadin library
        if(WakeupManager.mHotWordType==1) {
            sName = mJniAvadinName;
        }

        LOG.d(TAG, "WakeupManager.mHotWordType : "+WakeupManager.mHotWordType);

        try
        {
            System.loadLibrary(sName);
        }
        catch (SecurityException e)
        {
            // Errors are logged and not rethrown, so the caller cannot tell from the return
            // whether loading worked.
            LOG.e(TAG,"SecurityException" + e);
        }
        catch (UnsatisfiedLinkError e)
        {
            LOG.e(TAG,"UnsatisfiedLinkError" + e);
        }
        finally
        {
            LOG.d(TAG, "Priratec JNI library lib" + sName + ".so is loaded.");
        }
    }




    // JNI interface: native mode
    public native static int getModeN();
    /**
     * Returns the long handle that the methods below take as iDecoderPtr; pass it unchanged and
     * give it to destroy when done. No argument is checked on the Java side, and every value goes
     * straight to the native library.
     */
    public native static long create(int iWindowSizePcm, int iResultTopN, int iKeywordN, int iErrorMode,
                                     int iMmfMode, int iAllocMemorySize);
    public native static boolean destroy(long iDecoderPtr);
    public native static boolean reset(long iDecoderPtr);
    public native static int insertPcm(long iDecoderPtr, byte iPcm[], int iReadSize);
    public native static int getEnergy(long iDecoderPtr);
    public native static int getBackgroundEnergy(long iDecoderPtr);
    public native static int getDetectDuration(long iDecoderPtr);
    public native static int getKeywordN(long iDecoderPtr);
    /**
     * The keyword text comes back as raw bytes, and the character encoding is set on the native
     * side, so the caller has to decode it.
     */
    public native static byte[] getKeywordText(long iDecoderPtr, int iKeywordN);
    public native static int getDetectId(long iDecoderPtr);
    public native static int getDetectScore(long iDecoderPtr);
    public native static int getAntiScore(long iDecoderPtr);
    public native static int getBaseScore(long iDecoderPtr);
    public native static int getTopN(long iDecoderPtr);
    public native static int getPcmWindowSize(long iDecoderPtr);
    public native static int setNoisyEnvironment(long iDecoderPtr, int iEnvironment, int iNoiseLoudnessFactorBase1, int iNoiseLoudnessFactorBase2,
                                                 int iNoiseLoudnessFactor1, int iNoiseLoudnessFactor2, int iMinPredefinedNoiseLoudness);

    /**
     * The penalty is a short, so any int the caller holds must be cast down, and values outside
     * -32768..32767 wrap.
     */
    public native static int setPenaltyScore(long iDecoderPtr, int iKeywordUniqWordId, short iPenaltyScore);
    public native static int setPenaltyScoreUniqWordId(long iDecoderPtr, int iKeywordUniqWordId, short iPenaltyScore);
    public native static int setSearchOptions(long iDecoderPtr, int iBlowup, int iMinEnergyForSearch);

    public native static int setEpdOptions(long iDecoderPtr, int iPauseFrames, int iLongSilence, int iEnergyForPause, int iMarginEnergy, int iMinEnergyForSearch, int iContinue);
    public native static int setEndMarginFrameN(long iDecoderPtr, int iMargin);
    public native static int setSensitivity(long iDecoderPtr, int iSensitivityType);
    public native static int setLoudness(long iDecoderPtr, int iLoudnessType);
    public native static int getErrorCode(long iDecoderPtr);

}
