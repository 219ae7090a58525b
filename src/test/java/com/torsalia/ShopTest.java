/*
 * Robolectric tests open a shop from the home tab's store row and work its screen. openShop pulls
 * the home tab down, opens the first store from the started intent and waits for the first
 * product. It keeps main so the checkout test can read the tab pager. The tests then check
 * categories, paging, the cart and its totals, checkout to the cart tab, and the image that flies
 * to the cart bar. They also open a second shop screen without categories and check that its
 * finish receiver is registered while it lives and released when it is destroyed.
 */
package com.torsalia;

import static com.torsalia.Host.names;
import static com.torsalia.Host.row;
import static com.torsalia.Host.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.animation.PathAnimation;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.StoreBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.ShopDetailActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop and its fly-to-cart, from the home tab's store row. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Kept by openShop so a test can read the main screen's pager after the shop finishes.
     */
    MainActivity main;

    /** Loads the home tab by pulling it down, as a user does (its super/list reply fills AppBean.Fee), and opens the first store. */
    ShopDetailActivity openShop() {
        Host.server();
        main = Host.open(MainActivity.class);
        ViewGroup stores = main.findViewById(R.id.stores);
        // A 600-pixel drag down on the scroll view triggers the refresh that loads the stores.
        Host.drag(main.findViewById(R.id.scrollView), 600);
        assertTrue(Host.waitFor(() -> stores.getChildCount() > 1));
        // The first store is child 1, so the wait above needs more than one child.
        stores.getChildAt(1).performClick();
        ShopDetailActivity shop = Host.open(Host.nextStarted());
        assertTrue(Host.waitFor(() -> names(list(shop)).size() > 0 && names(list(shop)).get(0).equals("可口可乐")));
        return shop;
    }

    @Test
    public void shopShowsCategoriesPagesProductsChangesTheCartAndChecksOutToTheCartTab() {
        ShopDetailActivity shop = openShop();
        assertEquals("好邻居便利店", text(shop, R.id.tv_shop_name));
        assertEquals("满起送价即可下单，部分店铺收取配送费", text(shop, R.id.notice_title));
        ExpandableListView cats = shop.findViewById(R.id.lvCategory);
        Host.later(50);
        // The first group is expanded, so its three subcategories appear under it.
        assertEquals("饮料酒水\n碳酸饮料\n果汁茶饮\n啤酒\n零食小吃\n日用百货\n", Host.texts(cats));
        ListView lv = list(shop);
        assertEquals(10, names(lv).size());
        // Pulling up at the end loads the next page: 10 products become 11.
        Host.pull(shop.findViewById(R.id.lvProduct), false);
        assertTrue(Host.waitFor(() -> names(lv).size() == 11));
        assertEquals(List.of("可口可乐", "雪花啤酒", "燕京啤酒"), List.of(names(lv).get(0), names(lv).get(9), names(lv).get(10)));
        // A second pull finds nothing more; after DELAY_DURATION the toast says so and the count
        // stays 11.
        Host.pull(shop.findViewById(R.id.lvProduct), false);
        Host.later(Const.DELAY_DURATION);
        assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, names(lv).size());

        // Flat position 4 in the list above is 零食小吃 (0 饮料酒水, 1–3 its children, 4 零食小吃).
        tap(cats, 4);
        assertTrue(Host.waitFor(() -> names(lv).size() == 9 && names(lv).get(0).equals("奥利奥夹心饼干")));
        Host.later(50);
        assertEquals("饮料酒水\n零食小吃\n饼干糕点\n坚果炒货\n膨化食品\n日用百货\n", Host.texts(cats));
        // In the new list, position 3 is 坚果炒货, which shows the three nut products.
        tap(cats, 3);
        assertTrue(Host.waitFor(() -> names(lv).equals(List.of("洽洽香瓜子", "三只松鼠夏威夷果", "良品铺子开心果"))));

        CartResult cart = BaseApplication.getInstance().getCartResult();
        // Row views are kept so later checks read the same views the taps went to.
        View first = row(lv, 0), second = row(lv, 1);
        first.findViewById(R.id.btnBuy).performClick();
        first.findViewById(R.id.item_category_product_num_add).performClick();
        second.findViewById(R.id.btnBuy).performClick();
        // The first row, p0115, has buy plus add = 2, and the second row has 1, so the badge reads
        // "3".
        assertEquals(2, cart.NumberInCartById("p0115"));
        assertEquals("2", text(first, R.id.item_category_product_num));
        assertEquals(View.GONE, first.findViewById(R.id.btnBuy).getVisibility());
        assertEquals("3", text(shop, R.id.car_bottom_car_num));
        assertEquals("46.00", cart.saleAmount());
        assertEquals(cart.saleAmount(), text(shop, R.id.car_bottom_sum));
        assertEquals(cart.originAmount(), text(shop, R.id.car_bottom_original_sum));
        // Three minus taps on a count of 2: the third, at zero, leaves it at zero, and only the
        // second product stays in the cart.
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        assertEquals(0, cart.NumberInCartById("p0115"));
        assertEquals(1, cart.Products.size());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_pay_pro_num).getVisibility());
        assertEquals("1", text(shop, R.id.car_bottom_car_num));
        // Position 0 goes back to 饮料酒水 and its ten products.
        tap(cats, 0);
        assertTrue(Host.waitFor(() -> names(lv).size() == 10 && names(lv).get(0).equals("可口可乐")));

        // Checking out switches the main pager to item 1 and finishes the shop.
        shop.findViewById(R.id.car_bottom_confirm).performClick();
        ViewPager tabs = main.findViewById(R.id.fragPager);
        assertTrue(Host.waitFor(() -> tabs.getCurrentItem() == 1));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void buyingInTheShopFliesTheProductImageToTheCartBar() {
        ShopDetailActivity shop = openShop();
        ViewGroup decor = (ViewGroup) shop.getWindow().getDecorView();
        // Decor children are counted before buying, so the mask the buy adds can be found at that
        // index.
        int layers = decor.getChildCount();
        row(list(shop), 0).findViewById(R.id.btnBuy).performClick();
        // A buy adds one decor child, a mask holding a circular image.
        assertEquals(layers + 1, decor.getChildCount());
        ViewGroup mask = (ViewGroup) decor.getChildAt(layers);
        assertTrue(mask.getChildAt(0) instanceof CircularImageView);
        // After 1000 ms the mask is hidden and emptied.
        Host.later(1000);
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(0, mask.getChildCount());

        View start = row(list(shop), 0).findViewById(R.id.btnBuy), cartBar = shop.findViewById(R.id.car_bottom_car_image);
        // A separate PathAnimation run twice: the second run uses the decor's last child, shown
        // again with one image.
        PathAnimation again = new PathAnimation(shop, null, start, cartBar);
        again.startAnimation();
        Host.later(1000);
        again.startAnimation();
        ViewGroup reused = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("a second run shows its mask again", View.VISIBLE, reused.getVisibility());
        assertEquals(1, reused.getChildCount());
    }

    @Test
    public void aShopWithoutCategoriesStillShowsTheCartBarAndLetsGoOfItsReceiverWhenDestroyed() {
        ShopDetailActivity shop = openShop();
        row(list(shop), 0).findViewById(R.id.btnBuy).performClick();
        StoreBean store = GsonUtil.Json2Bean(shop.getIntent().getStringExtra("store"), StoreBean.class);
        // The same store with an empty category list is sent to a fresh shop screen.
        store.Categories = new ArrayList<>();
        Intent intent = new Intent(shop, ShopDetailActivity.class).putExtra("store", GsonUtil.Bean2Json(store));
        // The finish receiver count is taken first; the new screen adds one, and destroying it
        // takes that one away.
        int receivers = Host.receivers("ACTION_FINISH_SHOP_DETAIL");
        ActivityController<ShopDetailActivity> empty = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
        // The cart badge shows "1" from the earlier buy, since the cart is shared through
        // BaseApplication.
        assertEquals("1", text(empty.get(), R.id.car_bottom_car_num));
        assertEquals(receivers + 1, Host.receivers("ACTION_FINISH_SHOP_DETAIL"));
        empty.pause().stop().destroy();
        assertEquals(receivers, Host.receivers("ACTION_FINISH_SHOP_DETAIL"));
    }

    static ListView list(ShopDetailActivity shop) {
        // The product rows live in the pull-to-refresh view's inner ListView.
        return ((PullToRefreshListView) shop.findViewById(R.id.lvProduct)).getRefreshableView();
    }

    static void tap(ExpandableListView lv, int flat) {
        // performItemClick needs the on-screen child, so the flat position is offset by the first
        // visible position.
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, lv.getItemIdAtPosition(flat));
    }
}
