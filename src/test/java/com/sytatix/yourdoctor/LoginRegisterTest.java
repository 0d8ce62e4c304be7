/*
 * Tests Login and Register against ApiServer. A good login stores the user's preferences and opens
 * MainActivity, while bad input or replies keep the screen with a toast. A stored user gets past
 * Login by itself. Register checks its fields in a fixed order before sending. The text links open
 * their screens. pref reads a saved string, and started takes the next started activity's class.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sytatix.yourdoctor.activity.*;
import com.sytatix.yourdoctor.utils.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends AppTestBase {

    private static String pref(String key) {
        return AppHelper.getStringPreference(AppController.getAppContext(), key);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Class<?> started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent, so a second call returns the
        // following one, or null.
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    /** Clicks the button and waits for the server's answer: a started screen or a toast. */
    private static void clickAndWait(Activity a, int id) {
        a.findViewById(id).performClick();
        // peekNextStartedActivity does not consume the intent, so started can still read it
        // afterwards; the toast count covers replies that fail.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void loginStoresUserAndOpensMain() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.tel, PHONE);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        List<Map<String, String>> sent = new ArrayList<>();
        // cancelAll visits every queued request with this filter. The filter records the headers
        // and returns false, so nothing is cancelled and the login request still goes out. The
        // cast expects each queued request to be an ApiRequest.
        AppController.getInstance().getRequestQueue().cancelAll(r -> sent.add(((ApiRequest) r).getHeaders()) && false);
        assertEquals(AppHelper.deviceKey, sent.get(0).get("md5"));
        // The reg_id header carries the Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get(0).get("reg_id"));
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, started(login));
        assertEquals(Arrays.asList("1", "Sara Ahmed", PHONE, PASSWORD), Arrays.asList(pref("userid"),
                pref("username"), pref("usertel"), pref("userpass")));
        // Age and gender come from the server's record, so they are only checked as non-empty.
        assertFalse(pref("userage").isEmpty() || pref("usergender").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongOrEmptyLoginStaysOnLogin() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        // Empty fields are refused before any request: a toast and no loading dialog.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.enter_fields), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.tel, PHONE);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> "Wrong phone or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(started(login));
        // A failed login stores nothing, so userid reads back as an empty string.
        assertEquals("", pref("userid"));

        // An empty JSON reply ends in the connection_error toast with the dialog closed.
        serverAnswers("{}");
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> login.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(login));
    }

    @Test
    public void storedUserLogsInByItself() {
        storeUser("1", "Sara Ahmed", PHONE, PASSWORD);
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, started(login));
    }

    @Test
    public void registerChecksInCodeOrderThenRegisters() {
        Activity reg = Robolectric.buildActivity(Register.class).setup().get();
        // Each step fixes one field and clicks; the expected toast is the next check that fails.
        // Missing age gives enter_fields, the nine-digit phone gives enter_correct_tel, no gender
        // gives enter_gender, the five-character password gives enter_correct_password, and the
        // unchecked box gives agree_privacy.
        String[][] steps = {{"", "enter_fields"}, {"age", "enter_correct_tel"}, {"tel", "enter_gender"},
                {"male", "enter_correct_password"}, {"password", "agree_privacy"}};
        type(reg, R.id.tel, "091234567");
        type(reg, R.id.password, "12345");
        type(reg, R.id.username, "Ali Omar");
        for (String[] step : steps) {
            switch (step[0]) {
                case "age": type(reg, R.id.age, "25"); break;
                case "tel": type(reg, R.id.tel, "0911111111"); break;
                case "male": reg.findViewById(R.id.radio_male).performClick(); break;
                case "password": type(reg, R.id.password, "secret9"); break;
            }
            reg.findViewById(R.id.register_button).performClick();
            // The message name is turned into a string resource id at run time so the table can
            // hold names.
            int id = reg.getResources().getIdentifier(step[1], "string", reg.getPackageName());
            assertEquals(reg.getString(id), ShadowToast.getTextOfLatestToast());
            // All of these checks run before any request, so no loading dialog is ever shown.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Clearing earlier toasts makes clickAndWait wait for the server's reply instead of
        // stopping at once.
        ShadowToast.reset();
        reg.findViewById(R.id.privacy_checkbox).performClick();
        clickAndWait(reg, R.id.register_button);
        assertEquals(reg.getString(R.string.registered_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class, started(reg));
        // The new account gets id 3, and male is stored as gender "1".
        assertEquals(Arrays.asList("3", "Ali Omar", "0911111111", "1", "secret9"), Arrays.asList(pref("userid"),
                pref("username"), pref("usertel"), pref("usergender"), pref("userpass")));
    }

    @Test
    public void takenPhoneShowsServerMessage() {
        Activity reg = Robolectric.buildActivity(Register.class).setup().get();
        type(reg, R.id.tel, PHONE);
        type(reg, R.id.password, "secret9");
        type(reg, R.id.username, "Ali Omar");
        type(reg, R.id.age, "25");
        reg.findViewById(R.id.radio_female).performClick();
        reg.findViewById(R.id.privacy_checkbox).performClick();
        clickAndWait(reg, R.id.register_button);
        // The server's own message is shown as it arrives, and nothing is stored.
        assertEquals("The phone has already been taken.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(reg));
        assertEquals("", pref("userid"));
    }

    @Test
    public void linksOpenTheirScreens() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        assertEquals(Register.class, started(login));
        Activity reg = Robolectric.buildActivity(Register.class).setup().get();
        reg.findViewById(R.id.login_tv).performClick();
        assertEquals(Login.class, started(reg));
        reg.findViewById(R.id.privacy_link).performClick();
        Intent privacy = shadowOf(reg).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class, shadowOf(privacy).getIntentClass());

        // The first page load uses the default language. Saving key_langs as "2" makes the second
        // build load the English page.
        String[] urls = {"http://App.medical-portal.example/ar/terms_and_policies",
                "http://App.medical-portal.example/en/terms_and_policies"};
        for (String url : urls) {
            Activity page = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get();
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            AppHelper.saveStringPreference(page, "key_langs", "2");
        }
    }
}
