/*
 * Forwards the "com.pkg.perform.Main" broadcast to a registered Callback and ignores all other
 * actions; nothing happens when no callback is set.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainClosedReceiver extends BroadcastReceiver {

    public static String TAG="[floating]";

    /**
     * Static, so setCallback on any instance also applies to receiver instances the system creates
     * itself.
     */
    private static Callback mCallback;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.pkg.perform.Main"))
        {
            Log.d(TAG, " MainRunedReceiver !!! ");
            if (mCallback != null) {
                Log.d(TAG, " MainRunedReceiver  mCallback!=null !!! ");
                mCallback.onMainClosedReceiver();
            }
        }
    }
    public void setCallback(MainClosedReceiver.Callback callback){
        mCallback = callback;
    }

    public  interface Callback{
        public void onMainClosedReceiver();
    }
}
