/*
 * Stand-in for the maker's native keyword decoder (libitld_voicetouch_api-jni.so, and the same
 * code as libitld_voicetouch_avadin_api-jni.so), which no registry serves. It is NOT the real
 * decoder and knows no words: it reports a "keyword" once loud, speech-level audio has lasted a
 * short while. Energies, scores and durations are computed from the PCM it is given. Only the
 * native methods of ITLDVoiceTouchJNI that ITLDVoiceTouch calls are here.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MODE_N 2                /* 0 English, 1 Korean */
#define SAMPLE_RATE 16000
#define KEYWORD_MS 300          /* loud audio that makes a detection */
#define SPEECH_RMS 1000         /* speech level at sensitivity 7 */
#define KEYWORD_TEXT "loud speech"

#define FN(name) Java_com_priratec_itldvoicetouch_1api_ITLDVoiceTouchJNI_##name

typedef struct {
    int mode, sensitivity;
    int energy, background;     /* RMS of the last buffer, and the running RMS of quiet ones */
    long loudSamples, loudEnergy;
    int detectId, detectScore, antiScore, baseScore;
} Decoder;

static Decoder *decoder(jlong handle) { return (Decoder *) (intptr_t) handle; }

JNIEXPORT jint JNICALL FN(getModeN)(JNIEnv *env, jclass cls) { return MODE_N; }

JNIEXPORT jlong JNICALL FN(create)(JNIEnv *env, jclass cls, jint mode, jint sensitivity,
        jint timeoutFrameN, jint windowSizePcm, jint dicMaxWordN, jint useEpd) {
    Decoder *d = calloc(1, sizeof(Decoder));
    if (d == NULL) return 0;
    d->mode = mode;
    d->sensitivity = sensitivity;
    d->detectId = -1;
    return (jlong) (intptr_t) d;
}

JNIEXPORT jboolean JNICALL FN(destroy)(JNIEnv *env, jclass cls, jlong handle) {
    if (handle == 0) return JNI_FALSE;
    free(decoder(handle));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(reset)(JNIEnv *env, jclass cls, jlong handle) {
    Decoder *d = decoder(handle);
    if (d == NULL) return JNI_FALSE;
    int mode = d->mode, sensitivity = d->sensitivity;
    memset(d, 0, sizeof(Decoder));
    d->mode = mode;
    d->sensitivity = sensitivity;
    d->detectId = -1;
    return JNI_TRUE;
}

/* 2: keyword detected, 1: more audio needed, 0: engine error (no decoder or no audio). */
JNIEXPORT jint JNICALL FN(insertPcm)(JNIEnv *env, jclass cls, jlong handle, jbyteArray pcm,
        jint sampleN) {
    Decoder *d = decoder(handle);
    if (d == NULL || pcm == NULL || sampleN <= 0
            || (*env)->GetArrayLength(env, pcm) < 2 * sampleN) return 0;
    jbyte *bytes = (*env)->GetByteArrayElements(env, pcm, NULL);
    double sum = 0;
    for (int i = 0; i < sampleN; i++) {
        int16_t sample = (int16_t) ((uint8_t) bytes[2 * i] | (bytes[2 * i + 1] << 8));
        sum += (double) sample * sample;
    }
    (*env)->ReleaseByteArrayElements(env, pcm, bytes, JNI_ABORT);

    d->energy = (int) sqrt(sum / sampleN);
    int threshold = SPEECH_RMS * (15 - d->sensitivity) / 8;
    if (d->energy < threshold) {
        d->background = d->background == 0 ? d->energy : (7 * d->background + d->energy) / 8;
        d->loudSamples = d->loudEnergy = 0;
        return 1;
    }
    d->loudSamples += sampleN;
    d->loudEnergy += (long) d->energy * sampleN;
    d->detectScore = (int) (d->loudEnergy / d->loudSamples);
    d->antiScore = threshold;
    d->baseScore = d->background;
    if (d->loudSamples * 1000 < (long) KEYWORD_MS * SAMPLE_RATE) return 1;
    d->detectId = 0;
    return 2;
}

JNIEXPORT jint JNICALL FN(getEnergy)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->energy : 0;
}

JNIEXPORT jint JNICALL FN(getBackgroundEnergy)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->background : 0;
}

/* Milliseconds of the current loud stretch. */
JNIEXPORT jint JNICALL FN(getDetectDuration)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? (jint) (decoder(handle)->loudSamples * 1000 / SAMPLE_RATE) : 0;
}

JNIEXPORT jint JNICALL FN(getKeywordN)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? 1 : 0;
}

JNIEXPORT jbyteArray JNICALL FN(getKeywordText)(JNIEnv *env, jclass cls, jlong handle, jint id) {
    if (handle == 0 || id != 0) return NULL;
    jbyteArray text = (*env)->NewByteArray(env, strlen(KEYWORD_TEXT));
    (*env)->SetByteArrayRegion(env, text, 0, strlen(KEYWORD_TEXT), (const jbyte *) KEYWORD_TEXT);
    return text;
}

JNIEXPORT jint JNICALL FN(getDetectId)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->detectId : -1;
}

JNIEXPORT jint JNICALL FN(getDetectScore)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->detectScore : 0;
}

JNIEXPORT jint JNICALL FN(getAntiScore)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->antiScore : 0;
}

JNIEXPORT jint JNICALL FN(getBaseScore)(JNIEnv *env, jclass cls, jlong handle) {
    return handle ? decoder(handle)->baseScore : 0;
}
