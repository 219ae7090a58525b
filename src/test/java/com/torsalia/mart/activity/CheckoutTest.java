/*
 * Covers CheckoutActivity against the test server: a cash order with a delivery time and note, two
 * online payment routes that leave orders unpaid, delivery-slot lists that follow the current
 * hour, and the coupon discount. shopper and submit are shared with the other activity tests.
 * shopper signs in a new phone number, sets an address and fills the application's cart. submit
 * clicks the checkout bar and confirms the dialog, whose text lists the item count, the payment
 * method and the amount. The slot test shifts the default time zone to move the wall clock, and
 * the After hook restores the zone captured when the class loaded.
 */
package com.torsalia.mart.activity;

import static com.torsalia.Host.click;
import static com.torsalia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.torsalia.BaseApplication;
import com.torsalia.Host;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.CouponBean;
import com.torsalia.bean.OrderBean;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.wxapi.WXPayEntryActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Checkout and the rules under it: delivery slots, coupon pricing. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Captured once when the class loads, before any test moves the zone, so restoreZone can
     * always return to it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Signs a fresh user in, gives it an address and fills the cart: pids with their counts. */
    public static String shopper(Object... cart) {
        String phone = Host.phone();
        Host.login(phone);
        AddressBean address = new AddressBean();
        address.ContactName = "张三";
        address.ContactPhone = phone;
        address.AreaNames = Arrays.asList("东城区", "和平街道");
        address.Address = "幸福路1号";
        BaseApplication.getInstance().setAddressBean(address);
        CartResult result = BaseApplication.getInstance().getCartResult();
        for (int i = 0; i < cart.length; i += 3) {
            ProductBean p = Host.product((String) cart[i], (String) cart[i + 1]);
            // addProduct runs once per unit, so a count of 2 adds the same product twice.
            for (int n = 0; n < (Integer) cart[i + 2]; n++) {
                result.addProduct(p);
            }
        }
        return phone;
    }

    static void submit(CheckoutActivity aty, String title) {
        click(aty._lyCheckoutBar.findViewById(R.id.btnAction));
        Host.confirm(title);
    }

    @Test
    public void cashOrderWithTimeAndNote() {
        String phone = shopper("01", "p0101", 2, "02", "p0201", 1);
        CheckoutActivity aty = Host.open(CheckoutActivity.class);
        assertEquals("张三      " + phone, text(aty._tvAddress));
        assertEquals("地址：东城区 和平街道 幸福路1号", text(aty._tvAddress2));
        assertEquals(3, aty._cartContainer.getChildCount());
        assertEquals("12.80", text(aty._tvAmount));
        // Amount and payable both read 12.80 because no coupon is set yet.
        assertEquals("12.80", text(aty._tvPayAmount));

        // After the cash row is chosen, the coupon row refuses with a toast and starts nothing.
        click(aty.findViewById(R.id.rowPay));
        click(aty.findViewById(R.id.rowCoupon));
        assertEquals("在线支付才可以使用优惠券！", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        // Confirming the wheel without moving it keeps the first entries: today and the immediate
        // option.
        click(aty.findViewById(R.id.rowTime));
        Host.waitFor(() -> aty._wheelDialog.isShowing());
        click(aty._wheelDialog.findViewById(R.id.btnConfirm));
        assertEquals("今天马上就送", text(aty._tvTime));
        assertFalse(aty._wheelDialog.isShowing());

        // The note screen opens for a result. The test runs it as its own activity, types padded
        // text, then feeds its result code and intent back to the checkout, which shows the text
        // trimmed.
        click(aty.findViewById(R.id.rowNote));
        ShadowActivity.IntentForResult started = shadowOf(aty).getNextStartedActivityForResult();
        assertEquals(Const.ATY_REQUEST_ORDER_NOTE, started.requestCode);
        Intent toNote = started.intent;
        NoteActivity note = Host.open(toNote);
        assertEquals("配送备注", text(note.tvTitle));
        ((EditText) note.findViewById(R.id.etFeedback)).setText("  放门口  ");
        click(note.findViewById(R.id.btnAction));
        shadowOf(aty).receiveResult(toNote, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        assertEquals("放门口", text(aty._tvNote));

        // After the order succeeds the cart empties; the wait polls for that before confirming the
        // success dialog.
        submit(aty, "商品共3件\n【货到付款】￥12.80元\n\n是否确定要下单？");
        assertTrue(Host.waitFor(() -> BaseApplication.getInstance().getCartResult().NumberInCart() == 0));
        Host.confirm("亲，下单成功\n请等待骑士送货上门\n\nO(∩_∩)O谢谢！");
        assertTrue(aty.isFinishing());

        // The cart spans two stores and two orders come back, each carrying the note, the waiting
        // status and PayMethod 0 for cash.
        List<OrderBean> orders = Host.orders();
        assertEquals(2, orders.size());
        for (OrderBean o : orders) {
            assertEquals("放门口", o.Note);
            assertEquals("等待商家接单", o.StatusDesc);
            assertEquals(0, o.PayMethod);
        }
    }

    @Test
    public void onlinePaymentsStayUnpaid() {
        // One p0101 is charged 3.00, the amount both confirmations show.
        shopper("01", "p0101", 1);
        CheckoutActivity aty = Host.open(CheckoutActivity.class);

        // The first online route ends with a failure toast, but _payCatId is already set with a P
        // prefix, showing that an order was created before payment.
        click(aty.findViewById(R.id.rowAliPay));
        submit(aty, "商品共1件\n【支付宝支付】￥3.00元\n\n是否确定要下单？");
        assertTrue(Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        String aliPay = aty._payCatId;
        assertTrue(aliPay.startsWith("P"));

        // The second route gets a different _payCatId, and its reply arrives as a started
        // WXPayEntryActivity.
        click(aty.findViewById(R.id.rowWXPay));
        submit(aty, "商品共1件\n【微信支付】￥3.00元\n\n是否确定要下单？");
        // The WeChat stand-in answers unpaid by starting the app's payment callback screen, as WeChat would.
        Intent fromWeChat = Host.waitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        assertNotEquals(aliPay, aty._payCatId);
        // Every reply closes the loading dialog: it shows the status reply was handled.
        aty.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Opening the callback screen finishes it at once. The same loading dialog, still the
        // latest one, then closes, while the cart keeps its item and the checkout stays open.
        assertTrue(Host.open(fromWeChat).isFinishing());
        assertTrue(Host.waitFor(() -> !loading.isShowing()));
        assertEquals(loading, ShadowDialog.getLatestDialog());
        assertEquals(1, BaseApplication.getInstance().getCartResult().NumberInCart());
        assertFalse(aty.isFinishing());

        List<OrderBean> orders = Host.orders();
        assertEquals(2, orders.size());
        // PayMethod 1 is the WXPayEntryActivity route, as the coupon test also shows, so the newer
        // order comes first in this list.
        assertEquals(1, orders.get(0).PayMethod);
        assertEquals(2, orders.get(1).PayMethod);
        assertEquals("等待付款", orders.get(0).StatusDesc);

        // A second checkout is taken through its whole lifecycle. The ACTION_PAY_DONE receiver
        // count must return to its earlier value, so destroy has to unregister.
        int receivers = Host.receivers("ACTION_PAY_DONE");
        Robolectric.buildActivity(CheckoutActivity.class).setup().pause().stop().destroy();
        assertEquals("a destroyed checkout hears no more payments", receivers, Host.receivers("ACTION_PAY_DONE"));
    }

    /** Sets the default zone so that the wall clock reads h:m now (the app formats new Date() in it). */
    static void clockAt(int h, int m) {
        // Epoch milliseconds count from UTC midnight, so this is the current UTC minute of the
        // day, from 0 to 1439.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // Example: UTC minute 300 (05:00) with h:m at 14:40 (880) gives (880 - 300 + 2880) % 1440
        // = 580, which is GMT+09:40. Adding two days first keeps the dividend non-negative,
        // because Java's % keeps the dividend's sign.
        int off = (int) ((h * 60 + m - minute + 1440 * 2) % 1440);
        // Offsets over 12 hours become negative to stay within the usual range: for example, 900
        // becomes -540, which is GMT-09:00.
        if (off > 720) {
            off -= 1440;
        }
        int abs = Math.abs(off);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", abs / 60, abs % 60)));
    }

    /**
     * Opens the wheel at the shifted time, checks that the wheel has as many items as _listToday,
     * and returns size:second..last. It falls back to the first entry when only one exists.
     */
    static String slots(CheckoutActivity aty, int h, int m) {
        clockAt(h, m);
        click(aty.findViewById(R.id.rowTime));
        Host.waitFor(() -> aty._wheelDialog.isShowing());
        assertEquals(aty._listToday.size(), aty._wvTime.getViewAdapter().getItemsCount());
        aty._wheelDialog.dismiss();
        return aty._listToday.size() + ":" + aty._listToday.get(aty._listToday.size() > 1 ? 1 : 0) + ".." + aty._listToday.get(aty._listToday.size() - 1);
    }

    @Test
    public void deliverySlotsFollowTheHour() {
        shopper("01", "p0101", 1);
        CheckoutActivity aty = Host.open(CheckoutActivity.class);
        // Slots step by 30 minutes up to 21:00, behind the immediate option. From 15:30 that is 12
        // slots plus 1, making 13. From 15:00 it is 13 plus 1, making 14. From 10:00 it is 23 plus
        // 1, making 24.
        assertEquals("13:15:30..21:00", slots(aty, 14, 40));
        assertEquals("14:15:00..21:00", slots(aty, 14, 10));
        assertEquals("24:10:00..21:00", slots(aty, 9, 10));
        // Both before opening hours and after the last slot, only the immediate option remains.
        assertEquals("1:马上就送..马上就送", slots(aty, 8, 15));
        assertEquals("1:马上就送..马上就送", slots(aty, 21, 10));
        assertEquals("马上就送", aty._listToday.get(0));
        assertEquals(Arrays.asList("今天", "明天"), aty._listDay);
        // Tomorrow runs 10:00 to 21:00 in half hours, (21 - 10) × 2 + 1 = 23 entries, with no
        // immediate option.
        assertEquals(23, aty._listTomorrow.size());
        assertEquals("10:00", aty._listTomorrow.get(0));
        assertEquals("21:00", aty._listTomorrow.get(22));

        click(aty.findViewById(R.id.rowTime));
        Host.waitFor(() -> aty._wheelDialog.isShowing());
        // Moving the day wheel to tomorrow swaps the time wheel to the 23 tomorrow entries. Index
        // 1 is 10:30, shown after the day label.
        aty._wvDay.setCurrentItem(1);
        assertEquals(23, aty._wvTime.getViewAdapter().getItemsCount());
        aty._wvTime.setCurrentItem(1);
        click(aty._wheelDialog.findViewById(R.id.btnConfirm));
        assertEquals("明天10:30", text(aty._tvTime));
    }

    /**
     * Opens the coupon picker for a result, checks that it was started clickable with
     * ATY_REQUEST_COUPON, and delivers back as its result. A null back clears the chosen coupon,
     * as the second call below shows.
     */
    static void pickCoupon(CheckoutActivity aty, Intent back) {
        click(aty.findViewById(R.id.rowCoupon));
        ShadowActivity.IntentForResult started = shadowOf(aty).getNextStartedActivityForResult();
        assertEquals(Const.ATY_REQUEST_COUPON, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("clickable", false));
        shadowOf(aty).receiveResult(started.intent, Const.ATY_REQUEST_COUPON, back);
    }

    @Test
    public void couponLowersTheTotalForOnlinePaymentOnly() {
        // Three p0101 at 3.00 and one p0201 at 6.80 make 9.00 + 6.80 = 15.80.
        shopper("01", "p0101", 3, "02", "p0201", 1);
        CheckoutActivity aty = Host.open(CheckoutActivity.class);
        assertEquals("15.80", text(aty._tvTotal));
        assertEquals("-0.00", text(aty._tvDiscount));

        // A coupon worth 5 comes back as JSON under the coupon extra. The total drops to 15.80 -
        // 5.00 = 10.80 while the goods amount stays 15.80.
        CouponBean coupon = new CouponBean();
        coupon.CouponID = "c1";
        coupon.CouponValue = "5";
        Intent back = new Intent().putExtra("coupon", GsonUtil.Bean2Json(coupon));
        pickCoupon(aty, back);
        assertEquals("-5.00", text(aty._tvDiscount));
        assertEquals("10.80", text(aty._tvTotal));
        assertEquals("15.80", text(aty._tvAmount));

        pickCoupon(aty, null);
        assertEquals("", text(aty._tvCoupon));
        assertEquals("15.80", text(aty._tvTotal));

        pickCoupon(aty, back);
        // Switching to cash shows the toast and drops the chosen coupon: the label, discount,
        // total and _couponId all reset.
        click(aty.findViewById(R.id.rowPay));
        assertEquals("在线支付才可以使用优惠券！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(aty._tvCoupon));
        assertEquals("-0.00", text(aty._tvDiscount));
        assertEquals("15.80", text(aty._tvTotal));
        assertEquals("", aty._couponId);
    }
}
