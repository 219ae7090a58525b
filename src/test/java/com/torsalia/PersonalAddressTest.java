/*
 * Checks the personal tab of MainActivity and the address edit screen. personalTab opens the tab
 * and clears the queue of started intents. That way row(), which clicks a row and returns the name
 * of the screen it started, only sees intents from that click. The first two tests check each row
 * when signed in and when signed out. The last two tests check the area wheels, saving the
 * address, and the order in which the save checks its fields.
 */
package com.torsalia;

import static com.torsalia.Host.click;
import static com.torsalia.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torsalia.bean.AddressBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AddressEditActivity;
import com.torsalia.mart.activity.CouponListActivity;
import com.torsalia.mart.activity.FeedbackActivity;
import com.torsalia.mart.activity.LoginActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.OrderListActivity;
import com.torsalia.mart.activity.ProfileActivity;
import com.torsalia.mart.activity.WebViewActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.UserUtils;
import com.torsalia.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The personal tab rows and the address edit. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAddressTest {

    static MainActivity personalTab() {
        Host.server();
        MainActivity main = Host.open(MainActivity.class);
        click(main.findViewById(R.id.tab2));
        while (Host.nextStarted() != null) ;
        return main;
    }

    /**
     * Returns null when the click starts no screen.
     */
    private static String row(Activity a, int row) {
        a.findViewById(row).performClick();
        return Host.startedName();
    }

    @Test
    public void personalRowsStartTheirScreens() {
        Host.login(Host.phone());
        MainActivity main = personalTab();
        assertEquals("测试先生", text(main, R.id.tvNickname));
        assertEquals(OrderListActivity.class.getName(), row(main, R.id.vOrder));
        assertEquals(CouponListActivity.class.getName(), row(main, R.id.vWallet));
        assertEquals(AddressEditActivity.class.getName(), row(main, R.id.vAddress));
        assertEquals(FeedbackActivity.class.getName(), row(main, R.id.vFeedback));
        // Both web rows open WebViewActivity on a page under getXAddr() + "pages/". Each row
        // passes its own title and file name.
        String pages = BaseApplication.getInstance().getXAddr() + "pages/";
        String[][] web = {{"用户协议", "protocol.html"}, {"常见问题", "question.html"}};
        int[] webRows = {R.id.vProtocol, R.id.vHelp};
        for (int i = 0; i < 2; i++) {
            main.findViewById(webRows[i]).performClick();
            Intent page = Host.nextStarted();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(web[i][0], page.getStringExtra("title"));
            assertEquals(pages + web[i][1], page.getStringExtra("url"));
        }
        main.findViewById(R.id.vService).performClick();
        Intent call = Host.nextStarted();
        // The service row dials the number shown in its own subtitle.
        assertEquals("the dialer, which needs no call permission", Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + text(main.findViewById(R.id.vService), R.id.subtitle), call.getDataString());
        assertEquals("当前版本1.18", text(main.findViewById(R.id.vUpgrade), R.id.subtitle));
        // The upgrade row shows the version and starts no screen.
        assertNull(row(main, R.id.vUpgrade));

        main.findViewById(R.id.vShared).performClick();
        // The share row must show a dialog that holds R.id.vWechat. Only its presence is checked
        // before it is dismissed.
        Host.dialog(R.id.vWechat).dismiss();

        click(main.findViewById(R.id.imgAvatar));
        // The avatar row starts ProfileActivity for a result, so its intent is read from the
        // for-result queue instead of nextStarted.
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());

        View quit = main.findViewById(R.id.btnQuit);
        assertTrue(quit.isShown());
        click(quit);
        // Confirming the logout prompt clears the signed-in user.
        Host.confirm("是否确定要退出登录？");
        assertFalse(UserUtils.hasLogined());
    }

    @Test
    public void personalRowsNeedLoginForOrdersWalletFeedback() {
        MainActivity main = personalTab();
        // Signed out, the nickname asks the user to log in, and the quit button is hidden.
        assertEquals("点击登录", text(main, R.id.tvNickname));
        assertFalse(main.findViewById(R.id.btnQuit).isShown());
        String login = LoginActivity.class.getName();
        // Orders, wallet, feedback and the avatar all lead to LoginActivity when signed out, while
        // the address row still opens the editor.
        assertEquals(login, row(main, R.id.vOrder));
        assertEquals(login, row(main, R.id.vWallet));
        assertEquals(login, row(main, R.id.vFeedback));
        click(main.findViewById(R.id.imgAvatar));
        assertEquals(login, Host.startedName());
        assertEquals(AddressEditActivity.class.getName(), row(main, R.id.vAddress));
    }

    /**
     * Each wheel item is drawn into a throwaway FrameLayout parent so that its tvName text can be
     * read. This lists the names in wheel order.
     */
    private static List<String> names(WheelView wheel) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            names.add(text(wheel.getViewAdapter().getItem(i, null, new FrameLayout(wheel.getContext())), R.id.tvName));
        }
        return names;
    }

    /**
     * A click on the scope row opens the dialog that holds the first area wheel.
     */
    private static Dialog scopeWheel(AddressEditActivity a) {
        click(a.findViewById(R.id.lyScope));
        return Host.dialog(R.id.wvScope1);
    }

    @Test
    public void addressEditSavesScopeAndContact() {
        Host.server();
        // This test uses area 1001, which has two streets with two communities each.
        Host.area("1001", null);
        AddressBean saved = new AddressBean();
        saved.AreaId = "10010101";
        saved.AreaNames = Arrays.asList("和平街道", "阳光社区");
        saved.Address = "1号楼";
        saved.ContactName = "王五";
        saved.ContactPhone = "13800138000";
        // The saved address is put into the application, so the editor opens filled with its
        // contact, address and area names joined by a space.
        BaseApplication.getInstance().setAddressBean(saved);

        AddressEditActivity a = Host.open(AddressEditActivity.class);
        assertEquals("王五", text(a, R.id.etName));
        assertEquals("13800138000", text(a, R.id.etPhone));
        assertEquals("1号楼", text(a, R.id.etAddress));
        assertEquals("和平街道 阳光社区", text(a, R.id.tvScope));

        Dialog d = scopeWheel(a);
        WheelView w1 = d.findViewById(R.id.wvScope1), w2 = d.findViewById(R.id.wvScope2);
        assertEquals(Arrays.asList("和平街道", "建设街道"), names(w1));
        assertEquals(Arrays.asList("阳光社区", "朝阳社区"), names(w2));
        // Moving the first wheel reloads the second one with that street's communities.
        w1.setCurrentItem(1);
        assertEquals(Arrays.asList("新华社区", "幸福社区"), names(w2));
        w2.setCurrentItem(1);
        // Confirming writes the chosen street and community into tvScope and closes the dialog.
        click(d.findViewById(R.id.btnConfirm));
        assertFalse(d.isShowing());
        assertEquals("建设街道 幸福社区", text(a, R.id.tvScope));

        ((EditText) a.findViewById(R.id.etName)).setText("李四");
        ((EditText) a.findViewById(R.id.etAddress)).setText("5号楼2单元");
        // The broadcast list is set up before the save, so it counts exactly the one broadcast
        // that the save sends.
        List<Intent> altered = Host.broadcasts(Const.ACTION_ADDRESS_ALTER);
        click(a.findViewById(R.id.btnSave));
        assertEquals(1, altered.size());
        assertEquals(Const.ATY_REQUEST_ADDRESS, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // initAddress reads the address back from storage, giving a new object. The area id
        // follows the chosen positions: first street and first community were 10010101, and second
        // and second give 10010202.
        BaseApplication.getInstance().initAddress();
        AddressBean kept = BaseApplication.getInstance().getAddressBean();
        assertNotSame(saved, kept);
        assertEquals("10010202", kept.AreaId);
        assertEquals("建设街道 幸福社区 5号楼2单元", kept.AreaFullName());
        assertEquals("李四", kept.ContactName);
        // The phone was not edited, so the saved value is kept.
        assertEquals("13800138000", kept.ContactPhone);
    }

    @Test
    public void addressSaveChecksEachFieldInTurn() {
        Host.server();
        // Area 9999 has nothing to choose, so tapping the scope row only shows a toast.
        Host.area("9999", null);
        AddressEditActivity a = Host.open(AddressEditActivity.class);
        click(a.findViewById(R.id.lyScope));
        assertTrue(Host.waitFor(() -> "该地区暂无可选区域".equals(ShadowToast.getTextOfLatestToast())));

        // Each row gives a name, a phone and the toast expected. Together they show the order of
        // the checks: name first, then phone presence, then phone format (ten digits fail), then
        // area.
        String[][] steps = {{"", "", "请输入联系人"}, {"李四", "", "请输入手机号"}, {"李四", "1380013800", "请输入正确的手机号"},
                {"李四", "13800138000", "请选择所在区域"}};
        for (String[] s : steps) {
            ((EditText) a.findViewById(R.id.etName)).setText(s[0]);
            ((EditText) a.findViewById(R.id.etPhone)).setText(s[1]);
            click(a.findViewById(R.id.btnSave));
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // With area 1001 and the wheels left alone, confirming picks the first street and its
        // first community.
        Host.area("1001", null);
        Dialog d = scopeWheel(a);
        click(d.findViewById(R.id.btnConfirm));
        assertEquals("和平街道 阳光社区", text(a, R.id.tvScope));
        ((EditText) a.findViewById(R.id.etAddress)).setText("  ");
        click(a.findViewById(R.id.btnSave));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The refused save stores nothing, so the application's address still has no contact
        // phone.
        assertNull(BaseApplication.getInstance().getAddressBean().ContactPhone);
    }
}
