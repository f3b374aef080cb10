/*
 * Builds RemoteMessage objects from Bundles in the delivery format and hands them straight to
 * onMessageReceived. The first test expects notification id 1 with the app name as title, the
 * message body as text, a content intent that opens MainActivity, and a 50 ms vibration. The
 * second expects that a message without notification keys posts nothing.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;
import com.talsaria.carendouf.Utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The host (Firebase's server) delivers messages as Bundles; the test plays that part.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The gcm.n.e flag set to 1, together with gcm.n.body, makes RemoteMessage carry a
     * notification whose body is that text. The other branch carries only a data key.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", "Un nouveau niveau t'attend !");
        } else {
            bundle.putString("news", "1");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationMessagePostsNotificationOneAndVibrates() {
        // Built through Robolectric, so the service's system services are shadows the test can
        // inspect.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(message(true));

        // The service posts under id 1, where the test reads both the notification and its content
        // intent.
        Notification notification = notifications.getNotification(1);
        assertEquals(service.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Un nouveau niveau t'attend !", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The shadow vibrator records the length of the last vibration.
        assertEquals(50L, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message(false));

        // Nothing is posted under id 1 for a data-only message.
        assertNull(shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}
