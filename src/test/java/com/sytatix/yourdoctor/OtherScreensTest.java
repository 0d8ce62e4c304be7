/*
 * Robolectric tests for screens outside the main flow and for helper classes used by the app. Each
 * test builds its own activity through a full setup and inspects its views, or drives Glide's
 * FactoryPools and CustomSpinnerAdapter directly. The content helper returns the root view of an
 * activity's inflated layout. The recycled helper turns StateVerifier's exception into a boolean,
 * so the pool test can assert whether an item is marked recycled.
 */
package com.sytatix.yourdoctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.util.Pools;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sytatix.yourdoctor.activity.*;
import com.sytatix.yourdoctor.adapter.CustomSpinnerAdapter;
import com.sytatix.yourdoctor.utils.Doctor;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends AppTestBase {

    /**
     * Poolable element for the pool test: a FactoryPools pool marks its verifier recycled on
     * release and live again on acquire, which the test reads through recycled.
     */
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = new StateVerifier();

        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    /**
     * setup runs create, start and resume, so the layout is in place. The first child of
     * android.R.id.content is the root of the layout given to setContentView.
     */
    private static View content(Class<? extends Activity> cls) {
        Activity a = Robolectric.buildActivity(cls).setup().get();
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * throwIfRecycled throws IllegalStateException only while the verifier is marked recycled, so
     * the catch maps that state to true.
     */
    private static boolean recycled(Item item) {
        try {
            item.verifier.throwIfRecycled();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        ViewGroup splash = (ViewGroup) content(Splash.class);
        assertEquals("Your Doctor", ((TextView) splash.getChildAt(0)).getText().toString());
        ViewGroup details = (ViewGroup) content(ReservationDetails.class);
        assertEquals("Reservation details", ((TextView) details.getChildAt(0)).getText().toString());
        // The MapActivity layout root is checked only for its type, a FrameLayout.
        assertTrue(content(MapActivity.class) instanceof FrameLayout);
    }

    @Test
    public void ourPartnersLoadsPageAndHidesProgressAt100() {
        Activity a = Robolectric.buildActivity(OurPartners.class).setup().get();
        WebView web = a.findViewById(R.id.webview);
        View progress = a.findViewById(R.id.progressBar);
        // The page load is requested during setup, so the URL is already recorded when setup
        // returns.
        assertEquals("http://www.medical-portal.example", shadowOf(web).getLastLoadedUrl());
        // The callback is driven by hand on both sides of 100: at 60 the bar stays visible, and at
        // 100 it is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void mapsActivityPlacesSydneyMarkerAndCamera() {
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // A one-element array lets the lambda hand the map back. The asserts need getMapAsync to
        // call back before it returns, or map[0] would still be null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Both the marker and the camera target are expected at latitude -34, longitude 151.
        LatLng sydney = new LatLng(-34, 151);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Marker in Sydney", map[0].getMarkers().get(0).getTitle());
        assertEquals(sydney, map[0].getMarkers().get(0).getPosition());
        assertEquals(sydney, map[0].getCameraPosition().target);
    }

    @Test
    public void factoryPoolsReuseAndVerify() {
        // A plain pool and a synchronized pool, each holding at most one item, go through the same
        // checks.
        List<Pools.Pool<Item>> pools = Arrays.asList(FactoryPools.createPool(1, Item::new),
                FactoryPools.createSynchronizedPool(1, Item::new));
        for (Pools.Pool<Item> pool : pools) {
            // The pool starts empty, so both acquires build new Items through Item::new.
            Item first = pool.acquire(), second = pool.acquire();
            assertNotSame(first, second);
            // With capacity 1, the first release is stored and marked recycled. The second release
            // returns false because the pool is already full.
            assertTrue(pool.release(first));
            assertTrue(recycled(first));
            assertFalse(pool.release(second));
            // The stored item comes back from acquire and is marked live again.
            assertSame(first, pool.acquire());
            assertFalse(recycled(first));
        }
        // The list pool clears a list when it is released, so the same instance comes back without
        // its "x".
        Pools.Pool<List<String>> lists = FactoryPools.createListPool();
        List<String> list = lists.acquire();
        list.add("x");
        assertTrue(lists.release(list));
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());
    }

    @Test
    public void customSpinnerShowsLabelsInStcFont() {
        // Splash only supplies a Context for the adapter and the rows it inflates.
        Activity a = Robolectric.buildActivity(Splash.class).setup().get();
        List<Doctor> items = new ArrayList<>();
        for (String label : new String[]{"Cardiology", "Dermatology"}) {
            Doctor d = new Doctor();
            d.setHospitalImage(label);
            items.add(d);
        }
        // Each row's label is expected to be the doctor's getHospitalImage value.
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(a, 0, items);
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < 2; i++) {
            TextView row = (TextView) adapter.getView(i, null, new FrameLayout(a));
            assertEquals(items.get(i).getHospitalImage(), row.getText().toString());
            assertNotNull(row.getTypeface());
            // A font must actually be loaded: a null typeface or Typeface.DEFAULT fails the test.
            assertNotEquals(Typeface.DEFAULT, row.getTypeface());
        }
    }
}
