/*
 * Starts PowerAndVoiceService each time this alarm broadcast arrives, and reads string settings
 * from the "AVAdinFloating" preferences.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    public  static SharedPreferences PrefData;

    public static String TAG="[floating]";
    @Override
    public void onReceive(Context context, Intent intent) {
        // From Android O a background app must call startForegroundService, and the service then
        // has to call startForeground soon after it starts.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){

            Log.d(TAG, "AlarmReceiver  onReceive !!! ");
            context.startForegroundService(new Intent(context, PowerAndVoiceService.class));
        }else {
            context.startService(new Intent(context, PowerAndVoiceService.class));
        }


    }
    /**
     * Returns "" when the key is absent, and stores the preferences object in the static PrefData.
     */
    public static String getPrefString(String key, Context context)
    {
        PrefData = context.getSharedPreferences("AVAdinFloating", Context.MODE_PRIVATE);
        return PrefData.getString(key, "");

    }
}
