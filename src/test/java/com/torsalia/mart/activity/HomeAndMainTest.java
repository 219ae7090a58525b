/*
 * Tests MainActivity's home tab and tab shell against the test server, which is started before
 * every test. The home test checks adverts and stores for a saved area, and the intents that
 * stores, search and the area picker start. It also feeds a reply with no adverts into the home
 * view's success callback. The other tests cover a result that arrives before the first resume,
 * tab switching by click and by ACTION_CHANGE_TAB, config loading, store reloading on
 * ACTION_CHANGE_AREA, the double back press that exits the process, and the upgrade download that
 * ends in an install intent.
 */
package com.torsalia.mart.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.BaseApplication;
import com.torsalia.Host;
import com.torsalia.bean.StoreBean;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.AdvertAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

/** The home tab, the main tabs (broadcasts, config, double-back) and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMainTest {

    @Before
    public void server() {
        Host.server();
    }

    @Test
    public void homeShowsAdvertsAndTheAreasStoresAndOpensShopSearchAndAreas() {
        Host.area("1002", "西湖区");
        MainActivity aty = Host.open(MainActivity.class);
        View page = aty._homeView.getRootView();
        ViewGroup stores = page.findViewById(R.id.stores);
        // Stores load after DELAY_DURATION, so the clock is advanced before polling for the last
        // store name.
        Host.later(Const.DELAY_DURATION);
        assertTrue(Host.waitFor(() -> Host.texts(stores).contains("惠民超市")));
        assertEquals("西湖区", Host.text(page, R.id.index_location_text));
        assertTrue(Host.texts(stores).startsWith("便利超市\n好邻居便利店\n"));
        // Area 1002 fills three child views, and no name from area 1001's stores appears.
        assertFalse(Host.texts(stores).contains("鲜丰水果"));
        assertFalse(Host.texts(stores).contains("生鲜果蔬"));
        assertEquals(3, stores.getChildCount());
        AdvertAdapter ads = (AdvertAdapter) ((ViewPager) page.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, ads.getCount());
        assertEquals("0_0", ads.getItem(0).Tag);
        assertEquals("none", ads.getItem(1).Tag);
        assertNotNull(BaseApplication.getInstance().getAppData().Fee.Title);

        // The third child opens the shop page, with its store passed as JSON under the store
        // extra.
        stores.getChildAt(2).performClick();
        Intent shop = Host.nextStarted();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("惠民超市", GsonUtil.Json2Bean(shop.getStringExtra("store"), StoreBean.class).Name);
        page.findViewById(R.id.btnRight).performClick();
        assertEquals(ProductSearchActivity.class.getName(), Host.startedName());
        Host.idle();
        page.findViewById(R.id.index_location_view).performClick();
        assertEquals(AreaListActivity.class.getName(), Host.startedName());

        // Takes area 1001's list reply, empties its advert array and hands it straight to success,
        // to check that stores are still built when there are no adverts.
        JsonObject noAdverts = JsonParser.parseString(Host.call("super/list", "locId", "1001")[1]).getAsJsonObject();
        noAdverts.add("advert", new JsonArray());
        aty._homeView.success(0, "", noAdverts.toString(), "super/list");
        assertTrue("stores built without adverts", Host.texts(stores).contains("鲜丰水果"));
        stores.getChildAt(1).performClick();
        assertEquals(ShopDetailActivity.class.getName(), Host.startedName());
    }

    @Test
    public void aResultBeforeTheFirstResumeGoesToTheHomeTabAndADestroyedMainLetsGoOfItsReceiver() {
        int receivers = Host.receivers(Const.ACTION_CHANGE_TAB);
        // The activity is only created, not resumed. The shop's result still switches to the cart
        // tab at once, and one more ACTION_CHANGE_TAB receiver is registered by then.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        main.get().onActivityResult(Const.ATY_REQUEST_SHOP, Const.ATY_REQUEST_SHOP, null);
        assertEquals("the shop's checkout result opens the cart tab", 1, main.get().curIndex);
        assertEquals(receivers + 1, Host.receivers(Const.ACTION_CHANGE_TAB));
        // Running the rest of the lifecycle through destroy must bring the receiver count back to
        // where it started.
        main.start().resume().pause().stop().destroy();
        assertEquals(receivers, Host.receivers(Const.ACTION_CHANGE_TAB));
    }

    @Test
    public void tabsSwitchOnClickAndBroadcastsAreaChangeReloadsConfigIsFetchedAndDoubleBackExits() {
        MainActivity aty = Host.open(MainActivity.class);
        tab(aty, 0);
        aty.findViewById(R.id.tab1).performClick();
        tab(aty, 1);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(aty);
        // The broadcast takes the tab from its index extra; without the extra, it goes to tab 0.
        lbm.sendBroadcast(new Intent(Const.ACTION_CHANGE_TAB).putExtra("index", 2));
        Host.waitFor(() -> aty.curIndex == 2);
        tab(aty, 2);
        lbm.sendBroadcast(new Intent(Const.ACTION_CHANGE_TAB));
        Host.waitFor(() -> aty.curIndex == 0);
        tab(aty, 0);

        // The config arrives after the page opens. Its raw reply is also kept in local storage
        // under KEY_CONFIG_DATA.
        assertTrue(Host.waitFor(() -> BaseApplication.getInstance().getConfigData() != null));
        assertEquals("1", BaseApplication.getInstance().getConfigData().Version);
        assertEquals("白色", BaseApplication.getInstance().getConfigData().Colors.get(0));
        assertTrue(LocalStorage.getInstance(aty).getItem(Const.KEY_CONFIG_DATA).contains("\"ver\""));

        View page = aty._homeView.getRootView();
        ViewGroup stores = page.findViewById(R.id.stores);
        Host.later(Const.DELAY_DURATION);
        assertTrue(Host.waitFor(() -> Host.texts(stores).contains("惠民超市")));
        // Saving another area and broadcasting updates the label at once. The store list only
        // changes after a later reply, hence the clock advance and the poll.
        Host.area("1001", "东城区");
        lbm.sendBroadcast(new Intent(Const.ACTION_CHANGE_AREA));
        Host.idle();
        assertEquals("东城区", Host.text(page, R.id.index_location_text));
        Host.later(400);
        assertTrue(Host.waitFor(() -> !Host.texts(stores).contains("惠民超市") && Host.texts(stores).contains("鲜丰水果")));

        // The first back press only warns with a toast and leaves the activity open.
        aty.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(aty.isFinishing());
        // Every permission check passes, but System.exit turns into a SecurityException, so the
        // exit call can be seen without ending the test JVM. The finally block removes the manager
        // whatever the outcome.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkPermission(Permission p, Object context) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            aty.onBackPressed();
            fail("second back within 1.6 s must exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the activity finishes and kills its own process, which the shadow
        // records.
        assertTrue(aty.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Checks that only index is selected: the pager's page, an enabled icon, the highlight text
     * color and a visible top line. The other two tabs must show a disabled icon, gray text and an
     * INVISIBLE line.
     */
    private static void tab(MainActivity aty, int index) {
        assertEquals(index, aty._fragPager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            View tab = aty.findViewById(aty.tabIds[i]);
            assertEquals(i == index, tab.findViewById(R.id.iv).isEnabled());
            assertEquals(aty.getResources().getColor(i == index ? R.color.tab_font_hl : R.color.fontColor_gray),
                    ((TextView) tab.findViewById(R.id.tv)).getCurrentTextColor());
            assertEquals(i == index ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.topLine).getVisibility());
        }
    }

    @Test
    public void upgradeFoundIsDownloadedAndOffersTheInstallIntent() {
        MainActivity aty = Host.open(MainActivity.class);
        // Opening MainActivity runs the upgrade check, which leads to a dialog with the release
        // notes and a confirm button.
        Dialog found = Host.dialog("1. 新增代金券功能\n2. 修复已知问题");
        assertEquals("马上升级", Host.text(found, R.id.sweet_confirm));
        found.findViewById(R.id.sweet_confirm).performClick();
        // Confirming starts a background download announced by a toast. Confirming its completion
        // dialog starts a view intent with the apk MIME type, pointing at upgrade.apk, which must
        // exist as a file.
        assertEquals("正在后台下载更新包...", ShadowToast.getTextOfLatestToast());
        Host.confirm("下载更新包完毕！");
        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("upgrade.apk", apk.getName());
        assertTrue(apk.isFile());
    }
}
