package com.torsalia;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 (shop) and 28 (fly-to-cart), from the home tab's store row. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    MainActivity main;

    /** Loads the home tab by pulling it down, as a user does (its super/list reply fills AppBean.Fee), and opens the first store. */
    ShopDetailActivity openShop() {
        Host.server();
        main = Host.open(MainActivity.class);
        ViewGroup stores = main.findViewById(R.id.stores);
        drag(main.findViewById(R.id.scrollView), 600);
        assertTrue(Host.waitFor(() -> stores.getChildCount() > 1));
        stores.getChildAt(1).performClick();
        ShopDetailActivity shop = Host.open(Host.nextStarted());
        assertTrue(Host.waitFor(() -> count(list(shop)) > 0 && names(list(shop)).get(0).equals("可口可乐")));
        return shop;
    }

    @Test
    public void shopShowsCategoriesPagesProductsChangesTheCartAndChecksOutToTheCartTab() {
        ShopDetailActivity shop = openShop();
        assertEquals("好邻居便利店", text(shop, R.id.tv_shop_name));
        assertEquals("满起送价即可下单，部分店铺收取配送费", text(shop, R.id.notice_title));
        ExpandableListView cats = shop.findViewById(R.id.lvCategory);
        Host.later(50);
        assertEquals("饮料酒水\n碳酸饮料\n果汁茶饮\n啤酒\n零食小吃\n日用百货\n", Host.texts(cats));
        ListView lv = list(shop);
        assertEquals(10, count(lv));
        pullUp(shop);
        assertTrue(Host.waitFor(() -> count(lv) == 11));
        assertEquals(List.of("可口可乐", "雪花啤酒", "燕京啤酒"), List.of(names(lv).get(0), names(lv).get(9), names(lv).get(10)));
        pullUp(shop);
        Host.later(900);
        assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(lv));

        tap(cats, 4);
        assertTrue(Host.waitFor(() -> count(lv) == 9 && names(lv).get(0).equals("奥利奥夹心饼干")));
        Host.later(50);
        assertEquals("饮料酒水\n零食小吃\n饼干糕点\n坚果炒货\n膨化食品\n日用百货\n", Host.texts(cats));
        tap(cats, 3);
        assertTrue(Host.waitFor(() -> names(lv).equals(List.of("洽洽香瓜子", "三只松鼠夏威夷果", "良品铺子开心果"))));

        CartResult cart = BaseApplication.getInstance().getCartResult();
        View first = row(lv, 0), second = row(lv, 1);
        first.findViewById(R.id.btnBuy).performClick();
        first.findViewById(R.id.item_category_product_num_add).performClick();
        second.findViewById(R.id.btnBuy).performClick();
        assertEquals(2, cart.NumberInCartById("p0115"));
        assertEquals("2", text(first, R.id.item_category_product_num));
        assertEquals(View.GONE, first.findViewById(R.id.btnBuy).getVisibility());
        assertEquals("3", text(shop, R.id.car_bottom_car_num));
        assertEquals("46.00", cart.saleAmount());
        assertEquals(cart.saleAmount(), text(shop, R.id.car_bottom_sum));
        assertEquals(cart.originAmount(), text(shop, R.id.car_bottom_original_sum));
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        first.findViewById(R.id.item_category_product_num_minus).performClick();
        assertEquals(0, cart.NumberInCartById("p0115"));
        assertEquals(1, cart.Products.size());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_pay_pro_num).getVisibility());
        assertEquals("1", text(shop, R.id.car_bottom_car_num));
        tap(cats, 0);
        assertTrue(Host.waitFor(() -> count(lv) == 10 && names(lv).get(0).equals("可口可乐")));

        shop.findViewById(R.id.car_bottom_confirm).performClick();
        ViewPager tabs = main.findViewById(R.id.fragPager);
        assertTrue(Host.waitFor(() -> tabs.getCurrentItem() == 1));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void buyingInTheShopFliesTheProductImageToTheCartBar() {
        // Animations left running by earlier tests stay in nineoldandroids' lists while the looper reset
        // dropped their frame message; a new start would then wait for that message forever.
        ValueAnimator.clearAllAnimations();
        ShopDetailActivity shop = openShop();
        ViewGroup decor = (ViewGroup) shop.getWindow().getDecorView();
        int layers = decor.getChildCount();
        row(list(shop), 0).findViewById(R.id.btnBuy).performClick();
        assertEquals(layers + 1, decor.getChildCount());
        ViewGroup mask = (ViewGroup) decor.getChildAt(layers);
        assertTrue(mask.getChildAt(0) instanceof CircularImageView);
        Host.later(1000);
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(0, mask.getChildCount());
    }

    static ListView list(ShopDetailActivity shop) {
        return ((PullToRefreshListView) shop.findViewById(R.id.lvProduct)).getRefreshableView();
    }

    /** A finger drag of dy pixels down (dy > 0) or up over the view, as a pull-to-refresh gesture. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 30f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the product list to its end and pulls it up (load more). */
    static void pullUp(ShopDetailActivity shop) {
        ListView lv = list(shop);
        for (int i = 0; i < 30 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(200);
        }
        drag(shop.findViewById(R.id.lvProduct), -600);
    }

    static void tap(ExpandableListView lv, int flat) {
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, lv.getItemIdAtPosition(flat));
    }

    /** The row view of the adapter's item i, laid out on screen. */
    static View row(ListView lv, int i) {
        Host.later(50);
        View row = lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        assertEquals(((ProductBean) lv.getItemAtPosition(i + lv.getHeaderViewsCount())).Name, text(row, R.id.item_category_product_name));
        return row;
    }

    static int count(ListView lv) {
        return names(lv).size();
    }

    static List<String> names(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            names.add(((ProductBean) a.getItem(i)).Name);
        }
        return names;
    }

    static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
