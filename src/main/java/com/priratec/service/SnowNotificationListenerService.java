/*
 * Logs its own lifecycle and every notification that is posted or removed; the system binds this
 * NotificationListenerService only after the user grants notification access. For a posted
 * notification it also reads the title, small icon, text and sub-text extras, but those values are
 * not logged or passed on.
 */
package com.priratec.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class SnowNotificationListenerService extends NotificationListenerService {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("NotificationListener", "[sampleuser] onCreate()");
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("NotificationListener", "[sampleuser] onStartCommand()");
    	return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("NotificationListener", "[sampleuser] onDestroy()");
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.i("NotificationListener", "[sampleuser] onNotificationPosted() - " + sbn.toString());
		Log.i("NotificationListener", "[sampleuser] PackageName:" + sbn.getPackageName());
		Log.i("NotificationListener", "[sampleuser] PostTime:" + sbn.getPostTime());
		
		Bundle extras = sbn.getNotification().extras;
		// getString and getCharSequence return null when an extra is absent, and getInt returns 0,
		// so missing fields do not throw here.
		String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
        extras.getInt(Notification.EXTRA_SMALL_ICON);
        CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);
        CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.i("NotificationListener", "[sampleuser] onNotificationRemoved() - " + sbn.toString());
	}
}
