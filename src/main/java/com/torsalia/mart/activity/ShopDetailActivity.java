/*
 * Shows one store's products. The store comes as JSON in the intent, and its categories fill an
 * expandable list. Picking a group or a child resets paging and posts a super/productlist request.
 * The response reaches success, which either builds a new product adapter for page 1 or appends to
 * the current one, then stores the next page number, where 0 ends pull-up loading. Calls that
 * arrive through the CartCallBack methods are passed to a CartUtil built over the cart bar, and a
 * local ACTION_FINISH_SHOP_DETAIL broadcast closes the screen.
 */
package com.torsalia.mart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.CategoryBean;
import com.torsalia.bean.ProductBean;
import com.torsalia.bean.ProductResult;
import com.torsalia.bean.StoreBean;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.CategoryAdapter;
import com.torsalia.mart.adapter.ProductsAdapter;
import com.torsalia.mart.receiver.BaseBroadcastReceiver;
import com.torsalia.utils.CartUtil;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.ArrayList;

public class ShopDetailActivity extends BaseActivity implements ResponseCallBack, CartUtil.CartCallBack {

    @Bind(R.id.lvCategory)
    ExpandableListView _lvCategory;
    @Bind(R.id.lvProduct)
    PullToRefreshListView _lvProduct;
    @Bind(R.id.navBar)
    View _navBar;
    @Bind(R.id.top_notice)
    View _topNotice;
    @Bind(R.id.cartContainer)
    View cartContainer;

    CategoryAdapter _categoryAdapter;
    ProductsAdapter _productsAdapter;
    StoreBean _storeBean;
    ProductResult _productResult;
    BroadcastReceiver _receiver;
    CartUtil _cartUtil;
    /**
     * _categoryId is sent as bigCat and _categorySubId as smallCat, and each is left out of the
     * request whenever Utils.textIsNull reports it empty.
     */
    private String _storeId, _categoryId, _categorySubId;
    /**
     * _pageNumber holds the page the next request asks for, not the last one loaded; success sets
     * it to the server's NextPage, or to 0 when there is no further page, and any value below 1
     * stops loading.
     */
    private int _lastExpandedPosition = -1,              // 展开菜单的position
            _pageNumber;

