/*
 * Turns incoming push messages into a tappable system notification that opens GameMenuActivity.
 * onMessageReceived logs the sender and whichever payload parts are present. Only when a message
 * has both a notification payload and data does it copy the title, body and the data keys type,
 * actionLink and positiveButtonText into an Intent. showNotification then wraps that Intent in a
 * PendingIntent, makes sure channel "1" exists on Android 8+ and posts the notification.
 */
package com.quaratix.spades.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quaratix.spades.GameMenuActivity;
import com.quaratix.spades.online.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private void showNotification(Intent intent, String title, String messageBody) {

        PendingIntent pendingIntent;
        // Android 12 (S) and later require a PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT makes the reused request code 0 carry
        // the extras of the newest message instead of the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The builder below names this channel id before the channel is created, which works
        // because the channel only has to exist by the time notify is called.
        String channelId = "1";
        String channelName = "notification";

        // setWhen(0) sets the timestamp to zero. When expanded, BigPictureStyle shows the
        // featuregraphic image, while the collapsed view shows the title and body.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker(title)

                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(BitmapFactory.decodeResource(getResources(), R.drawable.featuregraphic)));

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O (API 26), and a notification posted on
        // an unknown channel there is not shown. Recreating an existing channel id on each message
        // does not reset the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;

                // Create a new notification channel
                channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }

        }

        if (notificationManager != null) {
            // The fixed id 1 means a new message replaces the notification still shown from the
            // previous one, rather than stacking.
            notificationManager.notify(1, notification);
        }


    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

            // A message that has only a data payload or only a notification payload is logged
            // above but never shown here.
            if (remoteMessage.getData() != null && remoteMessage.getNotification() != null)
            {
                // get returns null for a missing key, so the matching extra is put as null and the
                // receiving activity has to handle that.
                String type = remoteMessage.getData().get("type");

                String body = remoteMessage.getNotification().getBody();

                String title = remoteMessage.getNotification().getTitle();

                String actionLink = remoteMessage.getData().get("actionLink");

                String positiveButtonText = remoteMessage.getData().get("positiveButtonText");


                Intent intent = new Intent(this, GameMenuActivity.class);

                intent.putExtra("type",type);
                intent.putExtra("body",body);
                intent.putExtra("title", title);
                intent.putExtra("actionLink",actionLink);
                intent.putExtra("positiveButtonText",positiveButtonText);


                showNotification(intent,title,body);

            }

    }



}
