/*
 * Checks the order list, order detail and comment screens against orders placed directly on the
 * stub server. place() signs in if asked and posts a cart holding two units of one product to
 * super/addorder n times. It parses each reply into an OrderBean, so the tests know the ids and
 * the order in which they were made. The list test also covers paging, pull-to-refresh,
 * cancelling, opening the detail screen, the price prompt and row recycling. The comment test
 * writes a comment, reads it back read-only, and then has a second comment refused.
 */
package com.torsalia;

import static com.torsalia.Host.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.OrderBean;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.CommentActivity;
import com.torsalia.mart.activity.LoginActivity;
import com.torsalia.mart.activity.OrderDetailActivity;
import com.torsalia.mart.activity.OrderListActivity;
import com.torsalia.mart.adapter.OrdersAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order list, an order's detail and its comment, on orders placed through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** Signs a fresh user in and places n cash orders of two 可口可乐 as CheckoutActivity posts them; returns them oldest first. */
    static ArrayList<OrderBean> place(boolean login, int n) {
        // When login is false, the orders go to whichever user the caller already signed in.
        if (login) {
            Host.login(Host.phone());
        }
        // Adding the same product twice gives one line with quantity 2, which the list and detail
        // screens show as "x2".
        ProductBean p = Host.product("01", "p0101");
        CartResult cart = new CartResult();
        cart.addProduct(p);
        cart.addProduct(p);
        ArrayList<OrderBean> placed = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The buyer fields match what the detail test expects to see. Area 10010101 is shown
            // there as a district, street and community.
            String[] r = Host.call("super/addorder", "buylist", cart.json2Post(), "name", "张三", "phone", "13800000000",
                    "address", "1号楼", "note", "放门口", "areaid", "10010101");
            // r[1] is the reply body. Its first "items" element is turned back into JSON text so
            // that GsonUtil can map it onto OrderBean.
            String json = JsonParser.parseString(r[1]).getAsJsonObject().getAsJsonArray("items").get(0).toString();
            placed.add(GsonUtil.Json2Bean(json, OrderBean.class));
        }
        return placed;
    }

    /**
     * Detail rows are compound views, and the value sits in each row's tvContent.
     */
    static String content(View root, int rowId) {
        return Host.text(root.findViewById(rowId), R.id.tvContent);
    }

    @Test
    public void orderListPagesRefreshCancelAndDetail() {
        Host.login(Host.phone());
        OrderListActivity a = Host.open(OrderListActivity.class);
        PullToRefreshListView lv = a.findViewById(R.id.listView);
        // The pull-to-refresh list wraps its adapter in a header adapter, so the OrdersAdapter has
        // to be unwrapped before rows can be counted and read.
        OrdersAdapter ad = (OrdersAdapter) ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
        View noData = a.findViewById(R.id.lyNoData);
        Host.later(Const.DELAY_DURATION);
        // A new user has no orders, so the no-data view must appear after the first load.
        assertTrue("no orders yet: the no-data view", Host.waitFor(() -> noData.getVisibility() == View.VISIBLE));

        // The orders go to the user signed in above. Eleven orders is one more than the ten rows
        // of a first page, so page two holds exactly one order.
        ArrayList<OrderBean> placed = place(false, 11);
        Host.pull(lv, true);
        // Pulling down reloads the first page, which has 10 of the 11 orders.
        assertTrue(Host.waitFor(() -> ad.getCount() == 10));
        assertEquals(View.GONE, noData.getVisibility());
        // The list puts the newest order first, so row 0 is the last one placed, at index 10.
        assertEquals("newest first", placed.get(10).Id, ad.getItem(0).Id);
        View row = ad.getView(0, null, lv.getRefreshableView());
        assertEquals("好邻居便利店", Host.text(row, R.id.tvDriver));
        assertEquals("可口可乐 x2", content(row, R.id.vName));
        // The list shows the amount after discount. The detail test shows 6.00 - 1.00 = 5.00 for
        // the same cart.
        assertEquals("¥5.00", content(row, R.id.vPrice));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnCancel).getVisibility());

        // Pulling up appends page two, which holds only the oldest order, placed.get(0), at
        // position 10.
        Host.pull(lv, false);
        assertTrue("page 2 appended", Host.waitFor(() -> ad.getCount() == 11));
        assertEquals(placed.get(0).Id, ad.getItem(10).Id);
        // A third pull finds nothing more. It shows the last-data toast and leaves the count at
        // 11.
        Host.pull(lv, false);
        Host.later(Const.DELAY_DURATION);
        assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, ad.getCount());

        // row was drawn before any cancel, so its cancel button belongs to the newest order.
        // Confirming the prompt removes that order.
        row.findViewById(R.id.btnCancel).performClick();
        Host.confirm("是否确定要取消这个订单？");
        assertTrue("cancelled order leaves the list", Host.waitFor(() -> ad.getCount() == 10));
        // After the cancel, the next newest order, at index 9, moves to the top.
        assertEquals(placed.get(9).Id, ad.getItem(0).Id);
        // The cancelled order must also be missing from the server's own order list, not only from
        // the adapter.
        for (OrderBean o : Host.orders()) {
            assertNotEquals(placed.get(10).Id, o.Id);
        }

        // Tapping a row's content opens the detail screen, and the order is passed as JSON in the
        // "json" extra.
        ad.getView(0, null, lv.getRefreshableView()).findViewById(R.id.lyContent).performClick();
        Intent next = Host.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(placed.get(9).Id, GsonUtil.Json2Bean(next.getStringExtra("json"), OrderBean.class).Id);

        // The test relies on the activity's onClick reacting to the "modify_price0" tag. A bare
        // View with that tag opens the price prompt without a drawn button.
        View priced = new View(a);
        priced.setTag("modify_price0");
        a.onClick(priced);
        Dialog prompt = Host.dialog("更改费用");
        ((EditText) prompt.findViewById(R.id.sweet_edit)).setText("");
        // An empty amount is refused with a toast, and the prompt stays open.
        click(prompt.findViewById(R.id.sweet_confirm));
        assertEquals("请输入正确的数字！", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty price is not sent", prompt.isShowing());

        // The Gson round trip makes a separate copy. Clearing SuperMartInfo on it therefore leaves
        // the adapter's own item untouched.
        OrderBean noStore = GsonUtil.Json2Bean(GsonUtil.Bean2Json(ad.getItem(0)), OrderBean.class);
        noStore.SuperMartInfo = null;
        ad.addItems(List.of(noStore));
        // row last showed a store name. Reusing it for the order without a store must blank
        // tvDriver, or the old name would stay visible.
        View recycled = ad.getView(ad.getCount() - 1, row, lv.getRefreshableView());
        assertEquals("a recycled row drops the last order's store", "", Host.text(recycled, R.id.tvDriver));
    }

    @Test
    public void orderListWithoutLoginShowsTheLoginPanel() {
        OrderListActivity a = Host.open(OrderListActivity.class);
        View panel = a.findViewById(R.id.lyNoLogin);
        // Without a user, the login panel is shown, and its button leads to LoginActivity.
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.btnAction).performClick();
        assertEquals(LoginActivity.class.getName(), Host.startedName());
    }

    @Test
    public void orderDetailShowsTheOrder() {
        OrderBean order = place(true, 1).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("json", GsonUtil.Bean2Json(order));
        View root = Host.open(intent).getWindow().getDecorView();
        assertEquals("好邻居便利店", content(root, R.id.vStart));
        assertEquals("等待商家接单", content(root, R.id.vStatus));
        // The date must read as year, month and day, a part in parentheses, then hours and
        // minutes.
        assertTrue(content(root, R.id.vDate).matches("\\d{4}年\\d{2}月\\d{2}日\\(.+\\) \\d{2}:\\d{2}"));
        assertEquals("货到付款", content(root, R.id.vPayMethod));
        assertEquals("东城区 和平街道 阳光社区 1号楼", content(root, R.id.vEnd));
        assertEquals("13800000000", content(root, R.id.vPhone));
        assertEquals("放门口", content(root, R.id.vNote));
        assertEquals("可口可乐 x2", content(root, R.id.vName));
        // The original price is 6.00, the paid price 5.00 and the discount 1.00, so 6.00 - 1.00 =
        // 5.00.
        assertEquals("¥6.00", content(root, R.id.vPrice));
        assertEquals("¥5.00", content(root, R.id.vRealPrice));
        assertEquals("-¥1.00", content(root, R.id.vDiscountPrice));
        // A newly placed order has no driver, so the driver row stays hidden.
        assertEquals("no driver yet", View.GONE, root.findViewById(R.id.lyDriver).getVisibility());
    }

    /**
     * hasComment 0 opens the screen for writing a comment. hasComment 1 opens it read-only,
     * loading the saved comment.
     */
    static Intent comment(String id, int hasComment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        return intent.putExtra("id", id).putExtra("hasComment", hasComment);
    }

    static RadioButton radio(CommentActivity a, int row, int id) {
        return a.findViewById(row).findViewById(id);
    }

    @Test
    public void commentNewThenReadOnly() {
        String id = place(true, 1).get(0).Id;
        CommentActivity a = Host.open(comment(id, 0));
        View submit = a.findViewById(R.id.vBottom).findViewById(R.id.btnAction);
        // Submitting without an overall rating is refused, and the screen stays open.
        submit.performClick();
        assertEquals("亲，请给个总体评分吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((RatingBar) a.findViewById(R.id.vRating)).setRating(4);
        radio(a, R.id.rgLocation, R.id.radio_yes).performClick();
        radio(a, R.id.rgTime, R.id.radio_yes).performClick();
        radio(a, R.id.rgUndamaged, R.id.radio_no).performClick();
        ((TextView) a.findViewById(R.id.comment_note)).setText("送得很快");
        submit.performClick();
        // A successful comment finishes with ATY_REQUEST_ORDER_COMMENT, and the server then marks
        // the order with IsComment "1".
        assertTrue(Host.waitFor(a::isFinishing));
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Const.ATY_REQUEST_ORDER_COMMENT, shadowOf(a).getResultCode());
        OrderBean marked = Host.orders().get(0);
        assertEquals(id, marked.Id);
        assertEquals("order marked commented", "1", marked.IsComment);

        CommentActivity r = Host.open(comment(id, 1));
        RatingBar rating = r.findViewById(R.id.vRating);
        // The saved comment is loaded asynchronously, so the test waits for the rating of 4 to
        // appear.
        assertTrue(Host.waitFor(() -> rating.getRating() == 4));
        TextView note = r.findViewById(R.id.comment_note);
        assertEquals("送得很快", note.getText().toString());
        // In read-only mode, the inputs are disabled and the submit bar is hidden. The radio
        // buttons still show the answers given.
        assertFalse(note.isEnabled() || rating.isEnabled());
        assertEquals(View.GONE, r.findViewById(R.id.vBottom).getVisibility());
        assertTrue(radio(r, R.id.rgLocation, R.id.radio_yes).isChecked());
        assertTrue(radio(r, R.id.rgTime, R.id.radio_yes).isChecked());
        assertTrue(radio(r, R.id.rgUndamaged, R.id.radio_no).isChecked());
        assertFalse(radio(r, R.id.rgUndamaged, R.id.radio_yes).isEnabled());

        // Opening the write mode again for an order that already has a comment lets the user fill
        // the form. The server then refuses the submit.
        CommentActivity again = Host.open(comment(id, 0));
        ((RatingBar) again.findViewById(R.id.vRating)).setRating(2);
        View resend = again.findViewById(R.id.vBottom).findViewById(R.id.btnAction);
        resend.performClick();
        assertTrue(Host.waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal, the submit button is enabled again and the screen stays open.
        assertTrue("the refused comment can be sent again", resend.isEnabled());
        assertFalse(again.isFinishing());
    }
}
