/*
 * Address form that checks the name, phone, scope and detail fields, stores them as the app's
 * AddressBean and broadcasts the change. The scope picker is a bottom dialog of two linked wheels.
 * clickScope loads the scope data from the cache or through HttpRequest.post, whose reply arrives
 * in success, and setScopeData parses it and opens the wheels. Turning the upper wheel refills the
 * lower one through onChanged and resetWheels. The confirm button copies the selection into
 * _scopeId and _scopeNames, which clickSave requires.
 */
package com.torsalia.mart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsalia.BaseApplication;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.ScopeBean;
import com.torsalia.bean.ScopeResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.ScopeAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.LocalStorage;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.StringUtils;
import com.torsalia.utils.Utils;
import com.torsalia.wheel.widget.OnWheelChangedListener;
import com.torsalia.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the delivery address kept in BaseApplication. Saving finishes with result code ATY_REQUEST_ADDRESS; with
 * the "skippable" extra the right nav button leaves without saving.
 */
public class AddressEditActivity extends BaseActivity implements ResponseCallBack, View.OnClickListener, OnWheelChangedListener {

    /**
     * 24 * 3600 = 86400 seconds, the maximum age passed to Const.getCacheData in clickScope.
     */
    private static final int SCOPE_CACHE_SECONDS = 24 * 3600;

    private EditText _etName, _etPhone, _etAddress;
    private TextView _tvScope;
    private boolean _isSkippable;
    /**
     * UID of the deepest chosen scope; clickSave refuses to save while it is empty.
     */
    private String _scopeId;
    private List<String> _scopeNames;
    /**
     * The parsed scope tree, kept once it has entries, so later taps open the picker without
     * reloading.
     */
    private ScopeResult _scopeResult;

    /**
     * Created on the first showScopeWheel and then reused, so the wheels keep their selection
     * between openings.
     */
    private Dialog _wheelDialog;
    private WheelView[] _wheels;

    @Override
    public int getLayoutId() {
        return R.layout.aty_address_edit;
    }

    @Override
    public void getIntentData(Intent intent) {
        // Defaults to false when the extra is absent.
        _isSkippable = intent.getBooleanExtra("skippable", false);
    }

    @Override
    public void init() {
        // The right label stays empty unless the screen is skippable.
        initNavigationBar(R.id.navBar, "收货地址", _isSkippable ? "跳过" : "");

        _etName = ButterKnife.findById(this, R.id.etName);
        _etPhone = ButterKnife.findById(this, R.id.etPhone);
        _etAddress = ButterKnife.findById(this, R.id.etAddress);
        _tvScope = ButterKnife.findById(this, R.id.tvScope);
        findViewById(R.id.lyScope).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        // Prefills from the saved address; without one, the fields stay empty and _scopeId stays
        // null.
        AddressBean bean = BaseApplication.getInstance().getAddressBean();
        if (bean != null) {
            _etName.setText(bean.ContactName);
            _etPhone.setText(bean.ContactPhone);
            _etAddress.setText(bean.Address);
            _tvScope.setText(bean.AreaScopeName());
            _scopeId = bean.AreaId;
            _scopeNames = bean.AreaNames;
        }
    }

