/*
 * Home screen view: shows an advert banner and a grouped list of stores inside a pull-to-refresh
 * scroll view. A pull, or a scripted setRefreshing, posts "super/list" with the selected area id.
 * The parsed response is kept in _homeResult, and it drives the banner, the store rows and the row
 * click lookups. The area comes from the application's AreaBean through resetCounty, and
 * changeCounty refreshes only when that id changes. initSubViews has to run before data arrives,
 * because it creates the inflater, pager, indicator and image loader that later steps use.
 */
package com.torsalia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.imbryk.viewPager.LoopViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AdvertBean;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.AreaBean;
import com.torsalia.bean.HomeResult;
import com.torsalia.bean.StoreBean;
import com.torsalia.bean.StoreGroupBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AreaListActivity;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.ProductSearchActivity;
import com.torsalia.mart.activity.ShopDetailActivity;
import com.torsalia.mart.adapter.AdvertAdapter;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.ArrayList;

/**
 * @package com.torsalia.view
 * @description 首页界面
 */
public class MartView extends BaseView implements ResponseCallBack, View.OnClickListener {
    @Bind(R.id.pageADs)
    View pageADs;
    @Bind(R.id.index_location_text)
    TextView tvArea;
    @Bind(R.id.scrollView)
    PullToRefreshScrollView _scrollView;
    @Bind(R.id.stores)
    LinearLayout _storeContainer;


    AdvertAdapter _advertAdapter;
    LoopViewPager _viewPager;
    CirclePageIndicator _indicator;
    LayoutInflater _layoutInflater;

    /**
     * Last successful home response; it stays null until the first success, which is why initADs,
     * initStore and onClick check it first.
     */
    HomeResult _homeResult;
    BitmapUtils _bitmapUtils;


    String _areaId;
    String _areaName;
    /**
     * Makes refreshStore trigger its automatic first refresh only once per view instance.
     */
    boolean _hasLoaded;

