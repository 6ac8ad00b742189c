/*
 * Checks that push messages and the location fix reach the store's main screen. The first test
 * signs a store in and checks that the push token is stored both locally and on the server. It
 * then delivers each push type through push() and uses played() to check that its sound was
 * played, while the home counts show which pushes reload orders. The second test sets a location
 * fix and permissions before sign-in, then reads the stored coordinates and the distance shown for
 * an order.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.android.utils.DataStorage;
import com.raldelor.store.app.App;
import com.raldelor.store.index.IndexFgt;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.order.OrderDetailAty;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class PushLocationTest extends AppTestCase {

    /**
     * Runs after each test so a fix set by one test is not seen by the next.
     */
    @After
    public void forgetFix() {
        AMapLocationClient.setFix(null);
    }

    @Test
    public void eachPushTypePlaysItsSoundAndOrderPushesReloadHome() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        assertReceiversNotExported(main);
        assertFalse(App.PUSH_TOKEN.isEmpty());
        assertEquals(App.PUSH_TOKEN, DataStorage.with(App.app).getString("deviceToken", ""));
        assertEquals(App.PUSH_TOKEN, server.model().store("1").deviceToken);
        View home = OrdersTest.page(main, IndexFgt.class);
        OrdersTest.addOrder(server.model());
        // Home starts at 3 pending orders and addOrder puts a fourth on the server, so after
        // now_order both the count and the list show 4.
        push("now_order");
        assertTrue(played(main, R.raw.now_order));
        assertEquals("4", text(home, R.id.tv_bedeliveredNum));
        assertEquals(4, ((ListView) home.findViewById(R.id.mlv_order)).getAdapter().getCount());
        server.model().order("1").orderStatus = "3";
        // Order 1 now has status 3 on the server, and the cancel_order push brings home back to 3.
        push("cancel_order");
        assertTrue(played(main, R.raw.cancel_order));
        assertEquals("3", text(home, R.id.tv_bedeliveredNum));
        OrdersTest.addOrder(server.model());
        push("delivery_warn");
        assertTrue(played(main, R.raw.delivery_warn));
        // A fourth order exists again, yet the count stays 3, so delivery_warn plays its sound
        // without reloading home.
        assertEquals("3", text(home, R.id.tv_bedeliveredNum));
    }

    @Test
    public void theLocationFixIsStoredAndOrdersShowTheirDistance() {
        // Set before signIn so MainAty finds the fix and both permissions when it starts; the
        // stored strings drop trailing zeros, so 30.2790 becomes 30.279.
        AMapLocationClient.setFix(new AMapLocation(30.2790, 120.1300));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        assertEquals("30.279", DataStorage.with(App.app).getString("lat", ""));
        assertEquals("120.13", DataStorage.with(App.app).getString("lng", ""));
        // The distance runs from the delivery point (王强, order 3) to the store's coordinates.
        View row = OrdersTest.row(OrdersTest.page(main, IndexFgt.class), 0);
        assertEquals("813m", text(row, R.id.tv_distance));
        row.performClick();
        OrderDetailAty detail = follow(main, OrderDetailAty.class);
        assertEquals("813m", text(detail.getWindow().getDecorView(), R.id.tv_distance));
    }

    private void push(String type) {
        UMessage message = new UMessage();
        message.custom = type;
        PushAgent.getInstance(App.app).deliver(message);
        settle();
    }

    private static boolean played(MainAty main, int sound) {
        try {
            // Any reflection failure is rethrown as an AssertionError so the checked exception
            // need not be declared.
            Field field = MainAty.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return shadowOf((SoundPool) field.get(main)).wasResourcePlayed(sound);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
