/*
 * Tests the booking path from search results through DoctorProfile to ConfirmAppointment.
 * Robolectric only records the intents an activity starts, so each next screen is built by hand
 * from the intent the previous one started. Several TextViews are compared at once through
 * SearchTest.text, whose result the assertions expect as one "|"-separated string. List rows are
 * reached through SearchTest.row. The last test starts ConfirmAppointment directly and uses
 * serverAnswers to make a reply unreadable; appointments reads the server afterwards to check what
 * was stored.
 */
package com.sytatix.yourdoctor;

import static com.sytatix.yourdoctor.SearchTest.next;
import static com.sytatix.yourdoctor.SearchTest.row;
import static com.sytatix.yourdoctor.SearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sytatix.yourdoctor.activity.ConfirmAppointment;
import com.sytatix.yourdoctor.activity.DoctorProfile;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

    @Before
    public void logIn() {
        // Every test acts as user 1, the same id whose appointments
        // editedPatientIsCheckedAndBooked reads back at the end.
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
    }

    /**
     * Searches by name, taps Book on the first result and builds DoctorProfile from the intent
     * that tap started, so the wanted doctor must be the first search hit.
     */
    private static DoctorProfile profile(String name) {
        Activity results = SearchTest.searchByName(name);
        row(results, R.id.show_result_recycler, 0).findViewById(R.id.book_button).performClick();
        return Robolectric.buildActivity(DoctorProfile.class, next(results)).setup().get();
    }

    /**
     * Checks that the next started intent targets MainActivity and carries the string resource's
     * text as the key extra, the value MainActivity uses to pick its tab.
     */
    private static void assertOpensMainWith(Activity activity, int key) {
        Intent intent = next(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(key), intent.getStringExtra("key"));
    }

    @Test
    public void profileFromSearchShowsTheDoctorAndBooksAFreeSlot() {
        DoctorProfile profile = profile("Hassan");
        String doctor = "Dr.|" + SearchTest.HASSAN + "|" + SearchTest.BIO + "|" + SearchTest.HOSPITAL + "|" + SearchTest.ADDRESS;
        // The favourite button already reads "Remove from favourites", so this doctor starts out
        // as one of user 1's favourites.
        assertEquals(doctor + "|300 SDG|Waiting time 20|Remove from favourites", text(profile.findViewById(android.R.id.content), R.id.prefix,
                R.id.doctor_name, R.id.specialization, R.id.hospital_name, R.id.hospital_address, R.id.fees,
                R.id.waiting_time, R.id.favourite_button));
        // Slot 0 is full and slot 1 is free. The full row hides its book button, and clicking the
        // row starts nothing.
        View full = row(profile, R.id.slots_recycler, 0), free = row(profile, R.id.slots_recycler, 1);
        assertEquals("No available reservation", text(full, R.id.reservation_time));
        assertEquals(View.GONE, full.findViewById(R.id.book_button).getVisibility());
        full.performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("الإثنين|2026-12-14|From 16:00 To 20:00", text(free, R.id.reservation_day, R.id.reservation_date, R.id.reservation_time));
        free.performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConfirmAppointment.class.getName(), intent.getComponent().getClassName());
        View root = Robolectric.buildActivity(ConfirmAppointment.class, intent).setup().get().findViewById(android.R.id.content);
        // The confirm screen repeats the doctor and the slot, adds the seat count (10), and fills
        // the patient name and phone from the stored user.
        assertEquals(doctor + "|الإثنين|2026-12-14|From 16:00 To 20:00|10|Sara Ahmed|" + PHONE, text(root, R.id.prefix, R.id.doctor_name,
                R.id.specialization, R.id.appointment_hospital, R.id.appointment_location, R.id.appointment_day,
                R.id.appointment_date, R.id.appointment_time, R.id.appointment_seats, R.id.patient_name, R.id.patient_tel));
    }

    @Test
    public void favouriteRemoveAddThenFavouritesRowOpensProfile() {
        DoctorProfile profile = profile("Hassan");
        // Removing the favourite goes back to MainActivity with the favourite_from_doctor_profile
        // key. A second profile of the same doctor then offers "Add to favourites".
        profile.findViewById(R.id.favourite_button).performClick();
        assertOpensMainWith(profile, R.string.favourite_from_doctor_profile);

        DoctorProfile again = profile("Hassan");
        assertEquals("Add to favourites", text(again.findViewById(android.R.id.content), R.id.favourite_button));
        again.findViewById(R.id.favourite_button).performClick();
        // This MainActivity is built from the intent the add click started, so it opens on the
        // favourites list, where the re-added doctor is row 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(again)).setup().get();
        idleUntil(() -> row(main, R.id.show_result_recycler, 0) != null);
        row(main, R.id.show_result_recycler, 0).findViewById(R.id.book_button).performClick();
        Intent intent = next(main);
        // The row's Book button passes from=favourite, and the profile built from it still shows
        // the doctor, the favourite state and the free slot's times.
        assertEquals("favourite", intent.getStringExtra("from"));
        DoctorProfile favourite = Robolectric.buildActivity(DoctorProfile.class, intent).setup().get();
        assertEquals(SearchTest.HASSAN + "|Remove from favourites", text(favourite.findViewById(android.R.id.content),
                R.id.doctor_name, R.id.favourite_button));
        assertEquals("From 16:00 To 20:00", text(row(favourite, R.id.slots_recycler, 1), R.id.reservation_time));
    }

    @Test
    public void editedPatientIsCheckedAndBooked() throws Exception {
        DoctorProfile profile = profile("Hassan");
        row(profile, R.id.slots_recycler, 1).performClick();
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, next(profile)).setup().get();
        confirm.findViewById(R.id.edit_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.new_patient_save);
        // An empty save gives enter_fields. After name, phone and age are filled, a missing gender
        // gives enter_gender. Only then is the phone checked, so each fix uncovers the next
        // message.
        save.performClick();
        assertEquals(confirm.getString(R.string.enter_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.new_patient_name)).setText("Ali Omar");
        ((EditText) dialog.findViewById(R.id.new_patient_tel)).setText("091111");
        ((EditText) dialog.findViewById(R.id.new_patient_age)).setText("40");
        save.performClick();
        assertEquals(confirm.getString(R.string.enter_gender), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.new_radio_male).performClick();
        save.performClick();
        // The six-digit phone is refused while the dialog stays open; the ten-digit one is
        // accepted and the dialog closes.
        assertEquals(confirm.getString(R.string.enter_correct_tel), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.new_patient_tel)).setText("0911111111");
        save.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ali Omar|0911111111", text(confirm.findViewById(android.R.id.content), R.id.patient_name, R.id.patient_tel));

        // Confirming returns to main with appointment_from_search. The newest appointment on the
        // server must carry the edited patient name, status 1 and the slot's date.
        confirm.findViewById(R.id.confirm_button).performClick();
        assertOpensMainWith(confirm, R.string.appointment_from_search);
        JSONObject latest = appointments("1").getJSONArray("data").getJSONObject(0);
        assertEquals("Ali Omar|1|2026-12-14", latest.getString("patient_name") + "|"
                + latest.getString("status") + "|" + latest.getString("date"));
    }

    @Test
    public void fullSlotRefusalOrUnreadableReplyClosesLoading() throws Exception {
        // Schedule 1 is refused by the server with "No seats left for this appointment". The
        // loading dialog shown on click must be dismissed, and no screen is started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmAppointment.class).putExtra("schedule_id", "1");
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, intent).setup().get();
        confirm.findViewById(R.id.confirm_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> "No seats left for this appointment".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // With an empty JSON object as the reply, the loading dialog must still close, and again
        // nothing is started.
        serverAnswers("{}");
        confirm.findViewById(R.id.confirm_button).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        idleUntil(() -> !again.isShowing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    /** The user's appointments on the server stand-in, newest first. */
    private static JSONObject appointments(String userId) throws Exception {
        // No request method is set, so this is a plain GET. It sends the same md5 header as post,
        // plus user_id, and parses the UTF-8 body as one JSON object.
        URLConnection connection = new URL(AppHelper.mainUrl + "api/appointments").openConnection();
        connection.setRequestProperty("md5", AppHelper.deviceKey);
        connection.setRequestProperty("user_id", userId);
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
