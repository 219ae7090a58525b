/*
 * Signs a user in with a phone number and an SMS code. The send button posts user/prelogin and
 * starts a countdown in a static timer shared by all instances; init points the timer at this
 * screen's button and onDestroy releases it. The login button posts user/login, and success routes
 * on the response code and request tag. A logged-in user is stored and announced, then either
 * leaves or is sent to enter an address. An unregistered number is passed on to registration with
 * the typed phone and code.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalia.BaseApplication;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.SMSCodeTimer;
import com.torsalia.utils.StringUtils;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

/**
 * Logs in by phone number and SMS code. A number that is not registered goes to RegisterActivity
 * with request code ATY_REQUEST_REGISTER.
 */
public class LoginActivity extends BaseActivity implements ResponseCallBack {

    @Bind(R.id.vPhone)
    View phoneView;
    @Bind(R.id.vSMSCode)
    View smsCodeView;
    /**
     * Both rows use the same child ids, so initEtView finds these fields inside each row's
     * container.
     */
    EditText etPhone;
    EditText etSMSCode;

    /**
     * The code row's send button, set by initEtView for the one row built with a text resource.
     */
    private TextView mSMSSender;
    /**
     * The number captured when the code was sent; the prelogin toast shows this, not whatever the
     * field holds later.
     */
    private String mStrPhone;

    private static SMSCodeTimer _SMStimer = new SMSCodeTimer();

    @Override
    public int getLayoutId() {
        return R.layout.aty_login;
    }

    @Override
    public void init() {
        // Passing -1 for textResId means no send button: its text and divider are hidden.
        etPhone = initEtView(phoneView, R.string.placeholder_phone, InputType.TYPE_CLASS_PHONE,
                -1, R.drawable.ic_phone);
        etSMSCode = initEtView(smsCodeView, R.string.placeholder_smscode,
                InputType.TYPE_CLASS_NUMBER,
                R.string.send_smscode, R.drawable.ic_pwd);

        showInput(etPhone); // 显示键盘
    }

