package com.torsalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.LocalStorage;
import com.torsalia.utils.ResponseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the jobs: Const's cache expiry and store icons, HttpRequest's reply handling and failures. */
@RunWith(RobolectricTestRunner.class)
public class RulesConstHttpTest {

    @Test
    public void cacheDataIsValidThroughSaveTimePlusLifetimeAndEmptyAfterOrWhenNeverSaved() throws Exception {
        Context ctx = BaseApplication.getInstance();
        LocalStorage.getInstance(ctx).setItem("scope", "data");
        assertEquals("", Const.getCacheData(ctx, "scope", 600));
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(20);
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        Const.saveCacheTimeStamp(ctx, "scope");
        assertEquals("data", Const.getCacheData(ctx, "scope", 0));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("scope" + Const.TIMESTAMP_SUFFIX, now - 600).commit();
        assertEquals("data", Const.getCacheData(ctx, "scope", 600));
        assertEquals("", Const.getCacheData(ctx, "scope", 599));
        assertEquals(now, (int) (System.currentTimeMillis() / 1000));
    }

    @Test
    public void storeIconIsTheNumberedHeaderOnlyForExactIdsOneToTwelve() {
        Context ctx = BaseApplication.getInstance();
        for (int i = 1; i <= 12; i++) {
            String id = String.format("%02d", i);
            int res = ctx.getResources().getIdentifier("ic_header_" + id, "drawable", ctx.getPackageName());
            assertNotEquals(0, res);
            assertEquals(id, res, Const.StoreIconId(id));
        }
        for (String id : new String[]{"1", "2", "00", "13", "012", " 01", ""}) {
            assertEquals(id, R.drawable.ic_header_bag, Const.StoreIconId(id));
        }
    }

    static class Reply implements ResponseCallBack {
        String started, data, failed, tag;
        int code = Integer.MIN_VALUE;

        public void start(String reqTag) {
            started = reqTag;
        }

        public void success(int respCode, String respMsg, String respData, String reqTag) {
            code = respCode;
            data = respData;
            tag = reqTag;
        }

        public void fail(String msg, String reqTag) {
            failed = msg;
            tag = reqTag;
        }

        boolean done() {
            return data != null || failed != null;
        }
    }

    @Test
    public void arrayDataIsWrappedObjectDataPassesAndUnparsableRepliesReachNoCallback() throws Exception {
        Host.server();
        Reply page = new Reply(), areas = new Reply(), config = new Reply();
        HttpRequest.get(page, "pages/protocol.html", null);
        HttpRequest.post(areas, Const.URL_MART_AREA, null);
        HttpRequest.get(config, Const.URL_CONFIG, null, "cfg");
        assertTrue(Host.waitFor(() -> areas.done() && config.done()));

        assertEquals(0, areas.code);
        assertEquals(Const.URL_MART_AREA, areas.tag);
        JSONObject wrapped = new JSONObject(areas.data);
        assertEquals(1, wrapped.length());
        assertEquals("西湖区", wrapped.getJSONArray("items").getJSONObject(1).getString("name"));
        assertEquals("cfg", config.tag);
        assertEquals("1", new JSONObject(config.data).getString("ver"));
        assertFalse(config.data.contains("items"));

        long end = System.currentTimeMillis() + 1500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("pages/protocol.html", page.started);
        assertFalse(page.done());
    }

    @Test
    public void unreachableServerAndNoNetworkEndInFail() {
        Reply closed = new Reply();
        HttpRequest.post(closed, "http://127.0.0.1:1/", null);
        assertTrue(Host.waitFor(closed::done));
        assertNotNull(closed.failed);
        assertNull(closed.data);
        assertEquals("http://127.0.0.1:1/", closed.started);
        assertEquals("http://127.0.0.1:1/", closed.tag);

        Context ctx = BaseApplication.getInstance();
        final boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                told[0] = true;
            }
        }, new IntentFilter(Const.ACTION_NO_NETWORK));
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Reply offline = new Reply();
        HttpRequest.post(offline, Const.URL_MART_AREA, null);
        assertEquals(Const.TIP_NO_NETWORK, offline.failed);
        assertNull(offline.started);
        assertTrue(Host.waitFor(() -> told[0]));
    }
}