    public MartView(BaseActivity aty) {
        super(aty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_mart;
    }


    @Override
    public void initSubViews() {
        super.initSubViews();
        // 设置广告栏高度
        AppBean appBean = BaseApplication.getInstance().getAppData();
        // The banner height comes from the shared AppBean's AdvertHeight and spans the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, appBean.AdvertHeight);
        pageADs.setLayoutParams(params);

        // The null checks keep an existing adapter and image loader when initSubViews runs again.
        if (_advertAdapter == null) {
            _advertAdapter = new AdvertAdapter(getActivity(), new ArrayList<AdvertBean>());
        }

        // The pager and indicator live inside the banner view, not in the page root.
        _viewPager = pageADs.findViewById(R.id.pager);
        _indicator = pageADs.findViewById(R.id.indicator);

        _layoutInflater = LayoutInflater.from(getBaseActivity());

        if (_bitmapUtils == null) {
            _bitmapUtils = BaseApplication.getDisplay(getActivity(),R.drawable.ic_no_photo);
        }

        resetCounty();

        // A pull gesture, or setRefreshing elsewhere, leads here, and the spinner is stopped in
        // success or fail.
        _scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reloadWebData();
            }
        });

    }



    void initADs() {
        // This runs only when there is at least one advert. Shop adverts (type "shop" in any case)
        // get a "group_store" tag that findStoreTagById builds from the current store groups, and
        // all other adverts get "none". For example, a shop advert matching the third store of the
        // second group is tagged "1_2".
        if (_homeResult != null && _homeResult.Adverts.size() >= 1) {
            _advertAdapter.clear();
            for (AdvertBean advertBean : _homeResult.Adverts) {
                if(advertBean.ItemType.equalsIgnoreCase("shop")){
                    advertBean.Tag = findStoreTagById(advertBean.ItemId);
                }else{
                    advertBean.Tag  = "none";
                }
                _advertAdapter.addItem(advertBean);
            }
            _advertAdapter.setListener(this);
            _viewPager.setAdapter(_advertAdapter);
            _indicator.setViewPager(_viewPager);
        }
    }


    void initStore() {
        // The store list is rebuilt from scratch. Each group adds a header row and then one row
        // per store, all into the same vertical container.
        if (_homeResult != null && _homeResult.storeGroups.size() >= 1) {
            _storeContainer.removeAllViews();
            int len = _homeResult.storeGroups.size();
            for(int k = 0 ; k < len;k++){
                StoreGroupBean groupBean = _homeResult.storeGroups.get(k);
                // 添加header view
                View header = _layoutInflater.inflate(R.layout.store_header,_storeContainer,false);
                LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(lyParams);
                TextView tvGroup =   ButterKnife.findById(header, R.id.tvTitle);
                tvGroup.setText(groupBean.Name);
                ImageView icon = ButterKnife.findById(header, R.id.icon);

                int iconId = Const.StoreIconId(groupBean.UID);
                icon.setImageResource(iconId);
                _storeContainer.addView(header);

                int mlen = groupBean.Stores.size();
                for(int m = 0 ; m < mlen;m++){
                    StoreBean bean = groupBean.Stores.get(m);
                    View row = _layoutInflater.inflate(R.layout.item_shoplist,_storeContainer,false);
                    row.setOnClickListener(this);
                    row.setClickable(true);

                    // 设置分组与店铺下标，以便响应点击事件
                    row.setTag(k + "_" + m);

                    RatingBar ratingBar = ButterKnife.findById(row, R.id.ratingBar);
                    // A blank rating is written back into the bean as "3" before parsing. Any
                    // other non-numeric text makes parseFloat throw.
                    if(Utils.textIsNull(bean.Rating)){
                        bean.Rating = "3";
                    }
                    ratingBar.setRating(Float.parseFloat(bean.Rating));
                    ImageView  shop_icon = ButterKnife.findById(row, R.id.shop_icon);
                    _bitmapUtils.display(shop_icon,bean.ThumbUrl);
                    TextView orderNumber = ButterKnife.findById(row, R.id.orderNumber);
                    orderNumber.setText(bean.OrderNumberText());
                    TextView shop_name = ButterKnife.findById(row, R.id.shop_name);
                    shop_name.setText(bean.Name);

                    TextView monthlySale = ButterKnife.findById(row, R.id.monthlySale);
                    monthlySale.setText("服务时间 " + bean.ShippingStartTime + "~" +  bean.ShippingEndTime);

                    TextView priceNote = ButterKnife.findById(row, R.id.priceNote);
                    priceNote.setText("联系电话 " +  bean.Phone);

                    _storeContainer.addView(row);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no area was available earlier, it is picked up when the screen resumes.
        if (Utils.textIsNull(_areaId)) {
            resetCounty();
        }
    }

    public void refreshStore() {
        if(!_hasLoaded){
           _hasLoaded = true;
            // The delay lets the page settle before showing the refresh state, and the
            // isRefreshing check avoids starting a second cycle.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!_scrollView.isRefreshing())
                        _scrollView.setRefreshing();
                }
            },Const.DELAY_DURATION);
        }
    }

    void reloadWebData() {
        Bundle bundle = new Bundle();
        // locId is sent only when an area is known; otherwise the request goes out without an
        // area.
        if (!Utils.textIsNull(_areaId)) {
            bundle.putString("locId", _areaId);
        }
        // The path doubles as the request tag that success matches on.
        HttpRequest.post(this, "super/list", bundle);
    }

    @OnClick(R.id.btnRight)
    void clickSearch() {
        getBaseActivity().startAty(ProductSearchActivity.class, null ,false);
    }

    @OnClick(R.id.index_location_view)
    void clickArea() {
        getBaseActivity().startAty(AreaListActivity.class,null,false);
    }

    void resetHome() {
        initADs();
        initStore();
        resetCounty();
    }

    void resetCounty() {
        // Nothing changes unless the application holds an area with a non-blank name, so the
        // previous id and name stay otherwise.
        AreaBean bean = BaseApplication.getInstance().getAreaBean();
        if (bean != null && !Utils.textIsNull(bean.AreaName)) {
            _areaId = bean.AreaId;
            _areaName = bean.AreaName;
            tvArea.setText(_areaName);
        }
    }

    public void changeCounty() {
        String preAreaId = _areaId;
        resetCounty();
        // The ids are compared in a null-safe way. For example, null to "12" refreshes, and "12"
        // to "12" does not. The refresh is delayed 400 ms.
        if(preAreaId == null ? _areaId != null : !preAreaId.equals(_areaId)){
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _scrollView.setRefreshing();
                }
            },400);
        }
    }

    //------------------ResponseCallBack
    @Override
    public void start(String reqTag) {
        XLog.e("reqTag - " + reqTag);

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        // Only a success code with the "super/list" tag is parsed. The shared AppBean then
        // receives Fee, Alipay and Weixin from the response before the page is rebuilt.
        if (respCode == HttpRequest.CODE_SUCCESS) {
            if (reqTag.equals("super/list")) {//首页数据
                _homeResult = GsonUtil.Json2Bean(respData, HomeResult.class);
                AppBean appBean = BaseApplication.getInstance().getAppData();
                appBean.Fee = _homeResult.Fee;
                appBean.Alipay = _homeResult.Alipay;
                appBean.Weixin = _homeResult.Weixin;
                resetHome();
            }
        }

        // The spinner is stopped whatever the code or tag, just as fail does.
        _scrollView.onRefreshComplete();
    }

    @Override
    public void fail(String msg, String reqTag) {
        _scrollView.onRefreshComplete();
    }


    @Override
    public void onAtyResult(int requestCode, int resultCode, Intent intent) {
        // Result code ATY_REQUEST_SHOP switches MainActivity to tab 1.
        switch (resultCode){
            case Const.ATY_REQUEST_SHOP:
                ((MainActivity)getBaseActivity()).onTabSelected(1, true, true);
                break;
        }
    }

    @Override
    public void onClick(View vw) {
        // Row tags hold "group_store" indices into the current _homeResult, for example "1_2" for
        // group 1, store 2. The store is serialised to JSON under "store" and opened for a result
        // with ATY_REQUEST_SHOP, which onAtyResult handles. Tags without "_" are ignored.
        if (_homeResult != null && _homeResult.storeGroups.size() >= 1) {
            String tag = vw.getTag().toString();
            if(tag.contains("_")){
                String[] tags = tag.split("_");
                int groupIdx = Integer.parseInt(tags[0]);
                StoreGroupBean groupBean = _homeResult.storeGroups.get(groupIdx);
                int storeIdx = Integer.parseInt(tags[1]);
                StoreBean bean = groupBean.Stores.get(storeIdx);
                Bundle bundle = new Bundle();
                bundle.putString("store", GsonUtil.Bean2Json(bean));
                getBaseActivity().startAtyResult(ShopDetailActivity.class,bundle,false,Const.ATY_REQUEST_SHOP);
            }
        }
    }
    // 查找store bean
    private StoreBean findStoreById(String sid){
        // Returns the first store whose PID equals sid, searching groups in order, or null.
        if (_homeResult != null && _homeResult.Adverts.size() >= 1) {
            for ( StoreGroupBean storeGroup: _homeResult.storeGroups) {
                for(StoreBean bean : storeGroup.Stores){
                    if(bean.PID.equals(sid)){
                        return  bean ;
                    }
                }
            }
            return null;
        }else{
            return null;
        }

    }

    // 查找store tag
    private String findStoreTagById(String sid){
        // gid and uid count group and store positions, so the returned tag has the same
        // "group_store" form as the row tags from initStore. The first match wins, and "none" is
        // returned when nothing matches.
        if (_homeResult != null && _homeResult.Adverts.size() >= 1) {
            int gid = 0;
            for ( StoreGroupBean storeGroup: _homeResult.storeGroups) {
                int uid = 0;
                for(StoreBean bean : storeGroup.Stores){
                    if(bean.PID.equals(sid)){
                        return  "" + gid + "_" + uid ;
                    }
                    uid ++;
                }
                gid ++;
            }
            return  "none";
        }else{
            return  "none";
        }

    }




}
