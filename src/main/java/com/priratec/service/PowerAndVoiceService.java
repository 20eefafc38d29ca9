/*
 * Runs as a long-lived service that waits for the ITLDVoiceTouch engine to report a trigger, then
 * opens Android speech recognition and acts on the first hypothesis. Help phrases send an SOS
 * request over HTTP and launch an app from a fixed package, launch phrases open that app, and
 * every result ends by rebuilding the engine 2 s later. A floating overlay window shows a
 * microphone animation while listening and otherwise fades and blinks; worker threads route all
 * view changes through the message handler on the main looper. Power connect and disconnect
 * broadcasts are queued as battery events and debounced by a worker thread that either launches
 * the app or broadcasts a close request. Every 30 s a check broadcast goes out, replies are
 * recorded in a small queue, and a queue summing to zero restarts the engine.
 */
package com.priratec.service;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.priratec.dasomi_launcher.R;
import com.priratec.itldvoicetouch_api.ITLDVoiceTouch;
import com.priratec.util.LOG;
import com.priratec.util.LimitedQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PowerAndVoiceService extends Service {
    public static String TAG = "[floating]";
    public static String FLOATING_SERVICE = "floating_service";
    public static String FINISH = "finish_app";
    /**
     * Set when a discovered device's name matches during the current discovery run, and cleared
     * after each ACTION_DISCOVERY_FINISHED once its value has been copied into
     * ConditionControl.isBleFoundAvadin. Being static, it is shared by every instance of the
     * service.
     */
    public static boolean isDetectedAvadin;
    /**
     * These Handler and Runnable pairs drive the two-step fade of the overlay. They are kept in
     * fields so onDestroy can cancel whichever step is still pending.
     */
    private Handler halfTransparentJob;
    private Runnable halfTransparentRunnable;
    private Handler totalTransparentJob;
    private Runnable totalTransparentRunnable;
    /**
     * These three values are passed to every ITLDVoiceTouch constructor call. onCreate sets mMode
     * from the default locale's language: 1 for Korean, 0 for English, and the initial 1 for any
     * other language.
     */
    private int mMode = 1;
    private int mSensitivity = 7;
    private int mTimeOutInSec = 0;
    /**
     * restartGoogleStt rebuilds this before each listening session, and the engine result listener
     * reads it when it calls startListening.
     */
    Intent speechRecognizerIntent;
    /**
     * startMain loads these from the "Save" preferences 10 s after onCreate. requestHelp builds
     * its SOS URL from customCode, PUDDING_SERIALNUM and sosServer.
     */
    public String name;
    public String customCode;
    public String PUDDING_SERIALNUM;
    public String sosServer;
    private LottieAnimationView lottieMic;
    private ImageView profileImageview;
    private LinearLayout menuBox;
    private FrameLayout floattingFrameLayout;
    private RelativeLayout chatbox;
    /**
     * This is the root of the overlay window. It stays null until showFloating inflates it and
     * becomes null again after removeFloating. wm is assigned at the same moment the view is
     * added, so removeFloating can use it whenever the view is non-null.
     */
    View floatingView = null;
    WindowManager wm = null;
    /**
     * The field is static, so one engine reference is shared across service instances. micOn_Self,
     * restartVoiceTrigger and releaseVoiceTrigger each release the current engine before replacing
     * or dropping the reference.
     */
    private static ITLDVoiceTouch mITLDVoiceTouch;
    public PowerConnectReceiver receiver;
    public MainClosedReceiver mainClosedReceiver;
    public SendCommandManager sendCommandManager;
    private SpeechRecognizer speechRecognizer;

    /**
     * runWakeManager reads this after its 5 s wait to decide whether to launch the app. Every
     * speech result clears it, and requestHelp sets it again when it starts.
     */
    boolean runningApp = true;
    public String deviceCode = "Avadin";
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Each scan loop keeps running only while this field still points at its own instance, so
     * assigning a new instance or null ends the old loop. volatile makes that write visible to the
     * worker thread on its next check.
     */
    public volatile ThreadScanFloatingGone mThreadScanFloatingGone;
	public volatile ThreadScanBlueToothDevice mThreadScanBlueToothDevice;

	/**
	 * This flag lets the battery-event thread in runMainAppOrSendMessage return. The thread checks
	 * it only after the queue has stayed empty through one 3 s wait.
	 */
	public boolean bExitQueueThread = false;
    /**
     * The queue holds alive states delivered through responseMainAlive, plus a 0 for each missed
     * reply. checkQueue sums its contents, and only a sum of zero restarts the engine.
     */
    LimitedQueue<Integer> limitedQueue = new LimitedQueue<Integer>(4);

    /**
     * Replaces any engine with a fresh one and starts it. It is reached from the micOn broadcast
     * callback and from checkQueue when every recorded alive state is zero.
     */
    public void micOn_Self(){
        Log.d(TAG,"micOn_() !!!!!!!!!!");
        Log.d("q1q1","mic start ::"+(mITLDVoiceTouch == null));
        if (mITLDVoiceTouch != null) {
            mITLDVoiceTouch.release();
            Log.d("q1q1","mic start :: mITLDVoiceTouch.release()");
        }

        mITLDVoiceTouch = new ITLDVoiceTouch(null, mMode, mSensitivity, mTimeOutInSec, mResultListener);
        mITLDVoiceTouch.start();
    }

    /**
     * Bridges PowerConnectReceiver, which onCreate registers for the five custom actions, to this
     * service's engine, alive-check and shutdown methods.
     */
    public PowerConnectReceiver.Callback callback = new PowerConnectReceiver.Callback() {
        @Override
        public void onPowerConnectReceiver() {
            Log.d(TAG,"PowerConnectReceiver.Callback onPowerConnectReceiver !!!!!!!!!!");
                // Stopping the service runs onDestroy, which schedules the
                // PowerAndVoiceAlarmReceiver broadcast 3 s later and tears down the engine,
                // overlay and receivers.
                stopSelf();
        }

        @Override
        public void micOn() {
            Log.d(TAG,"PowerConnectReceiver.Callback micOn() !!!!!!!!!!");
            Log.d("q1q1","PowerConnectReceiver.Callback mic on");
            micOn_Self();
        }

        @Override
        public void micOff() {
            releaseVoiceTrigger();
        }

        @Override
        public void responseAliveToDasomi() {
            Log.d(TAG,"BroadCast : responseAliveToDasomi");
            sendResponseBroadCast();
        }

        @Override
        public void responseMainAlive(int aliveState) {
                // Cancels the pending 0-mark posted by sendCloseCheckMainBroadCast and records the
                // reported state in its place. removeCallbacks drops every queued post of that
                // runnable and has no effect once the runnable has already run.
                mainHandler.removeCallbacks(runnable);
                limitedQueue.add(aliveState);
        }
    };
    public MainClosedReceiver.Callback callbackMainRunedReceive = new MainClosedReceiver.Callback() {
        @Override
        public void onMainClosedReceiver() {
            Log.d(TAG,"onMainClosedReceiver !!!!!!!!!!");
            // The main-closed broadcast stops and releases the current engine and queues a new one
            // 2 s later through restartVoiceTrigger.
            restartVoiceTrigger();
        }
    };

    /**
     * The handler is created during field initialization, so it binds to the looper of the thread
     * that constructs the service, which for a Service is the main thread. Worker threads send it
     * codes 1 (show overlay), 2 (hide overlay), 3 (show only the microphone animation) and 4 (make
     * everything invisible) so view changes run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            int what = message.what;
            try {
                // Every code is ignored until showFloating has inflated the overlay. Exceptions
                // from view calls are printed rather than rethrown, and the message always counts
                // as handled.
                if (floatingView != null) {
                    if (what == 1) {//visible
                        Log.d(TAG, "handler Floating View VISIBLE !!!");
                        floatingView.setVisibility(View.VISIBLE);
                    } else if (what == 2) {//gone
                        Log.d(TAG, "handler Floating View GONE !!!");
                        floatingView.setVisibility(View.GONE);
                    } else if (what == 3) {//show mic
                        if (floatingView != null) {
                            floatingView.setVisibility(View.VISIBLE);
                        }
                        if (menuBox != null) {
                            menuBox.setVisibility(View.GONE);
                        }
                        if (profileImageview != null) {
                            profileImageview.setVisibility(View.INVISIBLE);
                        }
                        if (lottieMic != null) {
                            lottieMic.setVisibility(View.VISIBLE);
                        }
                        if (chatbox != null) {
                            chatbox.setVisibility(View.INVISIBLE);
                        }

                    } else if (what == 4) {//hide all
                        if (floatingView != null) {
                            floatingView.setVisibility(View.INVISIBLE);
                        }
                        if (menuBox != null) {
                            menuBox.setVisibility(View.GONE);
                        }
                        if (profileImageview != null) {
                            profileImageview.setVisibility(View.INVISIBLE);
                        }
                        if (lottieMic != null) {
                            lottieMic.setVisibility(View.INVISIBLE);
                        }
                        if (chatbox != null) {
                            chatbox.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * This filter is used by registerBatteryReceiver. It matches only connection and disconnection
     * of external power, not changes in charge level.
     */
    private static IntentFilter makePowerIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return intentFilter;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The three error codes and the timeout are only logged and leave the engine as it is. Any
     * other non-negative code is treated as a trigger, and negative codes are logged.
     */
    private ITLDVoiceTouch.OnResultListener mResultListener = new ITLDVoiceTouch.OnResultListener() {
        @Override
        public void onResult(Message msg) {
            switch (msg.what) {
                case ITLDVoiceTouch.RESULT_ERROR_ARGUMENT:
                    Log.d("ITLDVoiceTouch", "ITLDVoiceTouch.RESULT_ERROR_ARGUMENT");
                    break;
                case ITLDVoiceTouch.RESULT_ERROR_JNI:
                    Log.d("ITLDVoiceTouch", "ITLDVoiceTouch.RESULT_ERROR_JNI");
                    break;
                case ITLDVoiceTouch.RESULT_ERROR_AUDIO:
                    Log.d("ITLDVoiceTouch", "ITLDVoiceTouch.RESULT_ERROR_AUDIO");
                    break;
                case ITLDVoiceTouch.RESULT_TIME_OUT:
                    Log.d("ITLDVoiceTouch", "ITLDVoiceTouch.RESULT_TIME_OUT");
                    break;
                default:
                    if (msg.what >= 0) {
                        Log.d(TAG,"ITLDVoiceTouch.OnResultListener msg.what >= 0 !!!!!!!!!!");
                        // On a trigger, the overlay switches to the microphone view through the
                        // handler, a new recognizer replaces the old one, and the wake-up sound is
                        // requested on its own thread. Listening starts half a second after that
                        // request.
                        diplayFloating();
                        restartGoogleStt();
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                Log.d(TAG,"Play sound effect !!!!!!!!!!");
                                runVoiceFile("dasom_wakeup_4",null);
                            }
                        }).start();
                        // The sleep blocks whichever thread delivers this callback for the full
                        // 500 ms.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // restartGoogleStt has just set both the intent and the recognizer, so
                        // listening always uses the fresh pair.
                        speechRecognizer.startListening(speechRecognizerIntent);
                    } else {
                        Log.d(TAG,"ITLDVoiceTouch.OnResultListener msg.what < 0 !!!!!!!!!!");
                    }
                    return;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "PowerAndVoiceService onStartCommand !!!!!!!!!!");
        // Each start request stamps ConditionControl with the current time.
        ConditionControl conditionControl = ConditionControl.getInstance();
        if (conditionControl != null) {
            conditionControl.setrunTimeMillis(System.currentTimeMillis());
        }
        Log.d(TAG, "PowerAndVoiceService onStartCommand conditionControl : " + conditionControl.getrunTimeMillis());
        // START_STICKY asks the system to recreate the service after it is killed for memory,
        // delivering a null intent on that restart.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any other language keeps the field's initial mode of 1.
        if (Locale.getDefault().getLanguage().equals("ko")) {
            mMode = 1;
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            mMode = 0;
        }

        // 오레오 버전 실행을 위한 것.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26
            // On API 26 and up the service is promoted to the foreground. The notification has
            // empty title and text and uses a channel created with importance none.
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_NONE);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build();

            // The id passed to startForeground must be non-zero, and 1 meets that.
            startForeground(1, notification);

        }

        // Four 1s make the first sums at least 4. The engine restart in checkQueue therefore waits
        // until enough missed replies, each counted as 0, have been recorded.
        limitedQueue.add(1);
        limitedQueue.add(1);
        limitedQueue.add(1);
        limitedQueue.add(1);



        // Each receiver gets its callback before it is registered, so no broadcast can reach one
        // without a callback set.
        receiver = new PowerConnectReceiver();
        receiver.setCallback(callback);

        mainClosedReceiver = new MainClosedReceiver();
        mainClosedReceiver.setCallback(callbackMainRunedReceive);

        // PowerConnectReceiver decodes these five actions into the callback methods above; micOff,
        // micOn and the alive checks all arrive this way.
        IntentFilter ruby_send = new IntentFilter();//생성자로 선언
        ruby_send.addAction("com.pkg.perform.Ruby");
        ruby_send.addAction("com.dasomi_launcher.micOff");
        ruby_send.addAction("com.dasomi_launcher.micOn");
        ruby_send.addAction("com.dasomi_launcher.checkResponse");
        ruby_send.addAction("com.dasomi_launcher.check_main_alive");
        registerReceiver(receiver, ruby_send);

        // Registered on the service context, so onDestroy unregisters it on the same context.
        IntentFilter main_close = new IntentFilter("com.pkg.perform.Main");
        registerReceiver(mainClosedReceiver,main_close);

        LOG.d(TAG,"registerBatteryReceiver");
        // Registered on the application context, which is why onDestroy unregisters it through
        // getApplicationContext().
        registerBatteryReceiver();

        // Bluetooth discovery and its receiver start only if an adapter exists and is enabled at
        // creation. Turning Bluetooth on later does not start them from here.
        if (ble_scan_initialize()) {
            startBroadCastReceiver();
        }

        // After 1 s the overlay appears and the home screen is brought forward. After 10 s the
        // stored settings are loaded and the engine is created. The battery-event thread and the
        // 30 s alive-check cycle start right away.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveHideOfApplication();

            }
        }, 1000);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMain();
            }
        }, 10000);
        runMainAppOrSendMessage();
        sendCloseCheckMainBroadCast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Schedules a one-shot RTC_WAKEUP broadcast to PowerAndVoiceAlarmReceiver 3 s from now,
        // which wakes the device if it is asleep.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 3);

        Intent alarmIntent = new Intent(this, PowerAndVoiceAlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, alarmIntent, 0
        );

        AlarmManager alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );

        // Clearing the field makes the blink loop exit the next time it wakes, which can be up to
        // 600 s later.
        if (mThreadScanFloatingGone != null) {
            mThreadScanFloatingGone = null;
        }
        // Cancels the startup posts, the alive-check cycle, the pending 0-mark and any 2 s engine
        // rebuild, since all of them were posted through mainHandler. Posts made through other
        // Handler objects, such as moveApplication's, are not affected.
        mainHandler.removeCallbacksAndMessages(null);

        // These two receivers were registered on the service context; the Bluetooth and battery
        // receivers below were registered on the application context. Each must be unregistered on
        // the context it was registered with.
        unregisterReceiver(receiver);
        unregisterReceiver(mainClosedReceiver);

        if (totalTransparentJob != null) {
            totalTransparentJob.removeCallbacks(totalTransparentRunnable);
        }

        if (halfTransparentJob != null) {
            halfTransparentJob.removeCallbacks(halfTransparentRunnable);
        }

		// Clearing this field makes the discovery loop stop within one 2 s sleep.
		if (mThreadScanBlueToothDevice != null) {
            mThreadScanBlueToothDevice = null;
        }

        // An IllegalArgumentException, which unregisterReceiver raises for a receiver that is not
        // registered, is logged instead of crashing onDestroy.
        try {
            unregisterBleReceiver();
            getApplicationContext().unregisterReceiver(powerConnectionReceiver);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, e.getLocalizedMessage());
        }
        if ( sendCommandManager != null) {
            sendCommandManager.clearCommandQueue();
        }

        // The event thread returns on its next empty-queue pass. The engine and overlay are
        // released last.
        bExitQueueThread = true;
        releaseVoiceTrigger();
        removeFloating();
        stopSelf();
      }

    public void startMain() {
        // Absent keys read as empty strings, except sos_server, which falls back to a built-in
        // default.
        SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE); // Save 라는 이름의 파일에 데이터를 저장할거에요
        name = sharedPreferences.getString("name", ""); // 저장된 데이터를 불러올거에요
        customCode = sharedPreferences.getString("custom_code", ""); // 저장된 데이터를 불러올거에요
        PUDDING_SERIALNUM = sharedPreferences.getString("device_code", ""); // 저장된 데이터를 불러올거에요
        sosServer = sharedPreferences.getString("sos_server", "203.0.113.10");

        // This assigns the static engine field directly and then starts it through
        // startVoiceTrigger.
        mITLDVoiceTouch = new ITLDVoiceTouch(null, mMode, mSensitivity, mTimeOutInSec, mResultListener);
        startVoiceTrigger();
    }

    public void restartGoogleStt() {
        // Builds a free-form recognition intent for the default locale. The previous recognizer is
        // destroyed before a new one is created, so this field holds only one at a time.
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
        }

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {
                // End of speech and errors both hide the overlay and schedule the engine rebuild.
                // onResults does the same at its end, so each session closes the same way.
                Log.d(TAG, "onEndOfSpeech !!!");
                hideFloating();
                restartVoiceTrigger();
            }

            @Override
            public void onError(int error) {
                Log.d(TAG, "onError !!!");
                hideFloating();
                restartVoiceTrigger();
            }

            @Override
            public void onResults(Bundle results) {
                // Only the top hypothesis is matched, using plain substring tests. For example,
                // "please help me" contains "help" and takes the emergency branch, while "start
                // music" takes the launch branch.
                ArrayList<String> mResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                String spokenText = mResult.get(0);
                System.out.println(spokenText);
                Log.d(TAG,"onResults : "+spokenText);


                // The emergency branch is tested first, so text that holds both a help phrase and
                // a launch word, such as "help start", counts as an emergency.
                if (spokenText.contains("도와") || spokenText.equals("도와 줘") || spokenText.equals("도와줘") || spokenText.contains("살려") || spokenText.equals("살려 줘") || spokenText.equals("살려줘") || spokenText.contains("help")) {
                    Log.d(TAG,"Emergency Call !!!!!!!!!!");
                    runningApp = false;
                    // Showing the chat box assumes showFloating has already inflated the overlay.
                    chatbox.setVisibility(View.VISIBLE);
                    // The recognizer is captured in a local variable so that the one destroyed is
                    // this session's, even if restartGoogleStt has replaced the field by the time
                    // requestHelp returns.
                    final SpeechRecognizer recognizer = speechRecognizer;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestHelp();
                            // The recognizer is destroyed on the main thread, which still uses it.
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    recognizer.destroy();
                                }
                            });
                        }
                    }).start();

                    {
                        // The prompt is chosen by locale: Korean gets the Korean file, English
                        // gets the English file, and any other locale gets no prompt.
                        if (Locale.getDefault().getDisplayName().equals(Locale.KOREA.getDisplayName()) || Locale.getDefault().getDisplayName().equals(Locale.KOREAN.getDisplayName())) {
                            runVoiceFile("emergencycall_1_kr",null);
                        }else if(Locale.getDefault().getDisplayName().equals(Locale.ENGLISH.getDisplayName()) || Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())){
                            runVoiceFile("emergencycall_1_en",null);
                        }
                    }

                }else if(spokenText.contains("실행") || spokenText.contains("놀") || spokenText.contains("뭐") || spokenText.contains("심") || spokenText.contains("what") || spokenText.contains("start") || spokenText.contains("who")){
                    // The launch branch destroys the recognizer immediately. The tail below still
                    // calls stopListening on that same object.
                    runningApp = false;
                    speechRecognizer.destroy();
                    {
                        // Only the Korean locale plays a guide prompt before the app is launched.
                        if (Locale.getDefault().getDisplayName().equals(Locale.KOREA.getDisplayName()) || Locale.getDefault().getDisplayName().equals(Locale.KOREAN.getDisplayName())) {
                            // Math.random() returns a value in [0, 1), so the value lies in [1, 6)
                            // and the cast yields 1 to 5. For example, 0.63 gives 0.63 * 5 + 1 =
                            // 4.15, which becomes 4 and plays guide 4.
                            int guideNumber = (int) (Math.random() * 5 + 1);

                            Log.d(TAG,"guideNumber : "+guideNumber);
                            if (guideNumber == 1) {
                                runVoiceFile("wakup_guide_1_kr",null);
                            } else if (guideNumber == 2) {
                                runVoiceFile("wakup_guide_2_kr",null);
                            } else if (guideNumber == 3) {
                                runVoiceFile("wakup_guide_3_kr",null);
                            } else if (guideNumber == 4) {
                                runVoiceFile("wakup_guide_4_kr",null);
                            } else if (guideNumber == 5) {
                                runVoiceFile("wakup_guide_5_kr",null);
                            } else {
                                runVoiceFile("wakup_guide_3_kr",null);
                            }
                        }
                    }
                    // moveApplication hides the overlay and posts the app launch, together with an
                    // engine release, to the main looper.
                    moveApplication();
                }
                // The tail runs after every result, matched or not. Because moveApplication's
                // undelayed post runs before the 2 s rebuild queued here by restartVoiceTrigger,
                // the engine is still rebuilt after the app is launched.
                runningApp = false;
                speechRecognizer.stopListening();
                Log.d(TAG,"onResults None !!");
                hideFloating();
                restartVoiceTrigger();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        });

    }

    private void restartVoiceTrigger() {
        // Unlike micOn_Self, this does not replace the engine at once. The field stays null for 2
        // s, so a trigger cannot fire during that gap.
        Log.d(TAG," restartVoiceTrigger !!! ");
        Log.d("q1q1","restartVoiceTrigger");
        if (mITLDVoiceTouch != null) {
            mITLDVoiceTouch.stop();
            mITLDVoiceTouch.release();
			mITLDVoiceTouch = null;
        }

        // The new engine starts 2 s later on the main looper, which stays free meanwhile.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check keeps an engine created by micOn_Self during the wait from being
                // overwritten.
                if (mITLDVoiceTouch == null) {
                    mITLDVoiceTouch = new ITLDVoiceTouch(null, mMode, mSensitivity, mTimeOutInSec, mResultListener);
                    mITLDVoiceTouch.start();
                }
            }
        }, 2000);
    }

    private void startVoiceTrigger() {
        // Does nothing until startMain, micOn_Self or a rebuild has created an engine.
        if (mITLDVoiceTouch == null) {
            return;
        }
        mITLDVoiceTouch.start();
    }

    private void releaseVoiceTrigger() {
        // Safe to call repeatedly: once the field is null, later calls return immediately.
        if (mITLDVoiceTouch == null) {
            return;
        }

        Log.d("q1q1","releaseVoiceTrigger");
        mITLDVoiceTouch.stop();
        mITLDVoiceTouch.release();
        mITLDVoiceTouch = null;
    }

    /**
     * The fade runs in two steps: the profile image drops to half opacity after 1 s, and the whole
     * overlay is hidden 1 s after that. new Handler() binds to the calling thread's looper.
     */
    private void setHalfTransparentJobs() {
        halfTransparentJob = new Handler();
        halfTransparentRunnable = new Runnable() {
            public void run() {
                if (profileImageview != null) {
                    profileImageview.setAlpha(0.5f);
                }
                setTotalTransparentJobs();
            }
        };
        halfTransparentJob.postDelayed(halfTransparentRunnable, 1000);
    }

    private void setTotalTransparentJobs() {
        totalTransparentJob = new Handler();
        totalTransparentRunnable = new Runnable() {
            public void run() {
                // The blink thread starts only if the overlay still exists when the second step
                // runs.
                if (floatingView != null) {
                    floatingView.setVisibility(View.GONE);
                    startThreadFloatingGone();
                }
            }
        };

        totalTransparentJob.postDelayed(totalTransparentRunnable, 1000);
    }

    /**
     * A new blink thread starts each time the overlay fully fades. Assigning the field tells the
     * previous thread to stop after its current sleep.
     */
    private void startThreadFloatingGone() {
        mThreadScanFloatingGone = new ThreadScanFloatingGone();

        new Thread(mThreadScanFloatingGone).start();
    }

    /**
     * Size 1 shrinks the overlay to 1 by 1 pixel, size 2 restores wrap-content, and any other
     * value changes nothing.
     */
    private void updateSize(int size) {
        if(size==1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height=1;
            params.width=1;
            floatingView.setLayoutParams(params);
        }
        if(size==2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            floatingView.setLayoutParams(params);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for
     * FLOATING_SERVICE get the "message" extra.
     */
    private void sendMessage(String message) {
        Intent intent = new Intent(FLOATING_SERVICE);
        intent.putExtra("message", message);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showFloating() {
        // The overlay is inflated and added only once. Later calls just make it visible again.
        if (floatingView == null) {
            LayoutInflater inflate = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed to inflate, the root's layout attributes are not applied. The
            // window params set below decide its size and position.
            floatingView = inflate.inflate(R.layout.layout_float, null);

            LottieAnimationView animationView = floatingView.findViewById(R.id.mic_lottie_imageview);
            animationView.setAnimation(R.raw.mic_looping);
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
            lottieMic = floatingView.findViewById(R.id.mic_lottie_imageview);
            profileImageview = floatingView.findViewById(R.id.image_profile);
            chatbox = floatingView.findViewById(R.id.chatbox);
            menuBox = floatingView.findViewById(R.id.ll_menu);

            // The finish button removes the overlay before stopping the service. onDestroy's
            // removeFloating then finds the view already null.
            floatingView.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFloating();
                    stopSelf();
                }
            });

            //лаунчер 화면이동
            floatingView.findViewById(R.id.btn_dasomm_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveApplication();
                }
            });

            // A long press on the profile opens the menu, and a plain tap closes it only when it
            // is open.
            profileImageview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    menuBox.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            profileImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuBox.getVisibility() == View.VISIBLE) {
                        menuBox.setVisibility(View.GONE);
                    }
                }
            });

            // The overlay is centred horizontally at the top of the screen, 100 pixels down.
            WindowManager.LayoutParams params = overlayComposeParamWindow( Gravity.CENTER_HORIZONTAL | Gravity.TOP, 100);

            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(floatingView, params);
        } else {
            floatingView.setVisibility(View.VISIBLE);
        }

        // This runs for both a new and a reused overlay, so every call restarts the two-step fade.
        setHalfTransparentJobs();
    }

    private void diplayFloating() {
        // Goes through the handler so callers on any thread trigger the view change on the
        // handler's looper. diplayFloating and hideFloating differ only in the code they send.
        Message message = Message.obtain();
        message.obj = "floating";
        message.what = 3;
        handler.sendMessage(message);
    }

    private void hideFloating() {
        Message message = Message.obtain();
        message.obj = "floating";
        message.what = 4;
        handler.sendMessage(message);
    }

    void requestHelp() {
        // Blocking network call, run from a worker thread by the emergency branch. It sets
        // runningApp before the request starts.
        runningApp = true;
        // For example, customCode "A12" and serial "S9" give "/pudding/call_sos/A12/" followed by
        // deviceCode and "?PUDDING_SERIALNUM=S9" after the server host.
        String url = "http://" + sosServer + "/pudding/call_sos/" + customCode+"/"+deviceCode + "?PUDDING_SERIALNUM=" + PUDDING_SERIALNUM;
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        System.out.println("HUrl : " + url);

        // try-with-resources closes the response. Whether the call succeeds or throws an
        // IOException, the app is launched 3 s later on the main looper.
        try (Response response = okHttpClient.newCall(request).execute()) {
            System.out.println("Reulst : " + response.body().string());

            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveApplication();
                }
            }, 3000);
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveApplication();
                }
            }, 3000);
        }
    }

    private void runWakeManager() {
        // Switches the overlay to the microphone view directly rather than through the handler, so
        // it must be called on the thread that owns the views.
        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
        }
        if (menuBox != null) {
            menuBox.setVisibility(View.GONE);
        }
        if (profileImageview != null) {
            profileImageview.setVisibility(View.INVISIBLE);
        }
        if (lottieMic != null) {
            lottieMic.setVisibility(View.VISIBLE);
        }
        if (chatbox != null) {
            chatbox.setVisibility(View.INVISIBLE);
        }

        // After 5 s the app is launched only if runningApp is still true, that is, if no speech
        // result has cleared it in the meantime.
        Thread delayedMove = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG,"runWakeManager !!!!!!!!!!  : "+String.valueOf(runningApp));
                if (runningApp) {
                    Log.d(TAG,"runWakeManager !!!!!!!!!!  moveApplication");
                    moveApplication();
                }
            }
        };
        delayedMove.start();
    }

    private void stopWakeManager() {
        // Restores the idle look of the overlay: profile image visible, microphone animation
        // hidden.
        if (profileImageview != null) {
            profileImageview.setVisibility(View.VISIBLE);
        }
        if (lottieMic != null) {
            lottieMic.setVisibility(View.INVISIBLE);
        }
    }

    private void removeFloating() {
        if (floatingView != null) {
            // Nulling the view makes the next showFloating inflate and add a new overlay.
            wm.removeView(floatingView);

            floatingView = null;
        }
    }

    private void moveHideOfApplication() {
        // Shows the overlay, then sends the user to the home screen. FLAG_ACTIVITY_NEW_TASK is
        // required to start an activity from a service context.
        showFloating();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * From API 26, apps can only add overlay windows of TYPE_APPLICATION_OVERLAY. Older releases
     * use TYPE_SYSTEM_ERROR.
     */
    private WindowManager.LayoutParams overlayComposeParamWindow(int gravity, int y_axis) {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Not focusable, so key input still goes to the windows underneath. The screen stays on
        // while the overlay is attached, and the window may extend past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = gravity;
        params.y = y_axis;
        return params;
    }

    private void moveApplication() {
        // The overlay is hidden first. The launch, view reset and engine release then run together
        // on the main looper.
        hideFloating();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the target package has a launcher entry, its named activity is started with
                // emergencyMode set to true on every launch. Otherwise its store page opens
                // through a market URI.
                if (getPackageManager().getLaunchIntentForPackage("com.onethefull.avadin") != null) {
                    Intent launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName("com.onethefull.avadin", "com.google.firebase.MessagingUnityPlayerActivity"));
                    launchIntent.putExtra("emergencyMode", true);

                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(launchIntent);
                } else {
                    Intent GotoMarket = new Intent(Intent.ACTION_VIEW);

                    GotoMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GotoMarket.setData(Uri.parse("market://details?id=" + "com.onethefull.avadin"));
                    startActivity(GotoMarket);
                }
                // The engine is released after the launch, so listening stops while the other app
                // is in front until a later rebuild or micOn.
                stopWakeManager();
                releaseVoiceTrigger();
            }
        });
    }

    void runVoiceFile(String filename,Handler handler ) {
        // A handler is passed through when the caller wants to be notified; every call in this
        // service passes null.
        new PlaySoundFile(getApplicationContext(),handler).execute(filename);
    }



    @SuppressLint("RestrictedApi")
    @Override

    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);

        // Fires when the user removes the app's task. It schedules a wake-up broadcast to
        // AlarmReceiver 3 s later.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 3);

        // This shares request code 0 with onDestroy's alarm but targets a different component, so
        // the two PendingIntents stay distinct and neither replaces the other.
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, alarmIntent, 0
        );

        AlarmManager alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );
        Log.d(TAG,"PowerAndVoiceService onTaskRemoved !!! ");
    }


    /**
     * Starts one worker that debounces battery events and acts on the last one only after the
     * queue has stayed empty for 3 s.
     */
    public void runMainAppOrSendMessage() {
        sendCommandManager = new SendCommandManager();
        if (sendCommandManager != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    BatteryEvent commandEvent = null;
                    try {
                        while (true) {
                            while (true) {
                                // While events keep arriving they are drained without sleeping,
                                // and commandEvent ends up holding the newest one.
                                BatteryEvent nextEvent = sendCommandManager.dequeCommandBatteryEvent();
                                if (nextEvent == null) {
                                    // The 3 s wait is the quiet period: an event queued during it
                                    // is picked up by the second dequeue and restarts the drain.
                                    sleep(3000);

                                    nextEvent = sendCommandManager.dequeCommandBatteryEvent();
                                    if (nextEvent == null) {
                                        if (commandEvent != null) {
                                            // For example, a disconnect (0) followed within 3 s by
                                            // a connect (1) leaves only the connect, so the app is
                                            // launched and no close broadcast is sent.
                                            if (commandEvent.mcommand == 0) {
                                                sendCloseMainBroadCast();
                                                Log.d(TAG,"[ChargingEvent] send broadcaset message to finish main app");
                                            } else {
                                                moveApplication();
                                                Log.d(TAG,"[ChargingEvent] startactivity main app");
                                            }
                                            commandEvent = null;
                                        }

                                        // The exit flag is checked only here, so the thread
                                        // returns only after the queue has stayed empty through a
                                        // wait.
                                        if (bExitQueueThread)
                                            return;

                                        sleep(500);
                                        break;
                                    }
                                }
                                // only the latest event is handled once the queue stays empty
                                commandEvent = nextEvent;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            Log.d(TAG,"Error : ConditionControl  Class is null !!! ");
        }
    }
    /**
     * Field initializers run when the service is constructed, before onCreate, so this main-looper
     * handler already exists when onCreate posts to it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted 5 s into each alive-check cycle. If no responseMainAlive cancels it first, it records
     * a 0, meaning no reply was received.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"limitedQueue.add(0)");
            limitedQueue.add(0);
            // 일정시간 이후 실행됨
        }
    };

    private void sendCloseCheckMainBroadCast() {
        // Starting at t0, the 0-mark runs at t0+5 s and the check at t0+30 s. The check then
        // starts the next cycle, with a mark at t0+35 s and a check at t0+60 s. A reply arriving
        // between t0+30 and t0+35 s cancels that mark.
        mainHandler.postDelayed(runnable, 5000);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"Send com.dasomi_launcher.check_main");

                Intent intent = new Intent();
                intent.setAction("com.dasomi_launcher.check_main");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers of packages in
                // the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                getApplication().sendBroadcast(intent);

                // Re-arming before checkQueue keeps the cycle running even if the check restarts
                // the engine. Only removeCallbacksAndMessages in onDestroy ends it.
                sendCloseCheckMainBroadCast();
                checkQueue();

            }
        }, 30000);
    }
    private void checkQueue(){
        Log.d(TAG,"checkQueue");

        // For example, [0, 0, 0, 0] sums to 0 and restarts the engine, while [0, 1, 0, 0] sums to
        // 1 and does not.
        int sum = 0;
        Iterator<Integer> iter = limitedQueue.iterator();
        while(iter.hasNext()) {
            sum+=iter.next();
        }
        Log.d(TAG,"limitedQueue Item : "+sum);
        if(sum==0) {
                Log.d(TAG, "micOn_Self");
                Log.d("q1q1", "checkQueue mic on");
                micOn_Self();
        }
    }

    private void sendCloseMainBroadCast() {
        // Asks the main app to close; sent when the last debounced battery event was a disconnect.
        Intent intent = new Intent();
        intent.setAction("com.dasomi_launcher.main_close");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getApplication().sendBroadcast(intent);
    }

    private void sendResponseBroadCast() {
        // Answers the responseAliveToDasomi callback with an alive broadcast.
        Intent intent = new Intent();
        intent.setAction("com.dasomi_launcher.alive");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getApplication().sendBroadcast(intent);
    }

    private final BatteryReceiver powerConnectionReceiver = new BatteryReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.d(TAG, intent.getAction());
            // On connect, reading the charging state waits 500 ms, presumably because it can lag
            // the power broadcast. A disconnect is queued immediately, with no Bluetooth check.
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                LOG.d(TAG, "isCharging ACTION_POWER_CONNECTED");
                // onReceive of a receiver registered without a handler runs on the main thread, so
                // this handler posts to the main looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void run() {
                        ConditionControl conditionControl = ConditionControl.getInstance();

                        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last
                        // sticky battery intent without subscribing to updates.
                        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);
                        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        // The wireless flag is only logged and shown; it does not change whether
                        // an event is queued.
                        boolean wireLess = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                        Log.d(TAG, "isCharging : " + isCharging + ", wireLess : " + wireLess + ", BleOnOff : " + conditionControl.isBleFoundAvadin);
                        String s = "isCharging : " + isCharging + ", wireLess : " + wireLess + ", BleOnOff : " + conditionControl.isBleFoundAvadin;
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                        if (isCharging) {
                            try {
                                Log.d(TAG, "chargeEvent() , Try to start Dasom");
                                // A connect event is queued only while the last discovery run saw
                                // a device with the expected name.
                                if (conditionControl.isBleFoundAvadin) {
                                    Log.d(TAG, "Dasom is  started .. Ble can find dasom !");
                                    Toast.makeText(context, "Try to start Main App, Cause Ble can find dasom !", Toast.LENGTH_SHORT).show();
                                    if (sendCommandManager != null) {
                                        sendCommandManager.addQueue(new BatteryEvent(1, System.currentTimeMillis()));
                                    }
                                } else {
                                    Log.d(TAG, "Dasom is not started .. Ble can not found dasom !");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Queues command 0, which the event thread turns into the close broadcast if no
                // later event arrives within its quiet period.
                LOG.d(TAG, "ACTION_POWER_DISCONNECTED");
                Toast.makeText(context, "ACTION_POWER_DISCONNECTED", Toast.LENGTH_SHORT).show();

                if (sendCommandManager != null) {
                    sendCommandManager.addQueue(new BatteryEvent(0, System.currentTimeMillis()));
                }
            }
        }
    };

    private void registerBatteryReceiver() {
        LOG.d(TAG, "-------registerBatteryReceiver---receiver");
        // Registered on the application context, so it lives independently of the service context;
        // onDestroy unregisters it there.
        getApplicationContext().registerReceiver(powerConnectionReceiver, makePowerIntentFilter());
    }


    public boolean ble_scan_initialize() {
        // Returns false if the device has no Bluetooth adapter or the adapter is turned off.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            Log.d(TAG, "bluetoothmanager not initalize ! cause bluetoothAdapter is null !! ");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Log.d(TAG, "bluetoothmanager not initalize ! cause bluetoothAdapter.isEnabled() is false ! ");
            return false;
        }

        Log.d(TAG, "bluetoothmanager  initalized successfuly ! ");
        return true;
    }

    public void startBroadCastReceiver() {
        // Besides the platform Bluetooth actions, the filter includes GATT actions broadcast by
        // other code in this app.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.addAction(GattAttribute.ACTION_GATT_CONNECTED);
        intentFilter.addAction(GattAttribute.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(GattAttribute.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(GattAttribute.ACTION_DATA_AVAILABLE);


        // Local codes map each action string to a value for the second switch. ACTION_GATT_RSSI
        // has a code but its action is not in the filter.
        final int ACTION_STATE_CHANGED = 0;
        final int ACTION_CONNECTION_STATE_CHANGED = 1;
        final int ACTION_ACL_CONNECTED = 2;
        final int ACTION_ACL_DISCONNECTED = 3;
        final int ACTION_BOND_STATE_CHANGED = 4;
        final int ACTION_DEVICE_FOUND = 5;
        final int ACTION_DISCOVERY_STARTED = 6;
        final int ACTION_DISCOVERY_FINISHED = 7;
        final int ACTION_PAIRING_REQUEST = 8;

        final int ACTION_GATT_CONNECTED = 9;
        final int ACTION_GATT_DISCONNECTED = 10;
        final int ACTION_GATT_SERVICES_DISCOVERED = 11;
        final int ACTION_DATA_AVAILABLE = 12;
        final int ACTION_GATT_RSSI = 13;


        mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent bluetoothstate) {
                final String action = bluetoothstate.getAction();

                int nType = -1;

                // The extra is present only on device-level actions; the device is dereferenced
                // only in the found case.
                BluetoothDevice device = bluetoothstate.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                switch (action) {

                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        nType = ACTION_STATE_CHANGED;
                        break;
                    case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                        nType = ACTION_CONNECTION_STATE_CHANGED;
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        nType = ACTION_ACL_CONNECTED;
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        nType = ACTION_ACL_DISCONNECTED;
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        nType = ACTION_BOND_STATE_CHANGED;
                        break;
                    case BluetoothDevice.ACTION_FOUND:
                        nType = ACTION_DEVICE_FOUND;
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        nType = ACTION_DISCOVERY_STARTED;
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        nType = ACTION_DISCOVERY_FINISHED;
                        break;
                    case BluetoothDevice.ACTION_PAIRING_REQUEST:
                        nType = ACTION_PAIRING_REQUEST;
                        break;
                    case GattAttribute.ACTION_GATT_CONNECTED:
                        nType = ACTION_GATT_CONNECTED;
                        break;
                    case GattAttribute.ACTION_GATT_DISCONNECTED:
                        nType = ACTION_GATT_DISCONNECTED;
                        break;
                    case GattAttribute.ACTION_GATT_SERVICES_DISCOVERED:
                        nType = ACTION_GATT_SERVICES_DISCOVERED;
                        break;
                    case GattAttribute.ACTION_DATA_AVAILABLE:
                        nType = ACTION_DATA_AVAILABLE;
                        break;
                    case GattAttribute.ACTION_GATT_RSSI:
                        nType = ACTION_GATT_RSSI;
                        break;
                }

                switch (nType) {
                    case ACTION_STATE_CHANGED:
                        int blueState = bluetoothstate.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_TURNING_ON:
                                //여기에 들어오면 사실 리스터를 다시 등록 하는것이 좋은 판단같음
                                break;
                        }
                        break;


                    case ACTION_ACL_CONNECTED:
                        break;

                    case ACTION_ACL_DISCONNECTED:
                        break;

                    case ACTION_BOND_STATE_CHANGED:
                        break;

                    case ACTION_DEVICE_FOUND:
                        // Devices with no name are skipped. A match sets both the shared
                        // ConditionControl flag and the static per-run flag.
                        String name = device.getName();
                        Log.d(TAG, "device name :  " + device.getName() + " ,address : " + device.getAddress() + " ,type : " + device.getType());
                        if (name != null) {

                            if (name != null && (name.contains("AVAdin"))) {
                                Log.d(TAG, "AVAdin is scanned! device name :  " + device.getName() + " ,address : " + device.getAddress() + " ,type : " + device.getType());
                                ConditionControl conditionControl = ConditionControl.getInstance();
                                conditionControl.isBleFoundAvadin = true;
                                isDetectedAvadin = true;
                            }
                        }
                        break;

                    case ACTION_DISCOVERY_STARTED:
                        break;

                    case ACTION_DISCOVERY_FINISHED:
                        Log.d(TAG, "Discovery finished");

                        // Copies the result of the run that just ended into ConditionControl, then
                        // clears isDetectedAvadin for the next run. For example, a run that finds
                        // the device leaves the flag true, and a following run that finds nothing
                        // sets it to false.
                        if (isDetectedAvadin) {
                            ConditionControl conditionControl = ConditionControl.getInstance();

                            conditionControl.isBleFoundAvadin = true;
                            Log.d(TAG, "ACTION_DISCOVERY_FINISHED : isDetectedAvadin : " + isDetectedAvadin);
                        } else {
                            ConditionControl conditionControl = ConditionControl.getInstance();

                            conditionControl.isBleFoundAvadin = false;
                            Log.d(TAG, "ACTION_DISCOVERY_FINISHED : isDetectedAvadin : " + isDetectedAvadin);

                        }

                        isDetectedAvadin = false;
                        break;

                    case ACTION_GATT_CONNECTED:
                        Log.d(TAG, "GattServer Was Connected !!! ");
                        break;
                    case ACTION_GATT_DISCONNECTED:
                        Log.d(TAG, "GattServer  lost");
                        break;
                    case ACTION_GATT_SERVICES_DISCOVERED:

                        break;
                    case ACTION_DATA_AVAILABLE:
                        break;
                }
            }
        };

        getApplicationContext().registerReceiver(mBluetoothStateReceiver, intentFilter);

        // The discovery loop starts only after its receiver is registered, so the first results
        // are not missed.
        mThreadScanBlueToothDevice = new ThreadScanBlueToothDevice();
        new Thread(mThreadScanBlueToothDevice).start();
    }

	private void unregisterBleReceiver() {
        Log.d(TAG, "unregister BLE Receiver");
        // Returns early when Bluetooth was unavailable at creation and this receiver was never
        // registered. Otherwise discovery is also cancelled.
        if (mBluetoothStateReceiver == null) {
            return;
        }
        getApplicationContext().unregisterReceiver(mBluetoothStateReceiver);
        bluetoothAdapter.cancelDiscovery();
    }

    public BroadcastReceiver mBluetoothStateReceiver;

    private class ThreadScanBlueToothDevice implements Runnable {
        public ThreadScanBlueToothDevice() {

        }

        @Override
        public void run() {
            while (true) {
                // onDestroy drops the service's reference, which ends the scan.
                if (Thread.currentThread().isInterrupted() || mThreadScanBlueToothDevice != this) {
                    break;
                }

                // Discovery is requested every 2 s whether or not a previous run is still active.
                bluetoothAdapter.startDiscovery();

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "ThreadScanBlueToothDevice try interrupt success");
        }
    }



    private class ThreadScanFloatingGone implements Runnable {
        public ThreadScanFloatingGone() {

        }

        @Override
        public void run() {
            // Starts by showing the overlay. It then alternates between 3 s visible and 600 * 1000
            // = 600000 ms (10 minutes) hidden, with each change sent to the handler.
            boolean bGone = true;
            while (true) {
                int nWait = 3000;
                // A replaced or cleared instance notices only after its current sleep, so after a
                // hidden phase it may exit up to 10 minutes later.
                if (Thread.currentThread().isInterrupted() || mThreadScanFloatingGone != this) {
                    break;
                }

                if (bGone) {
                    Log.d(TAG, "Floating View VISIBLE !!!");

                    bGone = false;
                    nWait = 3000;

                    // Send Message!
                    Message message = Message.obtain();
                    message.obj = "floating";
                    message.what = 1;
                    handler.sendMessage(message);

                } else {
                    Log.d(TAG, "Floating View GONE !!!");

                    bGone = true;
                    nWait = 600 * 1000;

                    // Send Message!
                    Message message = Message.obtain();
                    message.obj = "floating";
                    message.what = 2;
                    handler.sendMessage(message);

                }

                try {
                    Thread.sleep(nWait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "ThreadScanFloatingGone !!!");
        }


    }

    /**
     * Returns the enclosing service instance for code that holds this binder.
     */
    public class LocalBinder extends Binder {
        // 서비스 객체를 리턴
        public PowerAndVoiceService getService() {
            return PowerAndVoiceService.this;
        }
    }

}
