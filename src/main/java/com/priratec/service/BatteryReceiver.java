/*
 * Accepts the broadcasts it is registered for, but onReceive does nothing, so delivery has no
 * effect.
 */
package com.priratec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryReceiver extends BroadcastReceiver {

    public static final String TAG = "[floating]";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
