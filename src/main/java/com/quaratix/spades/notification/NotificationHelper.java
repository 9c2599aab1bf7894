/*
 * Builds a tap intent back to the caller's own activity class, makes sure the notification channel
 * exists on Android 8 and later, then posts or replaces one notification under a fixed id.
 */
package com.quaratix.spades.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quaratix.spades.online.R;

/**
 * Posts the "game goes on in the background" notification. Tapping it brings the running screen
 * (the context's activity) back to the front.
 */
public class NotificationHelper {

    private static final int NOTIFICATION_ID = 2;

    public static void showNotification(Context context, String title, String text) {
        Intent intent = new Intent(context, context.getClass());
        // REORDER_TO_FRONT raises an existing instance of the screen instead of starting another;
        // SINGLE_TOP covers one that is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require a mutability flag, here IMMUTABLE; UPDATE_CURRENT reuses
        // the request-code-0 slot while refreshing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "1";
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "notification",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id makes each call replace the previous notification rather than add one;
        // setAutoCancel removes it once tapped.
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
