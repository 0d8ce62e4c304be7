package com.sytatix.yourdoctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytatix.yourdoctor.server.ApiServer;
import com.sytatix.yourdoctor.utils.AppHelper;
import com.sytatix.yourdoctor.utils.AppController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on a fresh copy of the server stand-in's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded user 1 (has a favourite and appointments) and user 2 (has none). */
    protected static final String PHONE = "0912345678", PASSWORD = "secret1";

    /** Ends the test JVM when a test hangs, e.g. idling while a loading dialog pulses forever. */
    private static final Timer WATCHDOG = new Timer("hung test watchdog", true);
    private TimerTask hung;

    @Before
    public void startWatchdog() {
        // A new task for each test, because a cancelled TimerTask cannot be scheduled again.
        hung = new TimerTask() {
            @Override
            public void run() {
                System.err.println("test hung for 2 minutes");
                // halt ends the JVM even while the main thread is stuck on the looper. The daemon
                // timer thread alone never keeps the JVM alive.
                Runtime.getRuntime().halt(1);
            }
        };
        // 120_000 ms is two minutes, well past idleUntil's own limit of about 10 seconds, so only
        // a real hang trips it.
        WATCHDOG.schedule(hung, 120_000);
    }

    @After
    public void stopWatchdog() {
        // Without this, a finished test's task could halt the JVM during a later test.
        hung.cancel();
    }

    @Before
    public void resetServer() {
        // Runs before each test so that writes from one test never reach the next.
        ApiServer.reset();
    }

    private HttpServer fakeServer;

    /** Puts a server in the stand-in's place that answers every request with this body. */
    protected void serverAnswers(String body) throws IOException {
        // The port stays taken while ApiServer listens, so the replacement could not bind before
        // this stop.
        ApiServer.stop();
        // Same port as mainUrl, so the app's requests reach this server with no change to the app.
        fakeServer = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(AppHelper.mainUrl).getPort()), 0);
        fakeServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is known before the body is written, so the body is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fakeServer.start();
    }

    @After
    public void stopFakeServer() {
        // Null when the test never called serverAnswers. A delay of 0 frees the port at once for
        // the next test.
        if (fakeServer != null) fakeServer.stop(0);
    }

    /** Runs the main looper until the condition holds, as Volley answers arrive there. */
    protected static void idleUntil(BooleanSupplier condition) {
        // 200 rounds with 50 ms sleeps is about 10 seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            // Idling first delivers the answers already posted. The sleep then gives the network
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** The screen whose list rows rowHolder() and rowText() read. */
    protected MainActivity activity;

    /** The bound row at the position of the screen's show_result_recycler list, or null. */
    protected RecyclerView.ViewHolder rowHolder(int i) {
        RecyclerView list = activity.findViewById(R.id.show_result_recycler);
        // Null before the list exists or while that position is not bound.
        return list == null ? null : list.findViewHolderForAdapterPosition(i);
    }

    protected String rowText(int i, int id) {
        // Throws NullPointerException when the row at i is not bound yet.
        return ((TextView) rowHolder(i).itemView.findViewById(id)).getText().toString();
    }

    /** Stores the user as a finished login would. */
    protected static void storeUser(String id, String name, String phone, String password) {
        // These keys are the ones the login tests read back after a real login.
        AppHelper.saveStringPreference(AppController.getAppContext(), "userid", id);
        AppHelper.saveStringPreference(AppController.getAppContext(), "username", name);
        AppHelper.saveStringPreference(AppController.getAppContext(), "usertel", phone);
        AppHelper.saveStringPreference(AppController.getAppContext(), "userage", "30");
        AppHelper.saveStringPreference(AppController.getAppContext(), "usergender", "0");
        AppHelper.saveStringPreference(AppController.getAppContext(), "userpass", password);
    }
}
