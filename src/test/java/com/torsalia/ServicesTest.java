/*
 * Robolectric tests cover location, push and WeChat setup in BaseApplication. Location values are
 * set as the system properties listed in PLACE before StartupActivity opens, and they end up in
 * the app's AppBean. The push test checks that a token appears only after login and that
 * unregistering clears it. The last test sends the WeChat refresh broadcast and checks that the
 * app then has its WeChat API object.
 */
package com.torsalia;

import static org.junit.Assert.*;

import android.content.Intent;

import com.torsalia.bean.AppBean;
import com.torsalia.mart.activity.StartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Location → AppBean, push register/unregister and the AppRegister receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Property keys for the location; clearPlace removes them after each test so one test's values
     * don't leak into the next.
     */
    private static final String[] PLACE = {"TORSALIA_LAT", "TORSALIA_LNG", "TORSALIA_PROVINCE", "TORSALIA_CITY", "TORSALIA_DISTRICT"};

    @After
    public void clearPlace() {
        for (String key : PLACE) {
            System.clearProperty(key);
        }
    }

    @Test
    public void locationFillsAppBeanAndIgnoresAFixWithoutLatitude() {
        System.setProperty("TORSALIA_LAT", "0.5");
        System.setProperty("TORSALIA_LNG", "103.83");
        AppBean app = BaseApplication.getInstance().getAppData();
        Host.open(StartupActivity.class);
        Host.idle();
        assertEquals(0, app.Latitude, 0);
        assertNull(app.LocationProvince);

        // With every key set, the address joins province, city and district: 甘肃省 + 兰州市 + 城关区.
        String[] values = {"36.06", "103.83", "甘肃省", "兰州市", "城关区"};
        for (int i = 0; i < PLACE.length; i++) {
            System.setProperty(PLACE[i], values[i]);
        }
        Host.open(StartupActivity.class);
        // The fields fill later, so the test waits on the province.
        assertTrue(Host.waitFor(() -> app.LocationProvince != null));
        assertEquals(36.06, app.Latitude, 1e-9);
        assertEquals(103.83, app.Longitude, 1e-9);
        assertEquals("兰州市", app.LocationCity);
        assertEquals("城关区", app.LocationDistrict);
        assertEquals("甘肃省兰州市城关区", app.LocationAddress);
    }

    @Test
    public void pushRegistersOnlyWithAUserAndUnregisterClearsTheToken() {
        BaseApplication app = BaseApplication.getInstance();
        // Registering before login yields no token.
        app.registerXGPush();
        Host.idle();
        assertFalse(app.hasXGPushToken());

        Host.login(Host.phone());
        app.registerXGPush();
        assertTrue(Host.waitFor(app::hasXGPushToken));

        app.unregisterXGPush();
        assertTrue(Host.waitFor(() -> !app.hasXGPushToken()));
        assertEquals("", app.getXGPushToken());
    }

    @Test
    public void weChatRefreshBroadcastCreatesTheWeChatApi() {
        BaseApplication app = BaseApplication.getInstance();
        assertNull(app._weixinApi);
        // Before the broadcast the API is null; receiving it sets the API.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        Host.idle();
        assertNotNull(app._weixinApi);
    }
}
