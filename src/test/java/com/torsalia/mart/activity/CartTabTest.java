/*
 * Exercises the cart tab inside MainActivity: rows grouped under store headers, quantity changes,
 * deletion, clearing, and the checkout and order-list buttons that depend on login and address.
 * The static helpers switch to the tab, flatten the cart list into one string and find a row by
 * product name. The first test seeds a signed-in user with an address and a cart through
 * CheckoutTest.shopper. The second adds one product only, so it starts signed out. Counts and
 * totals on the checkout bar are asserted straight after each click, so the page must update on
 * the click itself without any waiting.
 */
package com.torsalia.mart.activity;

import static com.torsalia.Host.click;
import static com.torsalia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.torsalia.BaseApplication;
import com.torsalia.Host;
import com.torsalia.bean.AddressBean;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The cart tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CartTabTest {

    /**
     * Clicks the second tab (index 1) and returns the window's root view, so findViewById reaches
     * both the cart list and its checkout bar.
     */
    static View cartTab(MainActivity main) {
        click(main.findViewById(R.id.tab1));
        return main._cartView.getRootView();
    }

    /** The texts of the cart list, a line per header or row ("name ¥price xN"). */
    static String rows(View page) {
        ViewGroup cart = page.findViewById(R.id.cart);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cart.getChildCount(); i++) {
            View row = cart.getChildAt(i);
            // A row without a product-name view is a store header, printed in brackets. Product
            // rows print name, price and count, so one string captures both order and grouping.
            if (row.findViewById(R.id.item_category_product_name) == null) {
                sb.append('[').append(text(row, R.id.tvTitle)).append("]\n");
            } else {
                sb.append(text(row, R.id.item_category_product_name)).append(' ').append(text(row, R.id.item_category_product_newprice))
                        .append(" x").append(text(row, R.id.item_category_product_num)).append('\n');
            }
        }
        return sb.toString();
    }

    static View row(View page, String name) {
        return Host.rowWith(page.findViewById(R.id.cart), R.id.item_category_product_name, name);
    }

    @Test
    public void cartRowsCountsRemoveClearAndCheckout() {
        // Arguments are (store, pid, count) triples: one p0201, one p0101 and two p0102, four
        // items in all. This is why the title and the bar both read 4.
        CheckoutTest.shopper("02", "p0201", 1, "01", "p0101", 1, "01", "p0102", 2);
        MainActivity main = Host.open(MainActivity.class);
        View page = cartTab(main);
        View bar = page.findViewById(R.id.checkoutBar);
        assertEquals("购物车 (4)", text(page, R.id.tvTitle));
        assertEquals("[好邻居便利店]\n可口可乐 ¥2.50 x1\n百事可乐 ¥3.00 x2\n[鲜丰水果]\n红富士苹果 ¥5.80 x1\n", rows(page));
        assertEquals("4件", text(bar, R.id.cartCount));
        assertEquals("15.80", text(bar, R.id.cartAmount));

        // Plus and minus change counts in place: the bar moves by one item per click and the row
        // order stays the same.
        click(row(page, "可口可乐").findViewById(R.id.item_category_product_num_add));
        assertEquals("5件", text(bar, R.id.cartCount));
        assertEquals("18.80", text(bar, R.id.cartAmount));
        click(row(page, "百事可乐").findViewById(R.id.item_category_product_num_minus));
        assertEquals("[好邻居便利店]\n可口可乐 ¥2.50 x2\n百事可乐 ¥3.00 x1\n[鲜丰水果]\n红富士苹果 ¥5.80 x1\n", rows(page));
        assertEquals("4件", text(bar, R.id.cartCount));
        assertEquals("15.80", text(bar, R.id.cartAmount));

        // Minus on a row whose count is 1 asks to delete instead. Confirming removes the row and,
        // as it was its store's only product, the store header too.
        click(row(page, "红富士苹果").findViewById(R.id.item_category_product_num_minus));
        Host.confirm("红富士苹果\n是否确定要删除？");
        assertEquals("[好邻居便利店]\n可口可乐 ¥2.50 x2\n百事可乐 ¥3.00 x1\n", rows(page));
        assertEquals("3件", text(bar, R.id.cartCount));
        assertEquals("9.00", text(bar, R.id.cartAmount));

        // Signed in with an address, the checkout button opens CheckoutActivity directly.
        click(bar.findViewById(R.id.btnAction));
        assertEquals(CheckoutActivity.class.getName(), Host.startedName());

        // The left title button clears the cart only after confirmation. The cart then holds
        // nothing, the empty layout shows, and both the bar and the clear button hide.
        click(page.findViewById(R.id.btnLeft));
        Host.confirm("是否确定要清空购物车？");
        assertEquals(0, BaseApplication.getInstance().getCartResult().NumberInCart());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyEmptyCart).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnLeft).getVisibility());
        // The empty layout's button sends the pager back to the home tab. curIndex changes after
        // the click, hence the wait.
        click(page.findViewById(R.id.lyEmptyCart).findViewById(R.id.btnAction));
        Host.waitFor(() -> main.curIndex == 0);
        assertEquals(0, main.curIndex);
    }

    @Test
    public void checkoutGateAddressAndOrderMark() {
        // Only a product is added and nobody is signed in, so both the checkout button and the
        // title's right button lead to LoginActivity.
        BaseApplication.getInstance().getCartResult().addProduct(Host.product("01", "p0101"));
        MainActivity main = Host.open(MainActivity.class);
        View page = cartTab(main);
        View checkout = page.findViewById(R.id.checkoutBar).findViewById(R.id.btnAction);
        click(checkout);
        assertEquals(LoginActivity.class.getName(), Host.startedName());
        click(page.findViewById(R.id.tvTitleR));
        assertEquals(LoginActivity.class.getName(), Host.startedName());
        assertEquals(View.GONE, page.findViewById(R.id.ivOrderMark).getVisibility());

        String phone = Host.phone();
        // After login but without an address, checkout shows a toast, starts nothing and keeps the
        // address button visible.
        Host.login(phone);
        click(checkout);
        assertEquals("请先选择输入收货地址！", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnAddress).getVisibility());

        // Tapping the address area starts the editor for a result. The test sets the address on
        // the application itself before delivering the result, so the page refreshes from the
        // application's address.
        click(page.findViewById(R.id.lyAddress));
        assertEquals(AddressEditActivity.class.getName(), Host.startedName());
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Const.ATY_REQUEST_ADDRESS, edit.requestCode);
        AddressBean address = new AddressBean();
        address.ContactName = "李四";
        address.ContactPhone = phone;
        address.Address = "和平路2号";
        BaseApplication.getInstance().setAddressBean(address);
        shadowOf(main).receiveResult(edit.intent, Const.ATY_REQUEST_ADDRESS, new Intent());
        // Name and phone share one line, separated by a run of spaces; the street goes on a second
        // line after a label.
        assertEquals("李四      " + phone, text(page, R.id.tvAddress));
        assertEquals("地址：和平路2号", text(page, R.id.tvAddress2));
        assertEquals(View.GONE, page.findViewById(R.id.btnAddress).getVisibility());
        click(checkout);
        assertEquals(CheckoutActivity.class.getName(), Host.startedName());
        // Now that the user is signed in, the title's right button opens the order list instead of
        // login.
        click(page.findViewById(R.id.tvTitleR));
        assertEquals(OrderListActivity.class.getName(), Host.startedName());

        // Places an order through the server with the cart's own post payload and expects status 0
        // in the first element of the reply.
        String[] placed = Host.call("super/addorder", "buylist", BaseApplication.getInstance().getCartResult().json2Post(),
                "name", "李四", "phone", phone, "address", "和平路2号");
        assertEquals("0", placed[0]);
        // ACTION_CHECK_COUNTER makes the page fetch its counters again; with an order placed, the
        // order mark turns visible once the reply is handled.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ACTION_CHECK_COUNTER"));
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.ivOrderMark).getVisibility() == View.VISIBLE));
    }
}
