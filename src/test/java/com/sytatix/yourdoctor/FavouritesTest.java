/*
 * Tests the favourites tab: rows shown in the chosen language, opening a profile from a row,
 * pull-to-refresh picking up a favourite added over HTTP, the empty and offline layouts, and a
 * reply delivered after MainActivity was destroyed. FavouriteFragment.favourites is static and is
 * emptied before each test. Tabs are opened through AppointmentsTest.openTab, and rows are read
 * through the base class helpers.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.sytatix.yourdoctor.activity.DoctorProfile;
import com.sytatix.yourdoctor.fragment.FavouriteFragment;
import com.sytatix.yourdoctor.server.ApiServer;
import com.sytatix.yourdoctor.utils.AppController;
import com.sytatix.yourdoctor.utils.AppHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FavouritesTest extends AppTestBase {

    @Before
    public void clearList() {
        FavouriteFragment.favourites.clear();
    }

    boolean shown(int id) {
        // Returns false while the view is not yet in the hierarchy, so it can be polled before the
        // fragment is inflated.
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // A drag at x=10 from y=10 down to y=200, as down, move and up events with one shared
        // timestamp; the test relies on it to start the SwipeRefreshLayout refresh.
        float[] ys = {10, 200, 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
    }

    @Test
    public void tabListsFavouritesInSettingLanguageAndBookOpensProfile() throws Exception {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        // A key_langs value of "2" selects English (MainScreenTest checks this), so the rows below
        // show English names and texts.
        AppHelper.saveStringPreference(AppController.getAppContext(), "key_langs", "2");
        activity = AppointmentsTest.openTab(R.id.navigation_favourite);
        idleUntil(() -> rowHolder(0) != null);
        assertEquals("Dr.", rowText(0, R.id.prefix));
        assertEquals("Hassan Osman", rowText(0, R.id.doctor_name));
        assertEquals("Consultant in heart and vascular diseases", rowText(0, R.id.specialization));
        assertEquals("Available", rowText(0, R.id.status));
        assertEquals("300 SDG", rowText(0, R.id.fees));
        assertEquals("Khartoum Teaching Hospital - Khartoum, University Street", rowText(0, R.id.location));
        assertEquals("Available from Saturday 2026-12-12", rowText(0, R.id.avilability));

        rowHolder(0).itemView.findViewById(R.id.book_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("favourite", next.getStringExtra("from"));
        // position is the tapped row's index, and doctor_data holds the row's JSON as a string
        // array, with the doctor's names nested under "doctor".
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals("Hassan Osman", new JSONArray(next.getStringExtra("doctor_data")).getJSONObject(0)
                .getJSONArray("doctor").getJSONObject(0).getString("en_name"));
    }

    @Test
    public void pullToRefreshShowsDoctorFavouritedMeanwhile() throws Exception {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        activity = AppointmentsTest.openTab(R.id.navigation_favourite);
        idleUntil(() -> rowHolder(0) != null);
        assertEquals("حسن عثمان", rowText(0, R.id.doctor_name));
        // Doctor 2 is added on the server after the first load, so only the refresh can bring in
        // the second row; the spinner must be stopped when the refresh ends.
        AppointmentsTest.post("api/favourites/add", "user_id", "1", "doctor_id", "2");
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        idleUntil(() -> rowHolder(1) != null);
        assertEquals("منى خالد", rowText(1, R.id.doctor_name));
        assertEquals(false, ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void noFavouritesAndServerDownShowTheirLayouts() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        activity = AppointmentsTest.openTab(R.id.navigation_favourite);
        idleUntil(() -> rowHolder(0) != null);
        // Switching to user 2, who has no favourites, must show no_favourite_layout and no row,
        // even though user 1's row was loaded just before.
        storeUser("2", "Omar Ali", "0998765432", "secret2");
        activity = AppointmentsTest.openTab(R.id.navigation_favourite);
        idleUntil(() -> shown(R.id.no_favourite_layout));
        assertEquals(null, rowHolder(0));
        ApiServer.stop();
        activity = AppointmentsTest.openTab(R.id.navigation_favourite);
        idleUntil(() -> shown(R.id.no_internet_layout));
    }

    @Test
    public void answerArrivingAfterTheScreenClosedIsStillRead() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Stopping the Volley queue holds the favourites request until the activity is destroyed.
        // Restarting it delivers the reply late, and that reply must still fill the static list.
        queue.stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        queue.start();
        idleUntil(() -> FavouriteFragment.favourites.size() == 1);
    }
}
