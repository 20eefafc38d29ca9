/*
 * Opens SplashActivity in a new task and shows a short toast for any broadcast it receives; the
 * intent's action is not checked.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.priratec.dasomi_launcher.SplashActivity;

public class BootReceiver extends BroadcastReceiver {
    public  static String TAG="[floating]";
    @Override
    public void onReceive(Context context, Intent intent) {
        startMainActivity(context, intent);

    }
    private void startMainActivity(Context context, Intent intent)
    {
        Intent in = new Intent(context, SplashActivity.class);
        Log.d(TAG, "BootReceiver SplashActivity !!!!!!!!!!");

        Toast.makeText(context, "Avadin Bot is started", Toast.LENGTH_SHORT).show();
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(in);
    }
}
