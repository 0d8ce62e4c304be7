/*
 * Checks start-up state and the login screen. The application must be AppController, the base and
 * login URLs must match the configured values, and the device key must be 32 lowercase hex digits.
 * The "global" topic must be subscribed, and Login must show its phone, password and register
 * views.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sytatix.yourdoctor.activity.Login;
import com.sytatix.yourdoctor.utils.AppController;
import com.sytatix.yourdoctor.utils.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void appControllerStartsAndLoginShowsItsFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals("http://127.0.0.1:8089/", AppHelper.mainUrl);
        assertEquals("api/login", AppHelper.loginUrl);
        // DeviceToken pads the MD5 to 32 hex digits, so the pattern holds even when the digest
        // starts with zero bytes.
        assertTrue(AppHelper.deviceKey.matches("[0-9a-f]{32}"));
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics().contains("global"));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tel).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_tv).getVisibility());
    }
}
