/*
 * Robolectric tests drive the product search screen, the product detail screen and its share
 * sheet. openSearch fills the search, input and list fields for the first two tests. Setting the
 * search field's text is what starts a search here, and the list then fills later, so assertions
 * poll with Host.waitFor. The cart checks read BaseApplication's CartResult, which both screens
 * update. The share test puts recording WeChat and QQ stubs into BaseApplication before the detail
 * screen opens, so the sheet's buttons reach them.
 */
package com.torsalia;

import static com.torsalia.Host.names;
import static com.torsalia.Host.row;
import static com.torsalia.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.ProductDetailActivity;
import com.torsalia.mart.activity.ProductSearchActivity;
import com.torsalia.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Product detail, search and share. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Set by openSearch; a test must call it before it uses these fields.
     */
    ProductSearchActivity search;
    EditText input;
    ListView list;

    /**
     * The search field's text is set last, after the list field is found, so the search the text
     * starts is seen through the list.
     */
    void openSearch(String text) {
        Host.server();
        search = Host.open(ProductSearchActivity.class);
        input = search.findViewById(R.id.edit_address_edit_address);
        list = search.findViewById(R.id.listView);
        input.setText(text);
    }

    @Test
    public void searchShowsOnlyTheReplyForTheCurrentTextHasANoDataViewAndFillsTheCart() {
        openSearch("可乐");
        // "可乐" matches two products; the reply comes in later, so the list is polled until it
        // matches.
        assertTrue(Host.waitFor(() -> names(list).equals(List.of("可口可乐", "百事可乐"))));
        View noData = search.findViewById(R.id.lyNoData);
        // The no-data view stays hidden while there are results.
        assertEquals(View.GONE, noData.getVisibility());

        // The reply for 啤酒 waits on the looper while the text becomes 饼干: it must be dropped.
        View progress = search.findViewById(R.id.progressBar);
        input.setText("啤酒");
        // Tasks run one at a time rather than all at once, so the 啤酒 reply is still queued once
        // the progress bar shows its request has gone out.
        runTasksUntil(() -> progress.getVisibility() == View.VISIBLE);
        Host.replied();
        // The text changes while the 啤酒 reply is still waiting.
        input.setText("饼干");
        runTasksUntil(() -> progress.getVisibility() == View.GONE);
        // Once the progress bar hides, no 啤酒 product may ever have reached the list; only the 饼干
        // reply may fill it.
        assertFalse(names(list).contains("青岛啤酒"));
        assertTrue(Host.waitFor(() -> names(list).equals(List.of("奥利奥夹心饼干"))));

        // A text that matches no product empties the list and shows the no-data view with its
        // two-line tip.
        input.setText("火星特产");
        assertTrue(Host.waitFor(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("没有找到该商品\n请尝试搜索其它商品", text(noData, R.id.tip1));

        input.setText("可口");
        assertTrue(Host.waitFor(() -> names(list).equals(List.of("可口可乐"))));
        assertEquals(View.GONE, noData.getVisibility());
        // Row 0 is 可口可乐, so one tap on its buy button puts one of p0101 into the shared cart and
        // the bottom badge reads "1".
        row(list, 0).findViewById(R.id.btnBuy).performClick();
        assertEquals(1, BaseApplication.getInstance().getCartResult().NumberInCartById("p0101"));
        assertEquals("1", text(search, R.id.car_bottom_car_num));
        search.findViewById(R.id.car_bottom_confirm).performClick();
        // Confirming from the search screen finishes it.
        assertTrue(search.isFinishing());
    }

    /** Runs the main looper's tasks one at a time (HTTP replies queue there) until the condition holds. */
    static void runTasksUntil(BooleanSupplier condition) {
        // At most 100 tasks, so a condition that never holds fails the assertion below instead of
        // looping forever.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Checked again because the loop can also stop at the task cap.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void detailShowsThumbsNotesAndRecommendationsChangesTheCartAndOpensARecommendation() {
        // The exact name gives one row, and tapping its name starts the detail screen, opened here
        // from that intent.
        openSearch("可口可乐");
        assertTrue(Host.waitFor(() -> names(list).size() == 1));
        row(list, 0).findViewById(R.id.item_category_product_name).performClick();
        ProductDetailActivity detail = Host.open(Host.nextStarted());
        assertEquals("可口可乐", text(detail, R.id.tv_pro_details_name_info));
        assertEquals("￥3.00", text(detail, R.id.tv_pro_details_price));
        ViewGroup notes = detail.findViewById(R.id.product_detail_note), others = detail.findViewById(R.id.product_detail_others);
        // Notes load later, so the test waits for three note rows.
        assertTrue(Host.waitFor(() -> notes.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            // The note images (240 wide), not the 48x48 no-photo placeholder.
            ImageView note = notes.getChildAt(i).findViewById(R.id.iv);
            // A width of 240 tells a loaded note image apart from the placeholder, which is 48
            // wide.
            assertTrue(Host.waitFor(() -> note.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) note.getDrawable()).getBitmap().getWidth() == 240));
        }
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_no_note).getVisibility());
        // Two child views hold six recommended products between them, listed in order as name then
        // price.
        assertEquals(2, others.getChildCount());
        assertEquals("百事可乐\n￥3.00\n雪碧\n￥3.50\n芬达橙味汽水\n￥3.50\n农夫果园混合果汁\n￥5.00\n统一冰红茶\n￥3.00\n康师傅绿茶\n￥3.00\n",
                Host.texts(others));

        View buy = detail.findViewById(R.id.btnBuy), bar = detail.findViewById(R.id.ll_sum_num);
        CartResult cart = BaseApplication.getInstance().getCartResult();
        // Buy adds one and plus makes it two; the item count, the bottom badge and the cart all
        // agree, and the buy button hides while the count is above zero.
        buy.performClick();
        detail.findViewById(R.id.item_category_product_num_add).performClick();
        assertEquals(2, cart.NumberInCartById("p0101"));
        assertEquals("2", text(detail, R.id.item_category_product_num));
        assertEquals("2", text(detail, R.id.car_bottom_car_num));
        assertEquals(View.GONE, buy.getVisibility());
        // Two minus taps take the count from 2 to 0, which empties the cart, shows buy again and
        // hides the count bar.
        detail.findViewById(R.id.item_category_product_num_minus).performClick();
        detail.findViewById(R.id.item_category_product_num_minus).performClick();
        assertEquals(0, cart.NumberInCart());
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        ((ViewGroup) others.getChildAt(0)).getChildAt(1).performClick();
        Intent next = Host.nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p0103", GsonUtil.Json2Bean(next.getStringExtra("json"), ProductBean.class).PID);
        // The current detail screen finishes, so detail screens don't pile up.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareButtonsSendTheSharedPageToWeChatAndQQAndCloseTheSheet() {
        // Recording lists that the stubs below fill in place of real sends.
        List<SendMessageToWX.Req> wx = new ArrayList<>();
        List<Bundle> qq = new ArrayList<>();
        BaseApplication app = BaseApplication.getInstance();
        // The stub must be in place before the screen opens; sendReq records the request and
        // returns add's true.
        app._weixinApi = new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                return wx.add((SendMessageToWX.Req) req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
        // Only shareToQQ is overridden; it records the bundle the screen builds.
        app._tencentObj = new Tencent() {
            public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
                qq.add(params);
            }
        };
        ProductDetailActivity detail = Host.open(ProductDetailActivity.class);
        // The sheet closes after each button press, so each pass opens it again from the title-bar
        // button.
        for (int id : new int[]{R.id.vWechat, R.id.vPYQ, R.id.vQQ}) {
            detail.findViewById(R.id.rl_title_pro_detail_right).performClick();
            Dialog sheet = Host.dialog(R.id.vWechat);
            sheet.findViewById(id).performClick();
            assertFalse(sheet.isShowing());
            Host.idle();
        }
        // The QQ share is recorded later, so the test waits for it; by then the two WeChat sends
        // have been counted.
        assertTrue(Host.waitFor(() -> qq.size() == 1));
        String url = app.getString(R.string.shared_target_url);
        // Both WeChat sends carry the same page, title, note and a non-empty thumbnail.
        assertEquals(2, wx.size());
        for (SendMessageToWX.Req req : wx) {
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals(app.getString(R.string.shared_title), req.message.title);
            assertEquals(app.getString(R.string.shared_note), req.message.description);
            assertTrue(req.message.thumbData.length > 0);
        }
        // Sends follow button order: vWechat goes to the chat session, vPYQ to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
        // The QQ bundle carries the same URL and title, plus the logo URL and the app name.
        Bundle params = qq.get(0);
        assertEquals(url, params.getString("targetUrl"));
        assertEquals(app.getString(R.string.shared_logo_url), params.getString("imageUrl"));
        assertEquals(app.getString(R.string.shared_title), params.getString("title"));
        assertEquals("邻家超市", params.getString("appName"));
    }
}
