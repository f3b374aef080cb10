/*
 * Turns each FCM message that has a notification part into a system notification that opens
 * MainActivity, plays the default sound and is followed by a short vibration. onMessageReceived
 * stores the vibrator service first and only then calls sendNotification, which relies on that
 * field already being set.
 */
package com.talsaria.carendouf.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Vibrator vibrator;


    /**
     * Called when message is received.
     *
     * @param message RemoteMessage received from FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Fetched on every message, before the payload check, so the field is set before
        // sendNotification uses it.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Data-only messages carry no notification payload
        if (message.getNotification() == null) {
            return;
        }
        sendNotification(message.getNotification().getBody());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody body of the FCM message
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity so the tap returns to it.
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is always the app name and the text is the message body. Auto-cancel removes
        // the notification when tapped, and the green light blinks 300 ms on and 100 ms off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notif_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setLights(Color.GREEN, 300, 100)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is always 1, so a new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());

        // A 50 ms buzz after the notification is posted.
        vibrator.vibrate(50L);
    }
}
