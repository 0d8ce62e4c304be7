/*
 * Robolectric tests of the appointments tab. Each test stores a logged-in user, opens MainActivity
 * and reads the bound RecyclerView rows through the base class's rowHolder and rowText. The first
 * test books one more appointment over HTTP with post before opening the tab, so four rows appear.
 * The second starts MainActivity with a push-message intent. The third stops ApiServer to reach
 * the failure paths.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatix.yourdoctor.fragment.AppointmentFragment;
import com.sytatix.yourdoctor.server.ApiServer;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppointmentsTest extends AppTestBase {

    /**
     * AppointmentFragment.appointments is static, so rows from an earlier test would still be in
     * it when the next test binds the list.
     */
    @Before
    public void clearList() {
        AppointmentFragment.appointments.clear();
    }

    /** Posts to the server stand-in as the app does, the parameters as headers. */
    static void post(String path, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHelper.mainUrl + path).openConnection();
        c.setRequestMethod("POST");
        // Every call carries AppHelper.deviceKey in the md5 header, which LoginRegisterTest shows
        // is the same header the app's own requests carry.
        c.setRequestProperty("md5", AppHelper.deviceKey);
        // The varargs are name/value pairs, so the loop steps by two and the count must be even;
        // an odd count throws on the last name.
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        // getResponseCode sends the request, and any status other than 200 fails the test right
        // here; the input stream is then closed to end the exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Launches MainActivity and taps the given bottom tab. */
    static MainActivity openTab(int tab) {
        // setup() runs create, start and resume, so the bottom navigation exists before the tab is
        // selected on it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(tab);
        return a;
    }

    int colour(int i) {
        // The cast assumes the status strip's background is a plain ColorDrawable; the returned
        // value is an ARGB int.
        return ((ColorDrawable) rowHolder(i).itemView.findViewById(R.id.reservation_status_layout).getBackground()).getColor();
    }

    int cancelVisibility(int i) {
        return rowHolder(i).itemView.findViewById(R.id.cancel_button).getVisibility();
    }

    int res(int colour) {
        // Turns a colour resource id into the same ARGB form that colour(i) returns, so the two
        // can be compared.
        return activity.getColor(colour);
    }

    @Test
    public void tabListsAppointmentsWithStatusColoursAndCancelTurnsRowRed() throws Exception {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        post("api/reservation", "user_id", "1", "schedule_id", "2");
        activity = openTab(R.id.navigation_appointment);
        // Waits until rowHolder(3) is non-null, that is, until all four rows (indices 0 to 3) are
        // bound.
        idleUntil(() -> rowHolder(3) != null);
        // newest first: booked now (1), seeded 3 (4), 2 (3), 1 (2)
        int[] colours = {R.color.blue, R.color.colorDarkPurple, R.color.colorAccentRed, R.color.colorAccentGreen};
        // In this table only row 0 (just booked) and row 3 show a cancel button; rows 1 and 2 hide
        // it.
        int[] cancel = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 4; i++) {
            assertEquals(res(colours[i]), colour(i));
            assertEquals(cancel[i], cancelVisibility(i));
        }
        RecyclerView list = activity.findViewById(R.id.show_result_recycler);
        // Binding row 0's holder to position 1 hides its button, which shows that visibility
        // follows the bound item, not the holder. Binding it back to 0 restores the row before its
        // texts are read.
        list.getAdapter().onBindViewHolder(rowHolder(0), 1);
        assertEquals(View.GONE, cancelVisibility(0));
        list.getAdapter().onBindViewHolder(rowHolder(0), 0);
        assertEquals("حسن عثمان", rowText(0, R.id.doctor_name));
        assertEquals("Dr.", rowText(0, R.id.prefix));
        assertEquals("R-4", rowText(0, R.id.reservation_number));
        assertEquals("قيد الانتظار", rowText(0, R.id.reservation_status));
        assertEquals("الإثنين", rowText(0, R.id.appointment_day));
        assertEquals("2026-12-14", rowText(0, R.id.appointment_date));
        assertEquals("From 16:00 To 20:00", rowText(0, R.id.appointment_time));
        assertEquals("مستشفى الخرطوم التعليمي", rowText(0, R.id.appointment_hospital));
        assertEquals("الخرطوم، شارع الجامعة", rowText(0, R.id.appointment_location));
        assertEquals(View.GONE, activity.findViewById(R.id.message_data_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_appointment_layout).getVisibility());

        // The cancel request is asynchronous, so the test waits for row 3's strip to turn red
        // before checking the toast, the hidden button and the cancelled status text.
        rowHolder(3).itemView.findViewById(R.id.cancel_button).performClick();
        idleUntil(() -> colour(3) == res(R.color.colorAccentRed));
        assertEquals(activity.getString(R.string.appointment_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cancelVisibility(3));
        assertEquals("ملغي", rowText(3, R.id.reservation_status));
    }

    @Test
    public void pushMessageDataShownAndNoAppointmentsLayout() {
        storeUser("2", "Omar Ali", "0998765432", "secret2");
        // The key extra is the appointment_from_fbm string and message_data is the text that must
        // then appear in message_data_view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key",
                RuntimeEnvironment.getApplication().getString(R.string.appointment_from_fbm))
                .putExtra("message_data", "Your appointment is confirmed");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // User 2 has no appointments, so the empty layout is awaited; the null check covers the
        // moment before the fragment's view is inflated.
        idleUntil(() -> activity.findViewById(R.id.no_appointment_layout) != null
                && activity.findViewById(R.id.no_appointment_layout).getVisibility() == View.VISIBLE);
        TextView message = activity.findViewById(R.id.message_data_view);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Your appointment is confirmed", message.getText().toString());
    }

    @Test
    public void serverDownFailsCancelAndShowsNoInternet() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        activity = openTab(R.id.navigation_appointment);
        idleUntil(() -> rowHolder(2) != null);
        // The server is stopped only after the rows are loaded, so the list is present but the
        // cancel request fails and gives the appointment_canceled_faild toast.
        ApiServer.stop();
        rowHolder(2).itemView.findViewById(R.id.cancel_button).performClick();
        idleUntil(() -> activity.getString(R.string.appointment_canceled_faild).equals(ShadowToast.getTextOfLatestToast()));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_appointment);
        idleUntil(() -> activity.findViewById(R.id.no_internet_layout) != null
                && activity.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
    }
}
