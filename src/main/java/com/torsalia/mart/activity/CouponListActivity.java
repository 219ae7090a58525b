/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and, in selection mode, hands a
 * chosen coupon back to the caller. A pull-down, a swipe refresh or the delayed automatic refresh
 * on first resume each post page 1 to redenvelope/getshopnewbag. success and fail then end the
 * refresh spinner and loading dialog and toggle the empty view. Each successful answer replaces
 * the adapter contents rather than appending, and the resulting count is written to the
 * application's shared count data.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.BaseApplication;
import com.torsalia.bean.CouponBean;
import com.torsalia.bean.CouponResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.CouponsAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.ArrayList;

/**
 * Lists the user's coupons. When opened with the "clickable" extra set to true, tapping a coupon
 * returns it to the caller as JSON under result code ATY_REQUEST_COUPON.
 */
public class CouponListActivity extends BaseActivity implements ResponseCallBack, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.listView)
    PullToRefreshListView _listView;
    @Bind(R.id.lyNoData)
    View lyNoData;
    CouponsAdapter _adapter;

    int _nextPageIndex;
    /**
     * Page asked for by a pull-down; it is reset to 1 before each such load, so every request from
     * this screen is for page 1.
     */
    int _pageNumber;
    /**
     * Read from the "clickable" extra and false unless the intent has extras with it set; it picks
     * the nav bar's right label and whether item taps return a result.
     */
    boolean _isClickable;

    @Override
    public void init() {

        _nextPageIndex = 0;
        _pageNumber = 1;
        lyNoData.setVisibility(View.GONE);

        // The right button reads "don't use a coupon" only in selection mode; otherwise its label
        // is empty.
        initNavigationBar(R.id.navBar, "我的优惠券", _isClickable ? "不使用优惠券" : "");

        // 下拉刷新监听器
        _listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                _pageNumber = 1;
                loadRemoteData(_pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        _adapter = new CouponsAdapter(this, new ArrayList());
        _listView.setAdapter(_adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_coupon_list;
    }

    @Override
    public void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            _isClickable = intent.getBooleanExtra("clickable", false);
        }
    }

    // 导航按钮事件
    @Override
    public void onClickNavigationBar(int viewId) {
        switch (viewId) {
            case R.id.navTopLeft:
                finish();
                break;
            case R.id.navTopRight:
                // The coupon result code comes back with no intent data here, so the caller gets
                // no coupon, unlike clickItemWithBean, which attaches one.
                setResult(Const.ATY_REQUEST_COUPON);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads once per activity: _hasLoaded is set before posting, so later resumes leave the
        // list as it is. After Const.DELAY_DURATION, setRefreshing shows the list's refresh header
        // and the library then calls onPullDownToRefresh, which fetches page 1.
        if (UserUtils.hasLogined() && !_hasLoaded) {
            _hasLoaded = true;
            //延迟900毫秒后刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _listView.setRefreshing();
                }
            }, Const.DELAY_DURATION);
        }
    }

    //响应回调
    @Override
    public void start(String reqTag) {
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {

        XLog.e("OrderListActivity - respData===>>> " + respCode + "; " + respData);

        // The list is rebuilt only when the code is success, the tag matches the coupon request
        // and the body is non-empty; any other answer keeps the current items but still runs the
        // cleanup below.
        if (respCode == HttpRequest.CODE_SUCCESS) {
            if (reqTag.contains("redenvelope/getshopnewbag")) {
                if (!Utils.textIsNull(respData)) {

                    CouponResult oResult = GsonUtil.Json2Bean(respData, CouponResult.class);

                    if (_adapter != null) {
                        // Clearing first makes every load a full replacement; if the JSON parses
                        // to null, the list ends up empty.
                        _adapter.clear();
                        if (oResult != null) {
                            _adapter.addItems(oResult.Items);
                        }
                        _adapter.notifyDataSetChanged();
                    }

                    // 更新优惠券数量
                    BaseApplication.getInstance().getCountData().CouponCount = "" + _adapter.getCount();
                }
            }
        }

        _listView.onRefreshComplete();
        closeLoading();

        // Shown when the adapter has no items, for example after an empty result or a failed first
        // load.
        lyNoData.setVisibility(_adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String msg, String reqTag) {

        _listView.onRefreshComplete();
        closeLoading();

        lyNoData.setVisibility(_adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求数据
     */
    private void loadRemoteData(int pIdx) {

        Bundle bundle = new Bundle();
        bundle.putString("page", "" + pIdx);
        HttpRequest.post(this, "redenvelope/getshopnewbag", bundle);
    }

    @Override
    public void onRefresh() {
        loadRemoteData(1);
    }

    //选中优惠券并返回
    public void clickItemWithBean(CouponBean bean) {
        // Outside selection mode a tap is ignored and the screen stays open.
        if (_isClickable) {
            Intent intent = new Intent();
            intent.putExtra("coupon", GsonUtil.Bean2Json(bean));
            setResult(Const.ATY_REQUEST_COUPON, intent);
            finish();
        }
    }
}
