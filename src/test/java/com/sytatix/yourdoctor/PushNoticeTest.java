/*
 * Tests push handling end to end. A data map is handed to MessagingService, the resulting
 * notification is read back from the shadow NotificationManager, and its tap intent is replayed
 * into a new MainActivity. The launch, shown, str and tab helpers come from MainScreenTest.
 * receiverLog gathers what a receiver logged under the tag "action will be", which shows whether
 * MainActivity was listening when the push arrived. The stored user supplies the userId that the
 * appointment fragment is expected to receive.
 */
package com.sytatix.yourdoctor;

import static com.sytatix.yourdoctor.MainScreenTest.launch;
import static com.sytatix.yourdoctor.MainScreenTest.shown;
import static com.sytatix.yourdoctor.MainScreenTest.str;
import static com.sytatix.yourdoctor.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sytatix.yourdoctor.fbm.MessagingService;
import com.sytatix.yourdoctor.fragment.AppointmentFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PushNoticeTest extends AppTestBase {

    /** Hands the message to the service as the push service would; returns the notices shown. */
    private static List<Notification> push(Map<String, String> data) {
        // onMessageReceived is called directly on a service built by setupService. Idling the main
        // looper then runs posted work, such as broadcast delivery, before the notifications are
        // read.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static List<String> receiverLog() {
        List<String> messages = new java.util.ArrayList<>();
        // Messages are trimmed, so surrounding whitespace does not affect the list comparisons.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("action will be")) messages.add(item.msg.trim());
        return messages;
    }

    @Test
    public void pushShowsANoticeWhoseTapOpensTheAppointmentsWithItsData() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        launch(null);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Appointment confirmed");
        data.put("message", "Your appointment is confirmed");
        List<Notification> notices = push(data);
        // With MainActivity in front, the push is heard once and logged as "go to appointment".
        assertEquals(List.of("go to appointment"), receiverLog());
        assertEquals(1, notices.size());
        assertEquals("Appointment confirmed", notices.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your appointment is confirmed", notices.get(0).extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notices.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(str(R.string.appointment_from_fbm), tap.getStringExtra("key"));
        // Building JSONObject from the same map gives the string the service is expected to place
        // in message_data.
        String messageData = new JSONObject(data).toString();
        assertEquals(messageData, tap.getStringExtra("message_data"));
        // Replaying the saved tap intent starts a fresh MainActivity. It must show
        // AppointmentFragment on the appointment tab, with the data in its arguments and in a
        // visible text view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Fragment fragment = shown(main);
        assertTrue(fragment instanceof AppointmentFragment);
        assertEquals(messageData, fragment.getArguments().getString("message_data"));
        assertEquals("1", fragment.getArguments().getString("userId"));
        TextView shownData = main.findViewById(R.id.message_data_view);
        assertEquals(View.VISIBLE, shownData.getVisibility());
        assertEquals(messageData, shownData.getText().toString());
        assertEquals(R.id.navigation_appointment, tab(main));
    }

    @Test
    public void receiverHearsOnlyWhileMainIsInFrontAndTheNoticeHasDefaults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key", str(R.string.appointment_from_search));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        push(new HashMap<>());
        // Started with the appointment_from_search key, the front MainActivity logs "refresh
        // appointment" instead.
        assertEquals(List.of("refresh appointment"), receiverLog());
        main.pause();
        List<Notification> notices = push(new HashMap<>());
        // After pause the log still holds one entry, so the second push reached no listening
        // receiver.
        assertEquals(List.of("refresh appointment"), receiverLog());
        // An empty data map shows the defaults: the title falls back to the appointment string and
        // the text is the JSON of an empty map, "{}".
        assertEquals(str(R.string.appointment), notices.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("{}", notices.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
