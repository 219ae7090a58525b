/*
 * Shows one product's detail screen and lets the user change how many of it are in the cart. The
 * product arrives as JSON in the intent, and its name, price and first thumbnails are shown at
 * once. On resume a "super/detail" request is posted once; a successful reply refills the
 * thumbnail pager, builds a three-column recommendation grid and lists note images. Buy, add,
 * minus, checkout and recommendation clicks all pass through one onClick switch, which changes the
 * product's local cart count and forwards each change to CartUtil.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.imbryk.viewPager.LoopViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;
import com.torsalia.bean.ProductDetailResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.ThumbAdapter;
import com.torsalia.utils.CartUtil;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.ShareUtil;
import com.torsalia.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity implements ResponseCallBack,View.OnClickListener,CartUtil.CartCallBack{

    /**
     * Holds the pager and its indicator; initADs sets its height from the app data.
     */
    @Bind({R.id.pageADs}) View pageADs;

    @Bind({R.id.tv_pro_details_name_info}) TextView _tvName;
    @Bind({R.id.tv_pro_details_price}) TextView _tvPrice;
    @Bind({R.id.tv_pro_details_promo_text}) TextView _tvPromo;
    @Bind({R.id.btnBuy}) Button _btnBuy;
    @Bind({R.id.item_category_product_num}) TextView _tvNumber;
    @Bind({R.id.item_category_product_num_add}) ImageView _ivAdd;
    @Bind({R.id.item_category_product_num_minus}) ImageView _ivMinus;
    @Bind({R.id.tv_no_recommend_other_product})TextView _tvNoRecommend;
    @Bind({R.id.ll_sum_num})View _llNumberBar;

    @Bind({R.id.tv_no_note}) TextView _tvNoNote;

    @Bind({R.id.product_detail_others})LinearLayout _llOthers;
    @Bind({R.id.product_detail_note}) LinearLayout _llNotes;

    /**
     * The product on screen. Its NumberInCart is changed locally by the buy, add and minus clicks
     * before each change is handed to CartUtil.
     */
    ProductBean _productBean;
    BitmapUtils _bitmapUtils;
    ThumbAdapter _thumbAdapter;
    LoopViewPager _viewPager;
    ShareUtil _shareUtil;

    @Bind({R.id.cartContainer}) View cartContainer;
    CartUtil _cartUtil;
    /**
     * Last detail reply. onClick uses its Recommends list to turn a tapped grid cell's tag back
     * into a product.
     */
    ProductDetailResult _productResult;

    CirclePageIndicator _indicator;

    /**
     * Runs the detail request at most once per activity instance, because _hasLoaded is set before
     * posting. Nothing is requested when no product was parsed from the intent. The reply arrives
     * in success or fail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(_productBean != null && !_hasLoaded){
            _hasLoaded = true;
            Bundle bundle = new Bundle();
            bundle.putString("did", _productBean.PID);
            HttpRequest.post(this, "super/detail", bundle);
            showLoading();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_product_detail;
    }

    /**
     * Reads the "json" extra as a ProductBean, then syncs the buy button and quantity bar with the
     * count already in the app-wide cart.
     */
    @Override
    public void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            String strJson = intent.getStringExtra("json");
            _productBean = GsonUtil.Json2Bean(strJson,ProductBean.class);
            checkNumberInCart();
        }
    }

    /**
     * The bitmap helper is created only once and uses a placeholder drawable. The pager is first
     * filled from the thumbnails passed in the intent; success may replace them later.
     */
    @Override
    public void init() {
        if(_bitmapUtils == null){
            _bitmapUtils = BaseApplication.getDisplay(this,R.drawable.ic_no_photo);
        }

        if(_productBean!=null && _productBean.Thumbs != null && _productBean.Thumbs.size() > 0) initADs(_productBean.Thumbs);

        if(_productBean != null){
            _tvName.setText(_productBean.Name);
            _tvPrice.setText("￥"+_productBean.Price);
        }

        _cartUtil = new CartUtil(this,cartContainer);
        _cartUtil.resetCart();

        // The checkout button lives inside the cart bar layout rather than the activity's bound
        // views, so it is looked up under cartContainer.
        View vCheckout = ButterKnife.findById(cartContainer,R.id.car_bottom_confirm);
        vCheckout.setOnClickListener(this);

        _btnBuy.setOnClickListener(this);
        _ivAdd.setClickable(true);
        _ivAdd.setOnClickListener(this);
        _ivMinus.setClickable(true);
        _ivMinus.setOnClickListener(this);
    }

    /**
     * Broadcasts ACTION_FINISH_SHOP_DETAIL and then ACTION_CHANGE_TAB with index 1, and finishes
     * this screen after both are sent.
     */
    void checkOut(){
        sendBCast("ACTION_FINISH_SHOP_DETAIL",null);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        sendBCast("ACTION_CHANGE_TAB", bundle);
        finish();
    }

    /**
     * An empty list only shows the "no note" text. Otherwise one row is inflated and appended per
     * URL. A row whose URL is null or empty is still added, but no image is loaded into it.
     */
    void initNotes(List<String> items){
        if(items.size() == 0){
            _tvNoNote.setVisibility(View.VISIBLE);
        }else {
            _llNotes.setVisibility(View.VISIBLE);
            View v;
            ScaleImageView img;
            LayoutInflater layoutInflater = LayoutInflater.from(getCurrentContext());
            for (String url : items) {
                v = layoutInflater.inflate(R.layout.item_product_note,_llNotes,false);
                _llNotes.addView(v);

                img = ButterKnife.findById(v, R.id.iv);
                if(url != null && url.length() > 0) _bitmapUtils.display(img, url);
            }
        }
    }

    /**
     * Lays recommendations out in rows of three. A new horizontal row starts whenever idx is a
     * multiple of 3. For example, 7 items start rows at idx 0, 3 and 6, leaving one item in the
     * last row. A null item or a null name ends the loop, so later items are not shown.
     */
    void initOthers(List<ProductBean> items){
        if(items.size() == 0){
            _tvNoRecommend.setVisibility(View.VISIBLE);
        }else {
            _llOthers.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params;
            int idx=0;
            // Placeholder only; it is replaced on the first item because 0 % 3 is 0.
            LinearLayout container = new LinearLayout(this);
            View v;
            LayoutInflater layoutInflater = LayoutInflater.from(getCurrentContext());
            for (ProductBean bean : items) {
                if(bean == null || bean.Name == null) break;
                if(idx%3 == 0){
                    container = new LinearLayout(this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(params);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    _llOthers.addView(container);
                }

                v = layoutInflater.inflate(R.layout.item_product_recommend,container,false);
                // Every cell gets weight 1, so the cells in a row split its width evenly.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.product_recommend_height), 1);
                v.setLayoutParams(params);
                v.setOnClickListener(this);
                // The tag is the item's position in Recommends. Because the loop stops rather than
                // skips on a bad item, every tag still matches its list index.
                v.setTag(""+idx);
                v.setClickable(true);

                TextView tvName = ButterKnife.findById(v,R.id.tvName);
                tvName.setText(bean.Name); tvName.setVisibility(View.VISIBLE);

                TextView tvPrice = ButterKnife.findById(v,R.id.tvPrice);
                tvPrice.setText("￥"+bean.Price); tvPrice.setVisibility(View.VISIBLE);

                ImageView iv = ButterKnife.findById(v,R.id.iv);
                if(bean.Thumbs!= null && bean.Thumbs.size() > 0) _bitmapUtils.display(iv, bean.Thumbs.get(0));
                iv.setVisibility(View.VISIBLE);

                container.addView(v);
                idx++;
            }
            // fill the last row with empty, non-clickable cells
            if(idx %3 > 0){
                // Pads the last row to three cells. With 4 items idx ends at 4, so 4 % 3 = 1 and k
                // runs over 1 and 2, adding two fillers.
                for(int k=idx%3;k<3;k++){
                    v = layoutInflater.inflate(R.layout.item_product_recommend,container,false);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.product_recommend_height),1);
                    v.setLayoutParams(params);
                    v.setClickable(false);
                    v.setTag("-1");
                    container.addView(v);
                }
            }
        }
    }

    /**
     * The first call sizes the container to the app's ThumbHeight, creates an empty adapter and
     * finds the pager and indicator. Later calls reuse them and only swap the URLs. The adapter is
     * set again and the indicator re-attached so both show the new list.
     */
    void initADs(List<String> urls){
        if(_thumbAdapter == null) {
            AppBean appBean = BaseApplication.getInstance().getAppData();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, appBean.ThumbHeight);
            pageADs.setLayoutParams(params);

            _thumbAdapter = new ThumbAdapter(this,new ArrayList<String>());
            _viewPager = ButterKnife.findById(pageADs,R.id.pager);
            _indicator = ButterKnife.findById(pageADs, R.id.indicator);
        }
        _thumbAdapter.clear();
        _thumbAdapter.addItems(urls);
        _viewPager.setAdapter(_thumbAdapter);
        _indicator.setViewPager(_viewPager);
    }

    @OnClick({R.id.back_title_pro_detail})
    void clickBack(){
        finish();
    }

    @OnClick({R.id.rl_title_pro_detail_right})
    void clickShare(){
        // The share helper is created on the first tap and reused after that.
        if(_shareUtil == null) _shareUtil = new ShareUtil();
        _shareUtil.showShareBar(this);
    }

    @Override
    public void start(String reqTag) {

    }

    /**
     * Only a success code for the "super/detail" tag fills the screen; each section is skipped
     * when its data is absent. closeLoading runs for every reply, whatever its code or tag.
     */
    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        if(respCode == HttpRequest.CODE_SUCCESS && reqTag.contains("super/detail")){
            _productResult = GsonUtil.Json2Bean(respData,ProductDetailResult.class);
            if(_productResult.ProductDetail != null && _productResult.ProductDetail.Thumbs != null) initADs(_productResult.ProductDetail.Thumbs);
            if(_productResult.Recommends != null && _productResult.Recommends.size() > 0) initOthers(_productResult.Recommends);
            if(_productResult.ProductDetail != null && _productResult.ProductDetail.Notes != null) initNotes(_productResult.ProductDetail.Notes);
        }
        closeLoading();
    }

    /**
     * Copies the app-wide cart count for this PID onto the product. A count of 2 hides Buy, shows
     * the quantity bar and sets its label to "2"; a count of 0 shows Buy instead.
     */
    void checkNumberInCart(){
        CartResult cartResult = BaseApplication.getInstance().getCartResult();
        if(_productBean != null){
            _productBean.NumberInCart = cartResult.NumberInCartById(_productBean.PID);
            _btnBuy.setVisibility(_productBean.NumberInCart > 0 ? View.GONE :View.VISIBLE);
            _llNumberBar.setVisibility(_productBean.NumberInCart <= 0 ? View.GONE :View.VISIBLE);
            _tvNumber.setText(""+_productBean.NumberInCart);
        }
    }

    /**
     * Only hides the loading indicator. Since _hasLoaded stays true, a later resume does not send
     * the request again.
     */
    @Override
    public void fail(String msg, String reqTag) {
        closeLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.car_bottom_confirm:
                checkOut();
                break;
            case R.id.item_category_product_num_add:
            // Add and Buy share this branch. Each hides Buy, shows the bar, adds one to the local
            // count, animates the first thumbnail from the clicked view toward the cart, and sends
            // a +1 to CartUtil.
            case R.id.btnBuy:
                _btnBuy.setVisibility(View.GONE);
                _llNumberBar.setVisibility(View.VISIBLE);
                _productBean.NumberInCart++;
                if(_productBean.Thumbs != null && _productBean.Thumbs.size() > 0){
                    showPathAnimation(_productBean.Thumbs.get(0), view);
                }
                updateCartItem(_productBean, 1);
                break;
            case R.id.item_category_product_num_minus:
                int count = _productBean.NumberInCart;
                // Does nothing at 0. Going from 1 to 0 sends -1 to CartUtil, hides the bar and
                // shows Buy again.
                if (count >= 1){
                    count--;
                    _productBean.NumberInCart = count;
                    updateCartItem(_productBean,-1);
                    if(_productBean.NumberInCart < 1){
                        _llNumberBar.setVisibility(View.GONE);
                        _btnBuy.setVisibility(View.VISIBLE);
                    }else {
                        _llNumberBar.setVisibility(View.VISIBLE);
                        _btnBuy.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.llRecommend:
                // tag "-1" marks a filler cell
                if(_productResult != null && _productResult.Recommends.size() > 0 && !view.getTag().toString().equals("-1")){
                    // The tag was written by initOthers as the index into Recommends.
                    ProductBean bean = _productResult.Recommends.get(Integer.parseInt(view.getTag().toString()));
                    clickProductItem(bean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showPathAnimation(String imgUrl, View vw) {
        _cartUtil.showPathAnimation(imgUrl,vw);
    }

    /**
     * CartUtil applies the change of num. The label is then read from bean.NumberInCart, which the
     * caller has already updated.
     */
    @Override
    public void updateCartItem(ProductBean bean, int num) {
        _cartUtil.updateCartItem(bean,num);
        _tvNumber.setText(""+bean.NumberInCart);
    }

    @Override
    public void clickProductItem(ProductBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("json",GsonUtil.Bean2Json(bean));
        startAty(ProductDetailActivity.class,bundle,true);
    }
}
