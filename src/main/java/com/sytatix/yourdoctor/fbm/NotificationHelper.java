/*
 * Posts the app's single push notification and can clear all of its notifications.
 * showNotification builds a tap intent for MainActivity carrying the message data, creates the
 * channel on Android O and later, and posts under a fixed id.
 */
package com.sytatix.yourdoctor.fbm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytatix.yourdoctor.MainActivity;
import com.sytatix.yourdoctor.R;

/**
 * Shows the app's push notices and clears them.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "appointments";
    /**
     * Because the id is fixed, each new notice replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Shows the notice; tapping it opens MainActivity on the appointments tab with the message
     * data.
     */
    public static void showNotification(Context context, String title, String message, String messageData) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key", context.getResources().getString(R.string.appointment_from_fbm));
        intent.putExtra("message_data", messageData);
        // Request code 0 with UPDATE_CURRENT reuses one pending intent and replaces its extras, so
        // a tap delivers the latest message data. IMMUTABLE stops fill-in intents from changing
        // it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from O on. Creating the same id on each notice keeps a single
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getResources().getString(R.string.appointment), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // AutoCancel removes the notice once it is tapped.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notice this app has posted, not only NOTIFICATION_ID.
        manager.cancelAll();
    }
}