    private EditText initEtView(View v, int hint, int inputType, int textResId, int imgResId) {

        EditText et = ButterKnife.findById(v, R.id.editText);
        TextView tv = ButterKnife.findById(v, R.id.textView);
        ImageView iv = ButterKnife.findById(v, R.id.imageView);
        View ln = ButterKnife.findById(v, R.id.line);

        // inputType, hint, textResId and imgResId are each applied only when positive, so 0 or -1
        // leaves the default; for the text and the image, a non-positive id also hides the view.
        if (inputType > 0) et.setInputType(inputType);
        if (hint > 0) et.setHint(hint);

        if (textResId > 0) {
            tv.setText(textResId);

            // Only one row may carry a send button: a later row with a text resource would
            // overwrite mSMSSender and the timer's view.
            mSMSSender = tv;
            _SMStimer.setTextView(mSMSSender);
            mSMSSender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSendSMS();
                }
            });
        } else {
            tv.setVisibility(View.GONE);
            ln.setVisibility(View.GONE);
        }

        if (imgResId > 0) iv.setImageResource(imgResId);
        else iv.setVisibility(View.GONE);

        return et;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static timer lets go of this screen's send button.
        _SMStimer.setTextView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 停止未结束的短信计时
        if (!_SMStimer.isFinished())
            _SMStimer.stop();
    }

    // 发送验证码
    private void clickSendSMS() {

        mStrPhone = etPhone.getText().toString();

        if (Utils.textIsNull(mStrPhone)) {
            showToast("请输入手机号");
            etPhone.requestFocus();
        } else {
            // An empty number and a badly formed one get separate messages; both put focus back on
            // the phone field.
            if (!StringUtils.isMobilePhone(mStrPhone)) {
                showToast("请输入正确的手机号");
                etPhone.requestFocus();
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("phone", mStrPhone);
                HttpRequest.post(this, "user/prelogin", bundle);

                // The countdown starts as soon as the request is posted, without waiting for the
                // server's answer.
                startTimer();
            }
        }
    }

    // 开始计时
    private void startTimer() {

        _SMStimer.cancel();
        _SMStimer.start();
    }

    @OnClick(R.id.btnBack)
    void clickback() {
        finish();
    }

    @OnClick(R.id.btnLogin)
    void clicklogin() {

        String phone = etPhone.getText().toString();
        String pwd = etSMSCode.getText().toString();

        if (Utils.textIsNull(phone))
            showToast("请输入手机号");
        else if (!StringUtils.isMobilePhone(phone))
            showToast("请输入正确的手机号");
        else if (Utils.textIsNull(pwd))
            showToast("请输入验证码");
        else {

            AppBean aData = BaseApplication.getInstance().getAppData();
            // A missing location is sent as an empty string, so the request always carries the
            // key.
            String location = aData.LocationAddress;
            if (Utils.textIsNull(location)) location = "";

            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("code", pwd);
            bundle.putString("type", "0");
            bundle.putString("location", location);
            HttpRequest.post(this, "user/login", bundle);

            // Every login outcome in success closes this dialog, and so does fail.
            showLoading("登录中...");
        }
    }

    //响应回调
    @Override
    public void start(String reqTag) {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {

        XLog.e("respData - " + respData);

        // Each branch pairs a response code with a request tag; a prelogin answer that is not a
        // success matches none of them and shows nothing.
        if (respCode == HttpRequest.CODE_SUCCESS
                && reqTag.equals("user/prelogin")) {

            showToast("验证码已经发送到手机" + mStrPhone + "，请注意查收");

        } else if (respCode == HttpRequest.CODE_SUCCESS
                && reqTag.equals("user/login")) {

            if (!Utils.textIsNull(respData)) {

                UserBean uData = GsonUtil.Json2Bean(respData, UserBean.class);
                UserUtils.setLocalUser(uData);
                XLog.e(uData.Name + "; " + uData.Phone);

                // 缓存头像
                if (!Utils.textIsNull(uData.AvatarImageSmall)) {

                    XLog.e("AvatarImageBig - " + uData.AvatarImageBig);

                    // 清除旧的缓存
                    BaseApplication.clearCache(this, uData.AvatarImageSmall);
                    BaseApplication.clearCache(this, uData.AvatarImageBig);
                }

                // 注册信鸽推送
                BaseApplication.getInstance().registerXGPush();

                // 广播通知用户已经登录
                sendBCast("ACTION_CHANGE_ACCOUNT", null);

                closeLoading();

                showToast("登录成功！");

                AddressBean addressBean = BaseApplication.getInstance().getAddressBean();   // 查询地址
                // A saved address with an AreaId ends login here; otherwise the address editor
                // opens with "skippable" set to true.
                if (addressBean != null && addressBean.AreaId != null) {
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("skippable", true);
                    startAty(AddressEditActivity.class, bundle, true); // 需要填写地址
                }
            } else {
                // A success with an empty body only hides the dialog; the user stays on this
                // screen with no message.
                closeLoading();
            }
        } else if (respCode == HttpRequest.CODE_USER_UNREGISTER
                && reqTag.equals("user/login")) {

            closeLoading();

            // 跳转到注册页面
            Bundle bundle = new Bundle();
            // The typed phone and code are forwarded under the same keys the login request used.
            bundle.putString("phone", etPhone.getText().toString());
            bundle.putString("code", etSMSCode.getText().toString());
            startAtyResult(RegisterActivity.class, bundle, false, Const.ATY_REQUEST_REGISTER);
        } else if (reqTag.equals("user/login")) {
            // Any other answer to the login, such as a wrong or expired code, is told.
            closeLoading();
            showToast(respMsg);
        }
    }

    @Override
    public void fail(String msg, String reqTag) {
        // A failed request, whether prelogin or login, only hides the dialog and shows no message.
        closeLoading();
    }

    // 注册返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        XLog.e("resultCode - " + resultCode);

        // A registration result of ATY_REQUEST_REGISTER also closes login. Any other result leaves it open.
        if (resultCode == Const.ATY_REQUEST_REGISTER) {
            finish();
        }
    }
}
