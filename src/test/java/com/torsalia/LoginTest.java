/*
 * Drives LoginActivity against the stub server, first for a phone the server already knows and
 * then for a fresh one that has to register. The helpers field and sender find the inputs and the
 * send button inside the compound rows, sendCode requests a code and waits for its toast, and
 * login types a code and presses the login button. Each test calls Host.server() before opening
 * any screen. Started screens are read from Host.nextStarted or Host.waitStarted and then opened
 * by hand. This is how the login, address-edit and register screens are chained.
 */
package com.torsalia;

import static com.torsalia.Host.click;
import static com.torsalia.Host.clickText;
import static com.torsalia.Host.stored;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AddressEditActivity;
import com.torsalia.mart.activity.LoginActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.RegisterActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** Login by SMS code, the unregistered (110) and wrong-code (112) branches, register. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each row layout holds its own R.id.editText, so the row id passed in decides which input is
     * returned.
     */
    private static EditText field(Activity a, int row) {
        return a.findViewById(row).findViewById(R.id.editText);
    }

    /**
     * The code row's textView serves as both the send button and the countdown label, so its text
     * and enabled state show the countdown.
     */
    private static TextView sender(Activity a) {
        return a.findViewById(R.id.vSMSCode).findViewById(R.id.textView);
    }

    /**
     * The expected toast names the phone, so the wait only succeeds once the reply for this number
     * has been handled. Callers can then read the label or ask Server.smsCode.
     */
    private static void sendCode(LoginActivity a, String phone) {
        field(a, R.id.vPhone).setText(phone);
        click(sender(a));
        assertTrue(Host.waitFor(() -> ("验证码已经发送到手机" + phone + "，请注意查收").equals(ShadowToast.getTextOfLatestToast())));
    }

    private static void login(LoginActivity a, String code) {
        field(a, R.id.vSMSCode).setText(code);
        click(a.findViewById(R.id.btnLogin));
    }

    @Test
    public void loginWithSmsCodeKeepsUserThenAsksForAddress() {
        Host.server();
        String phone = "13800138000";
        LoginActivity a = Host.open(LoginActivity.class);
        sendCode(a, phone);
        // Right after a send, the label starts at 60 seconds and the button is disabled so it
        // cannot be pressed again.
        assertEquals("60秒后重发", sender(a).getText().toString());
        assertFalse(sender(a).isEnabled());
        // Five seconds later the label reads 55, so the countdown drops by one for each second, 60
        // - 5 = 55.
        Host.later(5000);
        assertEquals("55秒后重发", sender(a).getText().toString());

        login(a, Server.smsCode(phone));
        // The login reply comes back asynchronously, so the test waits for UserUtils to report a
        // signed-in user before it checks the toast.
        assertTrue(Host.waitFor(UserUtils::hasLogined));
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue("push registered for the user", Host.waitFor(BaseApplication.getInstance()::hasXGPushToken));
        // stored() holds the kept user as JSON. Its Id must match the in-memory user, and its Code
        // must be non-empty.
        UserBean kept = GsonUtil.Json2Bean(stored(), UserBean.class);
        assertEquals(phone, kept.Phone);
        assertEquals(UserUtils.LocalUser().Id, kept.Id);
        assertFalse(kept.Code.isEmpty());
        assertTrue(a.isFinishing());

        // A successful login finishes the screen and offers address entry, with skippable set to
        // true.
        Intent next = Host.nextStarted();
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skippable", false));
        AddressEditActivity edit = Host.open(next);
        clickText(edit.findViewById(R.id.navBar), "跳过");
        assertTrue(edit.isFinishing());
        // Skipping must not report ATY_REQUEST_ADDRESS, so callers do not treat the address as
        // saved.
        assertNotEquals(Const.ATY_REQUEST_ADDRESS, shadowOf(edit).getResultCode());

        // 65 seconds after the send, the countdown has run out. The label resets and the button
        // can be used again, even though the activity is finishing.
        Host.later(60000);
        assertEquals("获取验证码", sender(a).getText().toString());
        assertTrue(sender(a).isEnabled());
    }

    @Test
    public void unknownPhoneRegistersAfterWrongCode() {
        Host.server();
        String phone = Host.phone();
        LoginActivity a = Host.open(LoginActivity.class);
        // The checks come in a fixed order: empty phone, then a malformed phone (ten digits here),
        // then a missing code.
        click(a.findViewById(R.id.btnLogin));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        field(a, R.id.vPhone).setText("1234567890");
        click(a.findViewById(R.id.btnLogin));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The send button applies the same phone check. It stays enabled because no countdown
        // starts for a refused number.
        click(sender(a));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(sender(a).isEnabled());
        field(a, R.id.vPhone).setText(phone);
        click(a.findViewById(R.id.btnLogin));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        sendCode(a, phone);
        // wrong is always a code that differs from the real one. If the server issued 000000,
        // wrong is 000001; for any other code, wrong is 000000.
        String code = Server.smsCode(phone), wrong = code.equals("000000") ? "000001" : "000000";
        login(a, wrong);
        // The latest dialog is taken right after the click, so it is the loading dialog of this
        // login. It must close when the server refuses the code.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("the refused login closes its loading", Host.waitFor(() -> !loading.isShowing()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull("wrong code (112) starts nothing", Host.nextStarted());
        assertFalse(UserUtils.hasLogined());
        login(a, code);
        // For an unregistered phone, the right code leads to registration instead of a login. The
        // phone and code travel as extras, and nothing is stored yet.
        Intent next = Host.waitStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("code"));
        assertNull(Host.nextStarted());
        assertFalse(UserUtils.hasLogined());
        assertEquals("", stored());
        assertFalse(a.isFinishing());

        // A copy of the register intent with the wrong code lets the server refuse the save. The
        // original next is left unchanged for the valid registration below.
        RegisterActivity stale = Host.open(new Intent(next).putExtra("code", wrong));
        ((EditText) stale.findViewById(R.id.etName)).setText("李华");
        // The wrong-code login already left the same toast text. Resetting the toasts makes sure
        // the assertion below sees a toast from this save.
        ShadowToast.reset();
        click(stale.findViewById(R.id.btnSave));
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue("the refused registration closes its loading", Host.waitFor(() -> !saving.isShowing()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.hasLogined());

        RegisterActivity r = Host.open(next);
        assertEquals(phone, ((TextView) r.findViewById(R.id.tvPhone)).getText().toString());
        // With no name entered, the save is refused before any request is sent.
        click(r.findViewById(R.id.btnSave));
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.etName)).setText("李华");
        // The gender row opens a chooser. Picking the option by its text must be shown in tvGender
        // and must be kept as Const.GENDER_FEMALE.
        click(r.findViewById(R.id.lyGender));
        clickText(r.getWindow().getDecorView(), "女士");
        assertEquals("女士", ((TextView) r.findViewById(R.id.tvGender)).getText().toString());
        click(r.findViewById(R.id.btnSave));
        assertTrue(Host.waitFor(UserUtils::hasLogined));
        UserBean kept = GsonUtil.Json2Bean(stored(), UserBean.class);
        assertEquals(phone, kept.Phone);
        assertEquals("李华", kept.Name);
        assertEquals(Const.GENDER_FEMALE, kept.Gender);
        // Registering reports ATY_REQUEST_REGISTER and asks for MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Const.ATY_REQUEST_REGISTER, shadowOf(r).getResultCode());
        assertTrue(r.isFinishing());
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // That result code is fed back to LoginActivity as the reply to its register request. The
        // login screen then finishes too.
        shadowOf(a).receiveResult(next, Const.ATY_REQUEST_REGISTER, null);
        assertTrue(a.isFinishing());
    }
}
