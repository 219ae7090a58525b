/*
 * Lists orders page by page for a logged-in user and runs per-order actions from the row buttons.
 * Pull-down resets to page 1 and pull-up requests _pageNumber; both go through reloadWebData,
 * which posts with a request tag that carries the page number. success tells replies apart by
 * request tag: page 1 replaces the list, later pages append, and cancels and price changes update
 * single rows. Row buttons reach onClick with a tag made of an action prefix plus the row index.
 * _actionIndex, _itemIndex, _newPrice and _priceOrder carry the chosen row from the action to its
 * reply.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetPromptDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.bean.OrderBean;
import com.torsalia.bean.OrderResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.OrdersAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements ResponseCallBack, View.OnClickListener, SweetAlertDialog.OnAlertConfirmListener
{
    /**
     * The next page to request. success sets it from NextPage, or to 0 when no page follows. Both
     * pull-up and reloadWebData treat values below 1 as the end of the list.
     */
    int _pageNumber;

    @Bind(R.id.tvTitle)
    TextView mTitle;

    @Bind(R.id.tvTitleR)
    TextView mTitleR;

    @Bind(R.id.btnBack)
    TextView btnBack;

    @Bind(R.id.listView)
    PullToRefreshListView _listView;

    @Bind(R.id.lyNoData)
    View lyNoData;

    @Bind(R.id.lyNoLogin)
    View lyNoLogin;

    OrdersAdapter _adapter;

    /**
     * Set on the first resume while logged in, so the automatic refresh runs once per activity
     * instance rather than on every return.
     */
    boolean _hasLoaded;
    /**
     * The price typed into the prompt. It is trimmed in modifyPrice, applied when the server
     * confirms, then cleared.
     */
    String _newPrice;
    /**
     * The row chosen for a cancel or a price change, or -1 when none is pending.
     */
    int _actionIndex = -1;
    /**
     * The row sent to the comment screen. It is kept until onActivityResult marks that row as
     * commented.
     */
    int _itemIndex = -1;
    OrderBean _priceOrder;

    @Override
    public void init() {
        _pageNumber = 1;
        lyNoData.setVisibility(View.GONE);
        _listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                _pageNumber = 1;
                reloadWebData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the end of the list no request is made. A delayed post closes the refresh
                // indicator and shows a toast after Const.DELAY_DURATION.
                if (_pageNumber < 1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _listView.onRefreshComplete();
                            Toast.makeText(OrderListActivity.this, "已经是最后一条数据", Toast.LENGTH_SHORT).show();
                        }
                    }, Const.DELAY_DURATION);
                } else {
                    reloadWebData();
                }
            }
        });

        // The adapter is created once and starts empty. success fills it.
        if (_adapter == null) {
            _adapter = new OrdersAdapter(this, new ArrayList<OrderBean>());
            _listView.setAdapter(_adapter);
        }

        // This button sits in the panel shown when the user is not logged in. onResume re-checks
        // login each time this screen returns.
        TextView btnAction = ButterKnife.findById(lyNoLogin, R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAty(LoginActivity.class, null, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_order_list;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without login the login panel shows, with its button to the login screen.
        lyNoLogin.setVisibility(UserUtils.hasLogined() ? View.GONE : View.VISIBLE);
        lyNoData.setVisibility(View.GONE);

        // The first load is started in code after a delay. setRefreshing fires the pull-down
        // listener, which resets to page 1.
        if (UserUtils.hasLogined()) {
            if (!_hasLoaded) {
                _hasLoaded = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _listView.setRefreshing();
                    }
                }, Const.DELAY_DURATION);
            }
        }
    }

    @OnClick(R.id.tvTitleR)
    void clickList() {
        Bundle extra = new Bundle();
        extra.putInt("orderType", 1);
        startAty(OrderListActivity.class, extra, false);
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        finish();
    }

    @Override
    public void start(String reqTag) {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e("OrderListActivity - respData===>>> " + respCode + "; " + respData);

        // The list tag has the form "super/vendorlist&page=N&". Cancel tags are "order/cancel"
        // followed by the order id.
        if (respCode == HttpRequest.CODE_SUCCESS && reqTag.contains("super/vendorlist")) {

            OrderResult oResult = GsonUtil.Json2Bean(respData, OrderResult.class);

            // the first page replaces the list, later pages append to it
            if (reqTag.contains("&page=1&")) {
                _adapter.clear();
            }

            if (null != oResult) {
                _adapter.addItems(oResult.list);

                // Next > 0 means another page exists. For example, Next 1 with NextPage 3 makes
                // the next pull-up request page 3, while Next 0 sets the page to 0 and ends
                // paging.
                if (oResult.Next > 0) {
                    _pageNumber = oResult.NextPage;
                } else {
                    _pageNumber = 0;
                }
            }

            _adapter.notifyDataSetChanged();
        }
        else if (respCode == HttpRequest.CODE_SUCCESS
                && reqTag.startsWith("order/cancel"))
        {
            // The order id is whatever follows the prefix. For example, tag "order/cancel123"
            // removes order "123", and a broadcast then asks for a counter check.
            String oid = reqTag.substring("order/cancel".length());
            _adapter.removeByOrderId(oid);
            _adapter.notifyDataSetChanged();
            sendBCast("ACTION_CHECK_COUNTER", null);
        }
        else if (respCode == HttpRequest.CODE_SUCCESS
                && reqTag.equals("order/modifyorderprice")) {

            // The order that was sent, even if a reload or cancel has moved the rows since.
            _priceOrder.Price = _newPrice;
            _adapter.notifyDataSetChanged();

            _newPrice = "";
            // Clears the pending change. _priceOrder keeps its reference until the next price
            // change replaces it.
            _actionIndex = -1;
        }
        else if (respCode == HttpRequest.CODE_SESSION_EXPIRE) {
            reLogin();
        }

        // Runs for every reply, so the refresh indicator and loading dialog always close, and the
        // empty panel follows the adapter's row count.
        _listView.onRefreshComplete();
        closeLoading();

        lyNoData.setVisibility(_adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fail(String msg, String reqTag) {
        // On failure the current rows stay. The empty panel appears only when there are none.
        _listView.onRefreshComplete();
        closeLoading();

        lyNoData.setVisibility(_adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View vw) {
        // For example, "modify_price4" prompts for a new price on row 4. The cancel branch passes
        // the index as the alert tag, which comes back in onConfirm.
        String strTag = vw.getTag().toString();
        XLog.e(strTag);

        if (strTag.startsWith("cancel")) {
            int iTag = Integer.parseInt(strTag.substring("cancel".length()));
            showAlertDialog("您确定要取消这个订单吗？",
                    "确定", "取消", this, "" + iTag);
        }
        else if (strTag.startsWith("modify_price")) {
            int iTag = Integer.parseInt(strTag.substring("modify_price".length()));
            promptPrice(iTag);
        }
        else if (strTag.startsWith("comment")) {
            int iTag = Integer.parseInt(strTag.substring("comment".length()));
            commentOrder(iTag);
        }
        else if (strTag.startsWith("review_comment")) {
            int iTag = Integer.parseInt(strTag.substring("review_comment".length()));
            commentReview(iTag);
        }
        else if (strTag.startsWith("detail")) {
            int iTag = Integer.parseInt(strTag.substring("detail".length()));
            reviewDetail(iTag);
        }
    }

    /**
     * Records the row, then shows a prompt prefilled with its current price. A valid entry calls
     * modifyPrice and closes the dialog.
     */
    void promptPrice(int idx) {
        _actionIndex = idx;
        OrderBean orderData = _adapter.getItem(idx);

        SweetPromptDialog pDialog = new SweetPromptDialog(this, "更改费用", orderData.Price,
                getString(R.string.hint_order_price)).
                setConfirmClickListener(new SweetPromptDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetPromptDialog sDialog) {
                        _newPrice = sDialog.getEditText();
                        // Empty or non-numeric input is rejected here, and the dialog stays open
                        // for correction.
                        if (Utils.textIsNull(_newPrice) || !Utils.isNumeric(_newPrice)) {
                            showToast("请输入正确的数字！");
                        }
                        else {
                            modifyPrice();
                            sDialog.dismissWithAnimation();
                        }
                    }
                });
        pDialog.show();
    }

    void modifyPrice() {
        // The index is checked against the current adapter size, because the list may have been
        // reloaded while the prompt was open.
        if (_actionIndex < 0 || _actionIndex >= _adapter.getCount()) {
            _actionIndex = -1;
            return;
        }

        _newPrice = _newPrice.trim();
        OrderBean orderData = _adapter.getItem(_actionIndex);
        _priceOrder = orderData;

        Bundle bundle = new Bundle();
        bundle.putString("id", orderData.Id);
        bundle.putString("price", _newPrice);

        // The request path doubles as the tag, so success matches this reply with equals.
        HttpRequest.post(this, "order/modifyorderprice", bundle);
        showLoading("正在更改费用...");
    }

    private void commentOrder(int idx) {
        _itemIndex = idx;
        OrderBean orderData = _adapter.getItem(idx);

        Bundle bundle = new Bundle();
        bundle.putString("id", orderData.Id);
        bundle.putInt("hasComment", 0);
        // CommentActivity must return ATY_REQUEST_ORDER_COMMENT as its result code, because onActivityResult switches
        // on resultCode, not requestCode.
        startAtyResult(CommentActivity.class, bundle, false, Const.ATY_REQUEST_ORDER_COMMENT);
    }

    /**
     * Opens CommentActivity with hasComment 1. Unlike commentOrder, it expects no result and
     * records no row.
     */
    private void commentReview(int idx) {
        OrderBean orderData = _adapter.getItem(idx);

        Bundle bundle = new Bundle();
        bundle.putString("id", orderData.Id);
        bundle.putInt("hasComment", 1);
        startAty(CommentActivity.class, bundle, false);
    }

    /**
     * Passes the whole order as JSON under "json", which OrderDetailActivity parses back into an
     * OrderBean.
     */
    private void reviewDetail(int idx) {
        OrderBean orderData = _adapter.getItem(idx);

        String strJson = GsonUtil.Bean2Json(orderData);
        Bundle bundle = new Bundle();
        bundle.putString("json", strJson);
        startAty(OrderDetailActivity.class, bundle, false);
    }

    @Override
    public void onConfirm(String tag) {
        // The tag is the row index set by onClick's cancel branch. It is range-checked again
        // because rows can change while the alert is open.
        _actionIndex = Integer.parseInt(tag);
        if (_actionIndex < 0 || _actionIndex >= _adapter.getCount()) {
            _actionIndex = -1;
            return;
        }

        OrderBean orderBean = _adapter.getItem(_actionIndex);
        cancelOrder(orderBean);
    }

    public void cancelOrder(OrderBean orderBean) {
        String oid = orderBean.Id;

        Bundle bundle = new Bundle();
        bundle.putString("id", oid);
        bundle.putString("canceledNote", "");

        // The cancel note is sent empty. The tag appends the order id, so success removes the
        // right row without relying on _actionIndex.
        HttpRequest.post(this, "order/cancel", bundle, "order/cancel" + oid);
        showLoading("正在取消订单...");
    }

    void reloadWebData() {
        // A page below 1 means nothing is left to load, so only the refresh indicator is closed.
        if (_pageNumber < 1) {
            XLog.e("reloadProduct 33 - " + _pageNumber + "; " + (_listView.isRefreshing() ? "1" : "0"));
            _listView.onRefreshComplete();
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("page", "" + _pageNumber);

            // For example, page 2 posts page "2" with the tag "super/vendorlist&page=2&". The
            // trailing "&" keeps tags for pages 10 to 19 from matching success's "&page=1&" check.
            HttpRequest.post(this, "super/vendorlist", bundle,
                    "super/vendorlist&page=" + _pageNumber + "&");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.e("requestCode-" + requestCode + "; resultCode-" + resultCode);

        // The bounds check covers a list reloaded while the comment screen was open. A match sets
        // the row's IsComment to "1" and refreshes the adapter.
        switch (resultCode) {
            case Const.ATY_REQUEST_ORDER_COMMENT:
                if (_itemIndex < 0 || _itemIndex >= _adapter.getCount()) {
                    return;
                }

                OrderBean item = _adapter.getItem(_itemIndex);
                item.IsComment = "1";
                _adapter.notifyDataSetChanged();
                _itemIndex = -1;
                break;
        }
    }
}
