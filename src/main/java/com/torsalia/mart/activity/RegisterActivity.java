/*
 * Registration form reached with a phone number and a verification code in its extras. The user
 * enters a name and picks a gender, and clickSave posts user/reg with those values. A successful
 * reply stores the returned user, broadcasts an account change and jumps back to MainActivity,
 * while an error code shows the server message.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

public class RegisterActivity extends BaseActivity implements ActionSheet.ActionSheetListener, ResponseCallBack {
    TextView tvGender;

    TextView btnSave;
    EditText etName;
    private String _strPhone;
    private String _strCode;
    TextView tvPhone;
    RelativeLayout lyGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_register;
    }

    @Override
    public void getIntentData(Intent intent) {
        // Without extras both values stay empty strings; with extras that lack a key,
        // Bundle.getString returns null, and that null is what gets shown and sent.
        Bundle bundle = intent.getExtras();
        _strPhone = "";
        _strCode = "";
        if(bundle != null) {
            _strPhone = bundle.getString("phone");
            _strCode = bundle.getString("code");
        }
    }

    @Override
    public void init() {
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        });
        etName = findViewById(R.id.etName);
        tvGender = findViewById(R.id.tvGender);
        // Defaults to 先生, so gender "1" is sent unless the user picks otherwise.
        tvGender.setText("先生");
        tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText(_strPhone);
        lyGender = findViewById(R.id.lyGender);
        lyGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGender();
            }
        });
        etName.setFocusable(true);
        etName.requestFocus();

        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    void clickGender() {
        setTheme(R.style.ActionSheetStyleIOS7);
        // This sheet has no tag, and onOtherButtonClick ignores tags: index 0 means 先生 and any
        // other index means 女士.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setContextTitle("选择性别")
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("先生", "女士")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        tvGender.setText(index == 0 ? "先生" : "女士");
    }

    @Override
    protected void onDestroy() {
        XLog.e("onDestroy - " + this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * An empty name only refocuses the field and shows the hint toast; nothing is sent.
     */
    void clickSave() {
        String strName = etName.getText().toString();
        if(Utils.textIsNull(strName)) {
            etName.requestFocus();
            Toast.makeText(this, getString(R.string.hint_name), Toast.LENGTH_SHORT).show();
        }
        else {
            String strGender = tvGender.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("phone", _strPhone);
            bundle.putString("code", _strCode);
            // On this screen type is always "0" and location is always empty.
            bundle.putString("type", "0");
            bundle.putString("name", strName);
            bundle.putString("location", "");
            bundle.putString("gender", strGender.equals("先生") ? "1" : "0");
            HttpRequest.post(this, "user/reg", bundle);
            // The loading indicator is closed by success or fail; start does nothing here.
            showLoading();
        }
    }

    @Override
    public void start(String reqTag) {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e("respData - " + respData);
        closeLoading();
        // A success code with an empty body only closes the loading indicator and leaves the user
        // on this screen.
        if(respCode == HttpRequest.CODE_SUCCESS) {
            if(!Utils.textIsNull(respData)) {
                UserBean uData = GsonUtil.Json2Bean(respData, UserBean.class);
                UserUtils.setLocalUser(uData);
                sendBCast("ACTION_CHANGE_ACCOUNT", null);
                gotoMain();
            }
        } else {
            // Any non-success code shows the server message, whereas fail closes the loading
            // indicator without any message.
            showToast(respMsg);
        }
    }

    private void gotoMain() {
        // The result code is set before finish, so the caller still receives it.
        setResult(Const.ATY_REQUEST_REGISTER);
        Intent it = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the screens above an existing MainActivity, then this one finishes
        // with result ATY_REQUEST_REGISTER.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(it);
        finish();
    }

    @Override
    public void fail(String msg, String reqTag) {
        closeLoading();
    }
}
