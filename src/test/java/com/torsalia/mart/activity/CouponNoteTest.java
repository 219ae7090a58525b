/*
 * Checks the coupon picker as reached from checkout, and the note editor's length cap. The first
 * test runs the full hand-off: checkout starts the picker for a result, and the picker loads three
 * coupons after a delay. A tapped coupon returns as JSON, and the checkout applies it before
 * placing an order. The second test opens the note screen directly with a note extra and edits the
 * text to show how input beyond fifty characters is cut.
 */
package com.torsalia.mart.activity;

import static com.torsalia.Host.click;
import static com.torsalia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torsalia.BaseApplication;
import com.torsalia.Host;
import com.torsalia.bean.CouponBean;
import com.torsalia.bean.OrderBean;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Coupons, chosen for checkout, and the note. */
@RunWith(RobolectricTestRunner.class)
public class CouponNoteTest {

    static View couponRow(ListView list, String value) {
        return Host.rowWith(list, R.id.tvValue, value);
    }

    @Test
    public void chosenCouponIsPaidWith() {
        CheckoutTest.shopper("03", "p0301", 1);
        CheckoutActivity checkout = Host.open(CheckoutActivity.class);
        click(checkout.findViewById(R.id.rowCoupon));
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(Const.ATY_REQUEST_COUPON, started.requestCode);

        CouponListActivity coupons = Host.open(started.intent);
        assertEquals("不使用优惠券", text(coupons.getWindow().getDecorView(), R.id.navTopRight));
        ListView list = coupons._listView.getRefreshableView();
        // The list loads after DELAY_DURATION. Each poll also advances the clock by 20 ms, so the
        // reply and the row layout keep getting scheduled until the row appears.
        Host.later(Const.DELAY_DURATION);
        assertTrue(Host.waitFor(() -> {
            Host.later(20);
            return couponRow(list, "10元代金券") != null;
        }));
        assertEquals(3, coupons._adapter.getCount());
        // Loading the coupons also updates the application's coupon count.
        assertEquals("3", BaseApplication.getInstance().getCountData().CouponCount);
        View row = couponRow(list, "10元代金券");
        assertEquals("剩余6天", text(row, R.id.tvDayLeft));
        assertTrue(text(row, R.id.tvValidDate).startsWith("有效期至\n"));
        assertEquals("剩余29天", text(couponRow(list, "5元代金券"), R.id.tvDayLeft));

        // A tap finishes the picker with result code ATY_REQUEST_COUPON and puts the coupon as
        // JSON in the coupon extra.
        click(row);
        assertTrue(coupons.isFinishing());
        assertEquals(Const.ATY_REQUEST_COUPON, shadowOf(coupons).getResultCode());
        Intent back = shadowOf(coupons).getResultIntent();
        CouponBean chosen = GsonUtil.Json2Bean(back.getStringExtra("coupon"), CouponBean.class);
        assertEquals("10", chosen.CouponValue);

        shadowOf(checkout).receiveResult(started.intent, Const.ATY_REQUEST_COUPON, back);
        assertEquals("10元代金券", text(checkout._tvCoupon));
        // Adding the coupon's 10 back to the payable 29.90 gives a goods amount of 39.90 for this
        // one p0301.
        assertEquals("29.90", text(checkout._tvPayAmount));
        CheckoutTest.submit(checkout, "商品共1件\n【微信支付】￥29.90元\n\n是否确定要下单？");
        // A non-empty _payCatId shows that the order reply has arrived, so the server's order list
        // can be read.
        assertTrue(Host.waitFor(() -> checkout._payCatId.length() > 0));
        OrderBean order = Host.orders().get(0);
        assertEquals("26.90", order.RealPrice);
        assertEquals(1, order.PayMethod);
    }

    static NoteActivity openNote(String note) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("note", note).putExtra("title", "配送备注");
        return Host.open(intent);
    }

    @Test
    public void noteIsCutAtTheLimit() {
        // Ten characters repeated five times make fifty, exactly the limit, so the counter reads
        // zero left.
        String fifty = "一二三四五六七八九十".repeat(5);
        NoteActivity aty = openNote(fifty);
        EditText et = aty.etNote;
        assertEquals(fifty, et.getText().toString());
        assertEquals("剩余0字", text(aty.getWindow().getDecorView(), R.id.tvNumber));

        et.setText(fifty.substring(0, 48));
        et.setSelection(48);
        // Appending four characters to 48 keeps only the two that fit and leaves the cursor at 50.
        et.getText().append("甲乙丙丁");
        assertEquals(fifty.substring(0, 48) + "甲乙", et.getText().toString());
        assertEquals(50, et.getSelectionEnd());
        assertEquals("剩余0字", text(aty.getWindow().getDecorView(), R.id.tvNumber));

        et.setSelection(10);
        // Inserting three characters into a full 50-character text keeps the insert and trims the
        // text from its end: 10 + 3 + 37 = 50. The cursor lands right after the insert, at 13.
        et.getText().insert(10, "ABC");
        assertEquals(fifty.substring(0, 10) + "ABC" + fifty.substring(10, 47), et.getText().toString());
        assertEquals(13, et.getSelectionEnd());
    }
}