    @Override
    public void onClickNavigationBar(int viewId) {
        // Left is back; right ("跳过") only shows when skippable. Neither saves.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyScope:
                clickScope();
                break;
            case R.id.btnSave:
                clickSave();
                break;
            case R.id.btnCancel:
                // btnCancel and btnConfirm belong to the wheel dialog and are wired to this
                // listener in showScopeWheel, so they can fire only after _wheelDialog exists.
                _wheelDialog.dismiss();
                break;
            case R.id.btnConfirm:
                // The selection is copied before the dialog closes.
                confirmScope();
                _wheelDialog.dismiss();
                break;
        }
    }

    String scopeKey() {
        // The cache key includes the current area's id, so each area keeps its own cached scope
        // data.
        return Const.KEY_SCOPE_DATA + BaseApplication.getInstance().getAreaBean().AreaId;
    }

    /**
     * Scope data comes from the cache while it is younger than a day, otherwise from the server
     * for the current area.
     */
    void clickScope() {
        hideKeyboard();
        // Data that has already been parsed is reused without reading the cache or the network.
        if (_scopeResult != null) {
            showScopeWheel();
            return;
        }

        String strData = Const.getCacheData(this, scopeKey(), SCOPE_CACHE_SECONDS);
        if (!Utils.textIsNull(strData)) {
            // Cached text is parsed directly; otherwise the server is asked, and success or fail
            // continues the flow.
            setScopeData(strData);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("areaId", BaseApplication.getInstance().getAreaBean().AreaId);
            showLoading();
            HttpRequest.post(this, Const.URL_MART_AREA_SCOPE, bundle);
        }
    }

    void setScopeData(String strData) {
        _scopeResult = GsonUtil.Json2Bean(strData, ScopeResult.class);
        // A parse failure or an empty list counts as no data, and _scopeResult is cleared so a
        // later tap loads again instead of opening empty wheels.
        if (_scopeResult == null || _scopeResult.Items == null || _scopeResult.Items.isEmpty()) {
            _scopeResult = null;
            showToast("该地区暂无可选区域");
        } else {
            showScopeWheel();
        }
    }

    void clickSave() {
        String name = _etName.getText().toString().trim();
        String phone = _etPhone.getText().toString().trim();
        String address = _etAddress.getText().toString().trim();

        // The checks run in this order and only the first failure shows a toast; nothing is stored
        // until all of them pass.
        if (Utils.textIsNull(name)) {
            showToast("请输入联系人");
        } else if (Utils.textIsNull(phone)) {
            showToast("请输入手机号");
        } else if (!StringUtils.isMobilePhone(phone)) {
            showToast("请输入正确的手机号");
        } else if (Utils.textIsNull(_scopeId)) {
            showToast("请选择所在区域");
        } else if (Utils.textIsNull(address)) {
            showToast("请输入详细地址");
        } else {
            // A new bean replaces the stored one outright.
            AddressBean bean = new AddressBean();
            bean.AreaId = _scopeId;
            bean.AreaNames = _scopeNames;
            bean.Address = address;
            bean.ContactName = name;
            bean.ContactPhone = phone;
            BaseApplication.getInstance().setAddressBean(bean);

            sendBCast(Const.ACTION_ADDRESS_ALTER, null);
            // The result is set before finish so the caller receives it.
            setResult(Const.ATY_REQUEST_ADDRESS);
            finish();
        }
    }

    /*区域滑轮*/
    void showScopeWheel() {
        if (_wheelDialog == null) {
            _wheelDialog = new Dialog(this, R.style.MenuDialogStyle);
            View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_scope, null);

            // Wheel 0 holds the top level and wheel 1 the level below it; the loops use
            // _wheels.length, so another wheel here would extend the cascade.
            _wheels = new WheelView[]{
                    rootView.findViewById(R.id.wvScope1),
                    rootView.findViewById(R.id.wvScope2)};
            for (WheelView wheel : _wheels) {
                wheel.setVisibleItems(5);
                wheel.addChangingListener(this);
            }
            rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
            rootView.findViewById(R.id.btnConfirm).setOnClickListener(this);

            _wheelDialog.setContentView(rootView);
            _wheelDialog.setCanceledOnTouchOutside(true);
            Window win = _wheelDialog.getWindow();
            win.setWindowAnimations(R.style.ActionSheetAnimation);
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            win.setGravity(Gravity.BOTTOM);

            // Runs only when the dialog is built, starting from the top-level items.
            resetWheels(0, _scopeResult.Items);
        }
        _wheelDialog.show();
    }

    /**
     * Fills the wheel at level and below: each lower wheel takes the Items of the entry selected
     * above it.
     */
    void resetWheels(int level, List<ScopeBean> items) {
        // Each wheel from level down gets a fresh adapter at index 0, and the next wheel takes
        // that first entry's Items. For example, with [A{a1,a2}, B] at level 0, wheel 0 shows A
        // and B with A selected, and wheel 1 shows a1 and a2.
        for (int i = level; i < _wheels.length; i++) {
            ScopeAdapter adapter = new ScopeAdapter(this);
            if (items != null) {
                adapter.addItems(items);
            }
            _wheels[i].setViewAdapter(adapter);
            _wheels[i].setCurrentItem(0);
            items = adapter.getFirstItem().Items;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only wheels above the last one trigger a refill. For example, turning wheel 0 to index 1
        // refills wheel 1 with entry 1's Items and resets it to index 0.
        for (int i = 0; i < _wheels.length - 1; i++) {
            if (wheel == _wheels[i]) {
                resetWheels(i + 1, ((ScopeAdapter) _wheels[i].getViewAdapter()).getItemByIndex(newValue).Items);
            }
        }
    }

    void confirmScope() {
        List<String> names = new ArrayList<>();
        String scopeId = null;
        // Stops at the first empty wheel, so scopeId ends as the UID of the deepest wheel with
        // entries. For example, selecting "A" then "a2" gives the names [A, a2], shown as "A a2".
        for (int i = 0; i < _wheels.length && _wheels[i].getViewAdapter().getItemsCount() > 0; i++) {
            ScopeBean bean = ((ScopeAdapter) _wheels[i].getViewAdapter()).getItemByIndex(_wheels[i].getCurrentItem());
            names.add(bean.Name);
            scopeId = bean.UID;
        }
        // If the top wheel is empty, the previous choice is kept.
        if (scopeId != null) {
            _scopeId = scopeId;
            _scopeNames = names;
            _tvScope.setText(TextUtils.join(" ", names));
        }
    }

    @Override
    public void start(String reqTag) {
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        closeLoading();
        // A good reply is stored under scopeKey with a timestamp, so clickScope can reuse it from
        // the cache before asking the server again.
        if (respCode == HttpRequest.CODE_SUCCESS && !Utils.textIsNull(respData)) {
            LocalStorage.getInstance(this).setItem(scopeKey(), respData);
            Const.saveCacheTimeStamp(this, scopeKey());
            setScopeData(respData);
        } else if (!Utils.textIsNull(respMsg)) {
            showToast(respMsg);
        }
    }

    @Override
    public void fail(String msg, String reqTag) {
        closeLoading();
        showToast(Utils.textIsNull(msg) ? "区域数据加载失败" : msg);
    }
}