    /**
     * 刷新标题和购物车数量
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (_storeBean != null) {
            TextView tvTitle = ButterKnife.findById(_navBar, R.id.tv_shop_name);
            tvTitle.setText(_storeBean.Name);
        }
        // On the first resume only the flag is set; on later resumes the shown quantities are
        // checked against the cart again and the list is redrawn.
        if (_hasLoaded) {
            if (_productsAdapter != null) {
                _productsAdapter.checkNumberInCart();   // 检测购物车数量
                _productsAdapter.notifyDataSetChanged();
            }
        } else {
            _hasLoaded = true;
        }
        // resetCart runs on every resume, including the first, so _cartUtil must already exist by
        // then.
        _cartUtil.resetCart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_shop_detail;
    }

    @Override
    public void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            String strJson = intent.getStringExtra("store");
            // The parsed bean is used at once, so the store extra must parse and its Categories
            // list must not be null.
            _storeBean = GsonUtil.Json2Bean(strJson, StoreBean.class);
            _storeId = _storeBean.PID;
            if (_storeBean.Categories.size() > 0) {
                // The first category becomes the default selection, which matches group 0 being
                // expanded in init.
                _categoryId = _storeBean.Categories.get(0).ID;
            }
            _pageNumber = 1;
        }
    }

    @Override
    public void init() {

        // The receiver is registered before the early return below, so the finish broadcast still
        // works for a store without categories.
        registerReceiver();

        TextView notice_title = ButterKnife.findById(_topNotice, R.id.notice_title);
        AppBean appBean = BaseApplication.getInstance().getAppData();

        notice_title.setText(appBean.Fee.Title);

        _lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1, so success builds a new adapter instead
                // of appending to the old one.
                _pageNumber = 1;
                reloadProduct();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A value below 1 means the last response reported no next page. The indicator is
                // stopped after Const.DELAY_DURATION instead of at once, and a toast says this is
                // already the last item.
                if (_pageNumber < 1) {
                    // 延迟停止刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _lvProduct.onRefreshComplete();
                            Toast.makeText(ShopDetailActivity.this, "已经是最后一条数据", Toast.LENGTH_SHORT).show();
                        }
                    }, Const.DELAY_DURATION);
                } else {
                    reloadProduct();
                }
            }
        });

        // The cart bar is set up first, since onResume redraws it for every store.
        _cartUtil = new CartUtil(this, cartContainer);

        // With no store or no categories nothing below runs: there is no category list and no
        // product request, and the checkout button and cart icon get no listeners.
        if (_storeBean == null || _storeBean.Categories.size() < 1) return;
        // The adapter gets its own copy of the category list, while the group listener indexes
        // _storeBean.Categories directly, so both rely on the same order.
        _categoryAdapter = new CategoryAdapter(this, new ArrayList<>(_storeBean.Categories));

        if (_categoryId != null) {
            _categoryAdapter.setCurrentCategoryId(_categoryId);
        }

        _lvCategory.setAdapter(_categoryAdapter);

        // 大分类点击事件
        _lvCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {

                CategoryBean cData = _storeBean.Categories.get(groupPosition);
                _categoryAdapter.setCurrentCategoryId(cData.ID);
                /* 当点击大分类的时候, 把商品列表回到第一页 */
                _categorySubId = "";
                _categoryId = cData.ID;
                _pageNumber = 1;
                reloadProduct();
                XLog.e("groupPosition - " + groupPosition);
                // Returning false lets ExpandableListView go on to expand or collapse the group as
                // usual.
                return false;
            }
        });

        // 小分类点击事件
        _lvCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                XLog.e("groupPosition - " + groupPosition + "; childPosition - " + childPosition);
                _categoryAdapter.setPosition(groupPosition, childPosition);
                _categoryAdapter.notifyDataSetChanged();
                /* 记住小分类id, 然后刷新产品列表 */
                CategoryBean childBean = _categoryAdapter.getChild(groupPosition, childPosition);
                // A child click keeps _categoryId from the last group click or from the intent
                // default, so only the smallCat part of the request changes.
                _categorySubId = childBean.ID;
                _pageNumber = 1;
                reloadProduct();
                return false;
            }
        });

        _lvCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // This keeps at most one group open: expanding a different group collapses the one
                // recorded before and passes -1 as the adapter's child position. The first
                // expansion only records its position, because _lastExpandedPosition starts at -1.
                if (_lastExpandedPosition != -1
                        && groupPosition != _lastExpandedPosition) {
                    _lvCategory.collapseGroup(_lastExpandedPosition);
                    _categoryAdapter.setPosition(groupPosition, -1);
                    _categoryAdapter.notifyDataSetChanged();
                }
                _lastExpandedPosition = groupPosition;
            }
        });

        // 默认展开第一组
        _lvCategory.expandGroup(0);
        // This loads page 1 of the default category chosen in getIntentData.
        reloadProduct();

        // The checkout button and the cart icon inside the cart bar both lead to checkOut.
        View vCheckout = ButterKnife.findById(cartContainer, R.id.car_bottom_confirm);
        vCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOut();
            }
        });

        View ivCart = ButterKnife.findById(cartContainer, R.id.car_bottom_car_image);
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOut();
            }
        });
    }

    /**
     * 重新刷新数据
     */
    void reloadProduct() {
        // A page below 1 means there is no further page, so no request is sent and only the
        // refresh indicator is stopped.
        if (_pageNumber < 1) {
            XLog.e("reloadProduct 33 - " + _pageNumber + "; "
                    + (_lvProduct.isRefreshing() ? "1" : "0"));
            _lvProduct.onRefreshComplete();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pid", _storeId);
            bundle.putString("page", _pageNumber + "");
            if (!Utils.textIsNull(_categoryId))
                bundle.putString("bigCat", _categoryId);
            if (!Utils.textIsNull(_categorySubId))
                bundle.putString("smallCat", _categorySubId);
            // The reply arrives in success or fail, and success acts only on a reply whose tag is
            // super/productlist.
            HttpRequest.post(this, "super/productlist", bundle);
        }
    }

    /**
     * Broadcasts ACTION_CHANGE_TAB with index 1 through the base class, then closes this screen,
     * leaving the tab change to whichever receiver handles that action.
     */
    private void checkOut() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        sendBCast("ACTION_CHANGE_TAB", bundle);
        finish();
    }

    @OnClick(R.id.rl_shop_list_right)
    void clickSearch() {
        startAty(ProductSearchActivity.class, null, false);
    }

    @OnClick(R.id.shop_list_back)
    void clickBack() {
        finish();
    }


    /**
     * CartCallBack 实现
     *
     * @param bean 商品数据
     * @param num  商品数量
     */
    @Override
    public void updateCartItem(ProductBean bean, int num) {
        // Each CartCallBack method forwards to _cartUtil, which init built over cartContainer.
        _cartUtil.updateCartItem(bean, num);
    }

    @Override
    public void showPathAnimation(String imgUrl, View view) {
        _cartUtil.showPathAnimation(imgUrl, view);
    }

    @Override
    public void clickProductItem(ProductBean bean) {
        Bundle bundle = new Bundle();
        // The product is passed to ProductDetailActivity as GsonUtil JSON under the key json.
        bundle.putString("json", GsonUtil.Bean2Json(bean));
        startAty(ProductDetailActivity.class, bundle, false);
    }

    @Override
    public void start(String reqTag) {
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e("respData - " + respCode + ";  " + respData);
        // A reply with another code or tag leaves the list and the page number unchanged, but it
        // still falls through to stop the refresh indicator and the loading dialog.
        if (respCode == HttpRequest.CODE_SUCCESS
                && reqTag.equals("super/productlist")) {
            _productResult = GsonUtil.Json2Bean(respData, ProductResult.class);
            // _pageNumber still holds the page that was just requested. Any page past 1 is
            // appended to the existing adapter, while page 1 or a missing adapter builds a new
            // adapter that drops the old rows.
            if (_pageNumber != 1 && _productsAdapter != null) {
                _productsAdapter.addItems(_productResult.Items);
                _productsAdapter.checkNumberInCart();   // 检测购物车数量
                _productsAdapter.notifyDataSetChanged();
            } else {
                _productsAdapter = new ProductsAdapter(this, _productResult.Items);
                _productsAdapter.checkNumberInCart();   // 检测购物车数量
                _lvProduct.setAdapter(_productsAdapter);
            }
            // 获取下一页码
            if (_productResult.Next > 0) {
                _pageNumber = _productResult.NextPage;
            } else {
                _pageNumber = 0;
            }
        }
        XLog.e("_pageNumber - " + _pageNumber);
        _lvProduct.onRefreshComplete();
        closeLoading();
    }

    @Override
    public void fail(String msg, String reqTag) {
        // A failed request keeps the page number, so the next pull-up asks for the same page
        // again.
        _lvProduct.onRefreshComplete();
        closeLoading();
    }

    private void registerReceiver() {
        // The null check keeps the receiver from being registered twice if init runs again.
        if (_receiver == null) {
            _receiver = new BaseBroadcastReceiver() {
                @Override
                public void customAction(Context ctx, Intent intent) {
                    super.customAction(ctx, intent);
                    // This lets another screen close this one by sending ACTION_FINISH_SHOP_DETAIL
                    // as a local broadcast.
                    if (intent.getAction().equals("ACTION_FINISH_SHOP_DETAIL")) {
                        finish();
                    }
                }

                @Override
                public void hadNetworkAction() {
                    super.hadNetworkAction();
                }

                @Override
                public void noNetworkAction() {
                    super.noNetworkAction();
                }
            };
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getCurrentContext());
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_FINISH_SHOP_DETAIL"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in registerReceiver on the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(getCurrentContext()).unregisterReceiver(_receiver);
    }

}
