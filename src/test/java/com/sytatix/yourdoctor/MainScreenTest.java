/*
 * Tests MainActivity's navigation: the key extra choosing the first fragment and tab, bottom tabs
 * passing the stored user id, the drawer header name, each drawer item, and resume clearing
 * notifications. launch builds the activity with an optional key and idles the looper. shown idles
 * again and reads the fragment in frame_container. drawerItem opens the drawer through the toolbar
 * button and taps the first view showing the title. started turns the next started intent into a
 * class name, or into "action data" for implicit intents.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatix.yourdoctor.activity.About_us;
import com.sytatix.yourdoctor.activity.Login;
import com.sytatix.yourdoctor.activity.Settings;
import com.sytatix.yourdoctor.fbm.NotificationHelper;
import com.sytatix.yourdoctor.fragment.AppointmentFragment;
import com.sytatix.yourdoctor.fragment.FavouriteFragment;
import com.sytatix.yourdoctor.fragment.SearchFragment;
import com.sytatix.yourdoctor.utils.AppController;
import com.sytatix.yourdoctor.utils.AppHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {
    // The appointment_from_fbm key is checked in PushNoticeTest, through the notification's intent.

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static MainActivity launch(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A null key adds no extra at all, giving the default start.
        if (key != null) intent.putExtra("key", key);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int tab(MainActivity activity) {
        return ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId();
    }

    static Fragment shown(MainActivity activity) {
        // Fragment transactions are posted to the looper, so it is idled before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the toolbar's navigation button: the drawer toggle, or the up arrow. */
    private static void navButton(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked, not only the first, so the toolbar must have just
        // one for the tap to be unambiguous.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Opens the drawer and taps the item with this title; returns the dialog it shows, if any. */
    private static AlertDialog drawerItem(MainActivity activity, int title) {
        navButton(activity);
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text case-insensitively and as a substring, so the first
        // matching row is tapped.
        activity.findViewById(R.id.nav_view).findViewsWithText(rows, str(title), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // For items that start a screen instead of a dialog, this returns whatever dialog was
        // shown last, and callers ignore it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are compared by class name; implicit ones by action, a space and the
        // data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void launchKeyPicksTheTab() {
        // No key and the search key both show SearchFragment, and the search key also toasts its
        // own text. An unknown key leaves frame_container empty.
        assertTrue(shown(launch(null)) instanceof SearchFragment);
        assertTrue(shown(launch(str(R.string.search))) instanceof SearchFragment);
        assertEquals(str(R.string.search), ShadowToast.getTextOfLatestToast());
        MainActivity activity = launch(str(R.string.appointment_from_search));
        assertTrue(shown(activity) instanceof AppointmentFragment);
        assertEquals(R.id.navigation_appointment, tab(activity));
        activity = launch(str(R.string.favourite_from_doctor_profile));
        assertTrue(shown(activity) instanceof FavouriteFragment);
        assertEquals(R.id.navigation_favourite, tab(activity));
        assertNull(shown(launch("unknown")));
    }

    @Test
    public void bottomTabsShowTheirFragmentsWithTheUserId() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.navigation_appointment).performClick();
        assertTrue(shown(activity) instanceof AppointmentFragment);
        // Both list fragments receive the stored id under the userId argument.
        assertEquals("1", shown(activity).getArguments().getString("userId"));
        activity.findViewById(R.id.navigation_favourite).performClick();
        assertTrue(shown(activity) instanceof FavouriteFragment);
        assertEquals("1", shown(activity).getArguments().getString("userId"));
        activity.findViewById(R.id.navigation_search).performClick();
        assertTrue(shown(activity) instanceof SearchFragment);
    }

    @Test
    public void drawerHeaderShowsTheNameOrBangAndRefreshesOnOpen() {
        MainActivity activity = launch(null);
        TextView name = activity.findViewById(R.id.nav_name);
        // With no stored name the header shows "!". Opening the drawer rereads the preference, and
        // a fresh launch shows the saved name at once.
        assertEquals("!", name.getText().toString());
        AppHelper.saveStringPreference(activity, "username", "Sara Ahmed");
        navButton(activity);
        assertEquals("Sara Ahmed", name.getText().toString());
        assertEquals("Sara Ahmed", ((TextView) launch(null).findViewById(R.id.nav_name)).getText().toString());
    }

    @Test
    public void logoutAsksAndYesClearsTheUser() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        MainActivity activity = launch(null);
        // The negative button keeps the user and the screen. The positive one empties all six user
        // keys, finishes and starts Login.
        press(drawerItem(activity, R.string.logout), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", AppHelper.getUserId(activity));
        assertFalse(activity.isFinishing());
        press(drawerItem(activity, R.string.logout), AlertDialog.BUTTON_POSITIVE);
        for (String key : new String[] {"userid", "username", "usertel", "userage", "usergender", "userpass"}) {
            assertEquals("", AppHelper.getStringPreference(activity, key));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Login.class.getName(), started(activity));
    }

    @Test
    public void aboutUsIsTitledAndItsUpArrowGoesBack() {
        MainActivity activity = launch(null);
        drawerItem(activity, R.string.about_us);
        assertEquals(About_us.class.getName(), started(activity));
        About_us about = Robolectric.buildActivity(About_us.class).setup().get();
        // About_us shows its own title, and its up arrow finishes the activity.
        assertEquals(str(R.string.about_us), about.getActionBar().getTitle());
        navButton(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void contactNumbersAndPartnersOpenTheirAddresses() {
        MainActivity activity = launch(null);
        // The contact dialog's positive button dials and its negative button views the fb string.
        // Both important-number buttons dial. Partners opens its page directly, with no dialog.
        press(drawerItem(activity, R.string.contact_us), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", started(activity));
        press(drawerItem(activity, R.string.contact_us), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW + " " + str(R.string.fb), started(activity));
        press(drawerItem(activity, R.string.important_number), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_DIAL + " tel:333", started(activity));
        press(drawerItem(activity, R.string.important_number), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_DIAL + " tel:5959", started(activity));
        drawerItem(activity, R.string.our_partners);
        assertEquals(Intent.ACTION_VIEW + " http://www.partners.example", started(activity));
    }

    @Test
    public void settingsChoosingEnglishStoresKeyLangs2() {
        MainActivity activity = launch(null);
        drawerItem(activity, R.string.settings);
        assertEquals(Settings.class.getName(), started(activity));
        PreferenceActivity settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListView list = settings.getListView();
        // Row 0 of the settings list is the language preference. Choice index 2 stores "2", and
        // AppController.getLanguage then reports "en".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", AppHelper.getStringPreference(settings, "key_langs"));
        assertEquals("en", AppController.getLanguage());
    }

    @Test
    public void backClosesAndComingBackKeepsTheTabAndClearsNotifications() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.get().findViewById(R.id.navigation_favourite).performClick();
        controller.pause();
        // The notification is posted while the activity is paused. Resuming must remove it and
        // keep the favourites tab, and back then finishes the activity.
        NotificationHelper.showNotification(app, "title", "message", "{}");
        assertEquals(1, shadowOf(manager).size());
        controller.resume();
        assertEquals(0, shadowOf(manager).size());
        assertTrue(shown(controller.get()) instanceof FavouriteFragment);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
