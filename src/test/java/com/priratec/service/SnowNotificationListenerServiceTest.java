/*
 * Checks that the notification listener service logs a posted and a removed notification.
 * Robolectric creates the service, the test calls both callbacks directly with the same
 * notification, and then it searches the captured log under the tag NotificationListener.
 */
package com.priratec.service;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SnowNotificationListenerServiceTest {

    @Test
    public void postedAndRemovedNotificationsAreLogged() {
        SnowNotificationListenerService listener = Robolectric.buildService(SnowNotificationListenerService.class).create().get();
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "talk")
                .setContentTitle("Hello").build();
        // The package name fills both the pkg and opPkg slots. The id, the null tag and the zero
        // uid, pid, score and post time are not read by any assertion.
        StatusBarNotification posted = new StatusBarNotification("com.example.talk", "com.example.talk", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0);

        listener.onNotificationPosted(posted);
        listener.onNotificationRemoved(posted);

        // Calling toString on the list of captured entries lets a single contains check search
        // every message logged under the tag.
        String logs = ShadowLog.getLogsForTag("NotificationListener").toString();
        assertTrue(logs.contains("PackageName:com.example.talk"));
        assertTrue(logs.contains("onNotificationRemoved()"));
    }
}
