/*
 * Fetches the open areas on init through HttpRequest.post and shows them in a ListView through
 * AreasAdapter. The reply reaches success or fail, and both close the loading indicator and show
 * the no-data view when the list is empty. Choosing an area goes through onClickItem, which stores
 * it in BaseApplication, broadcasts ACTION_CHANGE_AREA and finishes, opening MainActivity first
 * when isFirstLaunch is 1.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torsalia.BaseApplication;
import com.torsalia.bean.AreaBean;
import com.torsalia.bean.AreaResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.AreasAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the open areas. Started with "isFirstLaunch" = 1 from StartupActivity, when choosing an
 * area also opens the main tabs.
 */
public class AreaListActivity extends BaseActivity implements ResponseCallBack {

    private ListView _listView;
    private View _lyNoData;
    private AreasAdapter _adapter;
    private int _isFirstLaunch;

    @Override
    public int getLayoutId() {
        return R.layout.aty_area_list;
    }

    @Override
    public void getIntentData(Intent intent) {
        // 0 when the extra is absent, so MainActivity is not started.
        _isFirstLaunch = intent.getIntExtra("isFirstLaunch", 0);
    }

    @Override
    public void init() {
        initNavigationBar(R.id.navBar, "选择地区", "");

        _listView = ButterKnife.findById(this, R.id.listView);
        _lyNoData = ButterKnife.findById(this, R.id.lyNoData);
        // Stays hidden while loading, so the empty state does not flash before the reply arrives.
        _lyNoData.setVisibility(View.GONE);

        _adapter = new AreasAdapter(this, new ArrayList<AreaBean>());
        _listView.setAdapter(_adapter);

        showLoading();
        HttpRequest.post(this, Const.URL_MART_AREA, null);
    }

    @Override
    public void onClickNavigationBar(int viewId) {
        // Only the left button acts; the right label is empty.
        if (viewId == R.id.navTopLeft) {
            finish();
        }
    }

    public void onClickItem(AreaBean bean) {
        BaseApplication.getInstance().setAreaBean(bean);
        sendBCast(Const.ACTION_CHANGE_AREA, null);

        // Any value other than 1 just returns to the previous screen.
        if (_isFirstLaunch == 1) {
            startAty(MainActivity.class, null, false);
        }
        finish();
    }

    @Override
    public void start(String reqTag) {
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        if (respCode == HttpRequest.CODE_SUCCESS && !Utils.textIsNull(respData)) {
            AreaResult oResult = GsonUtil.Json2Bean(respData, AreaResult.class);
            // Clearing before adding keeps a repeated reply from duplicating rows.
            _adapter.clear();
            if (oResult != null && oResult.Items != null) {
                _adapter.addItems(oResult.Items);
            }
            _adapter.notifyDataSetChanged();
        }

        closeLoading();
        // Shown after an empty or unusable reply; a failed code leaves the current rows in place.
        _lyNoData.setVisibility(_adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String msg, String reqTag) {
        closeLoading();
        // After a failure, rows from an earlier load stay visible.
        _lyNoData.setVisibility(_adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
