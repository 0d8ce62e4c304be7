/*
 * Handles each incoming push message by broadcasting its data locally under "pushNotification" and
 * then posting a notification. The data map is turned into JSON text once. That text is reused as
 * the broadcast extra, as the notification's tap payload and as its text when "message" is
 * missing.
 */
package com.sytatix.yourdoctor.fbm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytatix.yourdoctor.R;

import org.json.JSONObject;

/**
 * Receives the app's push messages: tells MainActivity through a local broadcast and shows a
 * notice that opens the appointments.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with no data gives "{}".
        String messageData = new JSONObject(remoteMessage.getData()).toString();

        Intent pushIntent = new Intent("pushNotification");
        pushIntent.putExtra("message_data", messageData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        // A missing "title" falls back to the appointment string.
        NotificationHelper.showNotification(getApplicationContext(),
                title != null ? title : getResources().getString(R.string.appointment),
                message != null ? message : messageData, messageData);
    }
}
