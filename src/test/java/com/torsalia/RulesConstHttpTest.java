/*
 * Robolectric tests check the rules the screens depend on: Const's cache lifetime and store-icon
 * lookup, HttpRequest's callbacks on a non-JSON page, a GET with fields, an unreachable host and
 * no network, and how BaseBroadcastReceiver reads a connectivity broadcast. Reply records each
 * ResponseCallBack call so a test can poll done() and then compare fields. The HTTP tests that
 * need the app's server call Host.server() first.
 */
package com.torsalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.torsalia.mart.R;
import com.torsalia.mart.receiver.BaseBroadcastReceiver;
import com.torsalia.utils.Const;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.LocalStorage;
import com.torsalia.utils.ResponseCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on: Const's cache expiry and store icons, HttpRequest's reply handling and failures. */
@RunWith(RobolectricTestRunner.class)
public class RulesConstHttpTest {

    @Test
    public void cacheDataIsValidThroughSaveTimePlusLifetimeAndEmptyAfterOrWhenNeverSaved() {
        Context ctx = BaseApplication.getInstance();
        // Data saved without a timestamp reads as empty, whatever the lifetime.
        LocalStorage.getInstance(ctx).setItem("scope", "data");
        assertEquals("", Const.getCacheData(ctx, "scope", 600));
        // The rule counts whole seconds of the wall clock: try again (at most 3 times) when a second boundary passes midway.
        for (int tries = 1; ; tries++) {
            int now = (int) (System.currentTimeMillis() / 1000);
            // Saved just now, the data is still valid with a lifetime of 0.
            Const.saveCacheTimeStamp(ctx, "scope");
            String fresh = Const.getCacheData(ctx, "scope", 0);
            // The timestamp is set back 600 seconds: with lifetime 600, now-600+600 equals now and
            // still counts, while with 599 it reaches now-1 and has expired.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("scope" + Const.TIMESTAMP_SUFFIX, now - 600).commit();
            String atLimit = Const.getCacheData(ctx, "scope", 600), past = Const.getCacheData(ctx, "scope", 599);
            // If the wall-clock second hasn't moved, the readings apply; on the third try they are
            // asserted anyway.
            if (now == (int) (System.currentTimeMillis() / 1000) || tries == 3) {
                assertEquals("data", fresh);
                assertEquals("data", atLimit);
                assertEquals("", past);
                break;
            }
        }
    }

    @Test
    public void storeIconIsTheNumberedHeaderOnlyForExactIdsOneToTwelve() {
        Context ctx = BaseApplication.getInstance();
        for (int i = 1; i <= 12; i++) {
            // "%02d" gives the two-digit ids "01" to "12" that the drawable names use.
            String id = String.format("%02d", i);
            int res = ctx.getResources().getIdentifier("ic_header_" + id, "drawable", ctx.getPackageName());
            assertNotEquals(0, res);
            assertEquals(id, res, Const.StoreIconId(id));
        }
        // Missing padding, zero, 13, a third digit, a leading space and empty all fall back to
        // ic_header_bag.
        for (String id : new String[]{"1", "2", "00", "13", "012", " 01", ""}) {
            assertEquals(id, R.drawable.ic_header_bag, Const.StoreIconId(id));
        }
    }

    /**
     * Records each callback's arguments; done() holds once success has delivered data or fail has
     * given a message.
     */
    static class Reply implements ResponseCallBack {
        String started, data, failed, tag;
        int code;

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
    public void aServedPageThatIsNotJsonEndsInFail() {
        Host.server();
        Reply page = new Reply();
        // A page under the server's base address that is not JSON.
        String url = BaseApplication.getInstance().getXBaseAddr() + "protocol.html";
        HttpRequest.get(page, url, null);
        Host.idle();
        // start receives the full URL as the request tag, and fail gets the same tag.
        assertEquals(url, page.started);
        assertTrue(Host.waitFor(page::done));
        assertEquals("服务器返回的数据有误。", page.failed);
        assertEquals(url, page.tag);
        // A failed reply leaves data null.
        assertNull(page.data);
    }

    @Test
    public void getSendsItsFieldsInTheQueryString() {
        Host.server();
        Reply detail = new Reply();
        Bundle bundle = new Bundle();
        bundle.putString("did", "p0101");
        // The relative path is sent with the bundle's "did" field, and the success reply must
        // mention that id.
        HttpRequest.get(detail, "super/detail", bundle);
        assertTrue(Host.waitFor(detail::done));
        assertEquals(detail.data, HttpRequest.CODE_SUCCESS, detail.code);
        assertTrue(detail.data.contains("\"p0101\""));
    }

    @Test
    public void aConnectivityBroadcastWithoutConnectivityIsReportedAsNoNetwork() {
        List<String> told = new ArrayList<>();
        // The receiver is called directly, so the only thing under test is how it reads the
        // intent.
        BaseBroadcastReceiver receiver = new BaseBroadcastReceiver() {
            public void noNetworkAction() {
                told.add("none");
            }

            public void hadNetworkAction() {
                told.add("had");
            }
        };
        // EXTRA_NO_CONNECTIVITY set to true gives "none"; the plain intent below, without it,
        // gives "had".
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        receiver.onReceive(BaseApplication.getInstance(), lost);
        receiver.onReceive(BaseApplication.getInstance(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of("none", "had"), told);
    }

    @Test
    public void unreachableServerAndNoNetworkEndInFail() throws IOException {
        String url;
        // The port is bound and then closed, so nothing is listening on it and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        Reply closed = new Reply();
        HttpRequest.post(closed, url, null);
        assertTrue(Host.waitFor(closed::done));
        assertNotNull(closed.failed);
        assertNull(closed.data);
        // Unlike the no-network case, start is called here, and both start and fail get the URL as
        // tag.
        assertEquals(url, closed.started);
        assertEquals(url, closed.tag);

        Context ctx = BaseApplication.getInstance();
        // The listener is registered before the network is removed, so the broadcast isn't missed.
        List<Intent> told = Host.broadcasts(Const.ACTION_NO_NETWORK);
        // With no active network, post fails at once with TIP_NO_NETWORK and never calls start;
        // the ACTION_NO_NETWORK broadcast comes later.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Reply offline = new Reply();
        HttpRequest.post(offline, Const.URL_MART_AREA, null);
        assertEquals(Const.TIP_NO_NETWORK, offline.failed);
        assertNull(offline.started);
        assertTrue(Host.waitFor(() -> !told.isEmpty()));
    }
}
