/*
 * Starts PowerAndVoiceService when its alarm broadcast arrives, and offers a lookup of string
 * settings stored in the "AVAdinFloating" preferences.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PowerAndVoiceAlarmReceiver extends BroadcastReceiver {

    public  static SharedPreferences PrefData;

    public static String TAG="[floating]";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Android O and later restrict plain service starts from the background, so the foreground
        // variant is used, and the service must then call startForeground promptly.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){

            Log.d(TAG, "PowerAndVoiceAlarmReceiver  onReceive !!! ");
            context.startForegroundService(new Intent(context, PowerAndVoiceService.class));
        }else {
            context.startService(new Intent(context, PowerAndVoiceService.class));
        }


    }
    /**
     * A missing key yields "", and each call replaces the static PrefData with the preferences it
     * opened.
     */
    public static String getPrefString(String key, Context context)
    {
        PrefData = context.getSharedPreferences("AVAdinFloating", Context.MODE_PRIVATE);
        return PrefData.getString(key, "");

    }
}
