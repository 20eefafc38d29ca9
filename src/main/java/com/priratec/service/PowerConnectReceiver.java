/*
 * Turns four launcher broadcasts into calls on one shared Callback: an alive check, a main-alive
 * query answered with state 1, and mic on and mic off. Mic broadcasts are passed on only when they
 * change the micOn flag, so a repeated micOn broadcast reaches the callback only once.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerConnectReceiver extends BroadcastReceiver {
    public static String TAG = "[floating]";

    /**
     * Static, so a callback set through any instance is seen by every instance of this receiver.
     */
    private static Callback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("TEST RESULT : " + intent.getAction());
        String action = intent.getAction();
        switch (action) {
            case "com.dasomi_launcher.checkResponse":
                if (mCallback != null) {
                    Log.d(TAG, "BroadCast : com.dasomi_launcher.checkResponse");
                    mCallback.responseAliveToDasomi();
                }
                break;
            case "com.dasomi_launcher.check_main_alive":

                if (mCallback != null) {
                    Log.d(TAG, "BroadCast : com.dasomi_launcher.check_main_alive");
                    mCallback.responseMainAlive(1);
                }
                break;
            case "com.dasomi_launcher.micOn":
                Log.d("q1q1", "마이크 온 리시버 액션 수신 ");
                if (mCallback != null) {
                    Log.d(TAG, " micOn");
                    // Example: the sequence micOn, micOn, micOff gives one micOn() call and one
                    // micOff() call; with no callback set, the flag does not change at all.
                    if(!micOn)
                    {
                        micOn = true;
                        mCallback.micOn();
                    }

                }
                break;
            case "com.dasomi_launcher.micOff":
                Log.d("q1q1", "마이크 오프 리시버 액션 수신 ");
                if (mCallback != null) {
                    Log.d(TAG, " micOff");
                    if(micOn)
                    {
                        micOn = false;
                        mCallback.micOff();
                    }

                }
                break;
            default:
                break;
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Unlike mCallback this is per instance, so a new receiver instance starts with the mic
     * treated as off.
     */
    boolean micOn = false;
    public  interface Callback{
        public void onPowerConnectReceiver();
        public void responseMainAlive(int aliveState);


        public void micOn();
        public void responseAliveToDasomi();

        public void micOff();
    }
}
