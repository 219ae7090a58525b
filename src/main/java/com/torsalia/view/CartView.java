/*
 * Shopping-cart screen built on BaseView. It reads the cart and the delivery address from
 * BaseApplication, rebuilds a list of product rows grouped under store headers, and switches
 * between that list with a checkout bar and an empty-cart panel. Each row's plus and minus buttons
 * edit a product's count in place and refresh the totals. Removing a product's last unit and
 * clearing the cart both go through a confirmation dialog whose tag comes back in onConfirm. On
 * resume it also polls the server for an in-progress order count that toggles a badge, at most
 * once a minute, and handles the reply in the ResponseCallBack methods.
 */
package com.torsalia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.CounterBean;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AddressEditActivity;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.mart.activity.CheckoutActivity;
import com.torsalia.mart.activity.LoginActivity;
import com.torsalia.mart.activity.OrderListActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

import java.util.Collections;

public class CartView extends BaseView implements SweetAlertDialog.OnAlertConfirmListener,ResponseCallBack,View.OnClickListener{
    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivOrderMark) ImageView ivOrderMark;

    /**
     * Count and amount labels inside the checkout bar, looked up by hand in initSubViews rather
     * than bound by ButterKnife.
     */
    TextView _tvCount,_tvSaleAmount;
    @Bind(R.id.tvNotice) TextView _tvNotice;

    @Bind(R.id.lyEmptyCart) View _lyEmptyCart;
    @Bind(R.id.checkoutBar) View _lyCheckoutBar;

    @Bind(R.id.cart) LinearLayout _cartContainer;
    @Bind(R.id.btnLeft)  TextView btnLeft;
    /**
     * Address labels and button inside lyContent, also found in initSubViews. clickCheckout treats
     * a non-empty _tvAddress as proof that an address has been chosen.
     */
    TextView _tvAddress,_tvAddress2,_btnAddress;

    @Bind(R.id.lyContent) View lyContent;

    CartResult _cartResult;
    AddressBean _addressBean;

    LayoutInflater _layoutInflater;

    /**
     * Seconds since the epoch of the last order-count request; setting it to 0 makes the next
     * checkCounter call send one.
     */
    int _lastCheckTS;

    public CartView(BaseActivity aty){
        super(aty);
    }

    public int getLayoutId() {
        return R.layout.page_cart;
    }

    /**
     * Fills the shared header layout found under headerId inside lyContent with a title and an
     * icon.
     */
    private void initHeader(int headerId,int imgId,String title){
        View row = ButterKnife.findById(lyContent, headerId);
        TextView tvTitle = ButterKnife.findById(row, R.id.tvTitle);
        tvTitle.setText(title);
        ImageView icon = ButterKnife.findById(row, R.id.icon);
        icon.setImageResource(imgId);
    }
    /**
     * Rebuilds the cart from the application's current state each time the screen returns, then
     * runs the throttled order-count poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetLayout();
        checkCounter(false);
    }
    /**
     * Runs from the BaseView constructor, before CartView's own constructor body, so every lookup
     * here uses views that ButterKnife has already bound.
     */
    @Override
    public void initSubViews() {
        super.initSubViews();
        _layoutInflater = LayoutInflater.from(getActivity());

        if(_bitmapUtils == null){
            _bitmapUtils = BaseApplication.getDisplay(getActivity(),R.drawable.ic_no_photo);
        }

        // This btnAction sits in the empty-cart panel and asks the activity, by broadcast, to
        // switch to tab index 0. The checkout bar has its own btnAction below, and each is found
        // by looking it up inside its own container.
        TextView btnAction = ButterKnife.findById(_lyEmptyCart, R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.e("v -- " + v.getId());
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putBoolean("resume",true);
                CartView.this.getBaseActivity().sendBCast("ACTION_CHANGE_TAB", bundle);
            }
        });

        _tvCount = ButterKnife.findById(_lyCheckoutBar,R.id.cartCount);
        _tvSaleAmount = ButterKnife.findById(_lyCheckoutBar,R.id.cartAmount);
        TextView tvAction = ButterKnife.findById(_lyCheckoutBar,R.id.btnAction);
        // The checkout button goes through this view's onClick, which sends R.id.btnAction on to
        // clickCheckout.
        tvAction.setOnClickListener(this);

        initHeader(R.id.header_address, R.drawable.ic_header_home, "收货地址");

        _tvAddress = ButterKnife.findById(lyContent,R.id.tvAddress);
        _tvAddress2 = ButterKnife.findById(lyContent,R.id.tvAddress2);
        _btnAddress = ButterKnife.findById(lyContent,R.id.btnAddress);
        resetAddress();

        // Resetting to 0 makes the first onResume send the counter request, because the current
        // time minus 0 is far above 60.
        _lastCheckTS=0;
        setOrderMark(false);
    }

    /**
     * Sends the order-count request only for a logged-in user and at most once per 60 seconds. For
     * example, with _lastCheckTS at 1000, a call at 1030 does nothing, while a call at 1060 sends
     * the request and stores 1060. Passing true clears the timestamp so the request goes out at
     * once.
     */
    public void checkCounter(boolean bCheckRightNow){
        if(UserUtils.hasLogined()) {
            if(bCheckRightNow){
                _lastCheckTS = 0;
            }
            int curTS = (int)(System.currentTimeMillis()/1000);
            if(60 <= (curTS - _lastCheckTS)){
                _lastCheckTS = curTS;
                HttpRequest.get(this,"user/supervendorcollection",null);
            }
        }
    }

    /**
     * Shows either the product list with the checkout bar and clear button, or only the empty-cart
     * panel, depending on NumberInCart. The fee notice is set only when the app data has a Fee.
     */
    public void resetLayout() {
        _cartResult = BaseApplication.getInstance().getCartResult();

        tvTitle.setText("购物车");
        if (_cartResult.NumberInCart() > 0) {
            _scrollView.setVisibility(View.VISIBLE);

            tvTitle.setText("购物车 (" + _cartResult.NumberInCart() + ")");
            resetCartList();
            _lyEmptyCart.setVisibility(View.GONE);
            _lyCheckoutBar.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
            XLog.e("_cartResult - " + GsonUtil.Bean2Json(_cartResult));
            final AppBean appBean = BaseApplication.getInstance().getAppData();
            if(appBean.Fee != null){
                _tvNotice.setText(appBean.Fee.Title);
            }
        } else {
            _scrollView.setVisibility(View.GONE);
            _lyEmptyCart.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.GONE);
            _lyCheckoutBar.setVisibility(View.GONE);
        }
    }

    BitmapUtils _bitmapUtils;

    /**
     * Clears the container and refills it from scratch. A store header is added whenever a
     * product's SupermarketId differs from the previous product's, so after sorting by
     * ProductBean's natural order, each run of products from the same store shares one header.
     */
    void resetCartList() {
        _cartContainer.removeAllViews();
        Collections.sort(_cartResult.Products);
        String preMartId = "";
        for (ProductBean pBean : _cartResult.Products) {
            if(!preMartId.equals(pBean.SupermarketId)) {
                View header = _layoutInflater.inflate(R.layout.store_header, _cartContainer, false);
                LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(lyParams);
                TextView tvGroup = ButterKnife.findById(header, R.id.tvTitle);
                tvGroup.setText(pBean.SupermarketName);

                ImageView icon = ButterKnife.findById(header, R.id.icon);
                icon.setImageResource(R.drawable.ic_header_house);

                _cartContainer.addView(header);

                preMartId = pBean.SupermarketId;
            }
            View row = _layoutInflater.inflate(R.layout.item_cart_product_list, _cartContainer, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            // The tag "marketId&pid" is split on '&' in onConfirm, so neither id may contain
            // '&'.
            row.setTag(pBean.SupermarketId + "&" + pBean.PID);

            ImageView ivPhoto = ButterKnife.findById(row, R.id.item_category_product_icon);
            // Shows the first thumbnail through the shared BitmapUtils, or the placeholder image
            // when the list is null or empty.
            if(pBean.Thumbs != null && pBean.Thumbs.size() >= 1){
                _bitmapUtils.display(ivPhoto,pBean.Thumbs.get(0));
            }else{
                ivPhoto.setImageResource(R.drawable.ic_no_photo);
            }

            // A single listener per row serves both the plus and minus buttons and holds that
            // row's bean.
            CartClickListener listener = new CartClickListener(row, pBean);

            ImageView ivAdd = ButterKnife.findById(row, R.id.item_category_product_num_add);
            ivAdd.setOnClickListener(listener);
            ImageView ivMinus = ButterKnife.findById(row, R.id.item_category_product_num_minus);
            ivMinus.setOnClickListener(listener);

            TextView tvName = ButterKnife.findById(row,R.id.item_category_product_name);
            tvName.setText(pBean.Name);
            TextView tvPrice = ButterKnife.findById(row,R.id.item_category_product_newprice);
            tvPrice.setText("¥" + pBean.RealPrice);
            TextView tvNum = ButterKnife.findById(row,R.id.item_category_product_num);
            tvNum.setText(""+pBean.NumberInCart);

            _cartContainer.addView(row);
        }

        resetPrice();

        resetAddress();
    }

    /**
     * Called after every count change. It falls back to the empty layout when the total reaches
     * zero; otherwise it refreshes the title, the item count and the sale amount.
     */
    void resetPrice(){
        if (_cartResult.NumberInCart() == 0) {
            _scrollView.setVisibility(View.GONE);
            _lyCheckoutBar.setVisibility(View.GONE);
            _lyEmptyCart.setVisibility(View.VISIBLE);
            tvTitle.setText("购物车");
            btnLeft.setVisibility(View.GONE);
        } else {
            int pCount = _cartResult.NumberInCart();
            String saleAmount = _cartResult.saleAmount();
            tvTitle.setText("购物车 (" + pCount + ")");
            _tvCount.setText(pCount + "件");
            _tvSaleAmount.setText(saleAmount);
        }
    }

    public void clearCart() {
        BaseApplication.getInstance().clearCart();
        resetLayout();
    }

    /**
     * Two kinds of tag arrive here. One is a row tag such as 12&345, where ids[1] is 345; that id
     * is passed to minusProductById and the list is rebuilt. The other is clearCart, from the
     * clear-cart dialog.
     */
    @Override
    public void onConfirm(String tag){
        if(tag.contains("&")) {
            String[] ids = tag.split("&");
            _cartResult.minusProductById(ids[1]);
            resetCartList();
        }else if(tag.equalsIgnoreCase("clearCart")){
            clearCart();
        }
    }


    /**
     * Login is checked first. After that an address must be shown, which resetAddress does only
     * when a contact phone exists.
     */
    void clickCheckout(){
        if(!UserUtils.hasLogined()){
            getBaseActivity().startAty(LoginActivity.class,null,false);
        }else if(_tvAddress.getText().toString().length() == 0){
            getBaseActivity().showToast("请先选择输入收货地址！");
        }else {
            getBaseActivity().startAty(CheckoutActivity.class,null,false);
        }
    }


    @OnClick(R.id.tvTitleR)
    void clickOrderList(){
        if(UserUtils.hasLogined()){
            getBaseActivity().startAty(OrderListActivity.class,null,false);
        }else{
            getBaseActivity().startAty(LoginActivity.class,null,false);
        }
    }

    @OnClick(R.id.lyAddress)
    void clickAddress(){
        if(UserUtils.hasLogined()){
            getBaseActivity().startAtyResult(AddressEditActivity.class,null,false, Const.ATY_REQUEST_ADDRESS);
        }else{
            getBaseActivity().startAty(LoginActivity.class,null,false);
        }
    }

    @Override
    public void onAtyResult(int requestCode, int resultCode, Intent data){
        super.onAtyResult(requestCode,resultCode,data);

        // This matches the result code, not the request code, against ATY_REQUEST_ADDRESS. The address editor
        // must finish with that result code for the address to refresh.
        switch (resultCode){
            case Const.ATY_REQUEST_ADDRESS:
                resetAddress();
                break;
        }
    }

    /**
     * Reloads the address from the application. When a phone is present, the labels are filled and
     * the add-address button is hidden; otherwise the button is shown.
     */
    public void resetAddress(){
        _addressBean = BaseApplication.getInstance().getAddressBean();

        if(!Utils.textIsNull(_addressBean.ContactPhone)) {
            _tvAddress.setText(_addressBean.ContactName + "      " + _addressBean.ContactPhone);
            _tvAddress2.setText("地址：" + _addressBean.AreaFullName());
            _btnAddress.setVisibility(View.GONE);
        }else{
            _btnAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start(String reqTag) {

    }

    /**
     * Only the supervendorcollection reply is parsed: a DoingCount that is null or "0" hides the
     * order badge, and any other value shows it. A session-expired code triggers reLogin, and the
     * loading indicator is closed on every path.
     */
    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e("respData - " + respCode + "; "+ respMsg + "; "+  respData + "; "+ reqTag);
        if(respCode == HttpRequest.CODE_SUCCESS){
            if(reqTag.equals("user/supervendorcollection")){
                final CounterBean counterBean = GsonUtil.Json2Bean(respData,CounterBean.class);
                if(counterBean.DoingCount == null || counterBean.DoingCount.equals("0")){
                    setOrderMark(false);
                }else{
                    setOrderMark(true);
                }
            }
        }else if(respCode == HttpRequest.CODE_SESSION_EXPIRE){
            getBaseActivity().reLogin();
        }
        getBaseActivity().closeLoading();
    }

    /**
     * A failure only closes the loading indicator and leaves the badge as it was. Because
     * _lastCheckTS was already updated, the next poll still waits the usual minute.
     */
    @Override
    public void fail(String msg, String reqTag) {
        getBaseActivity().closeLoading();
    }

    void setOrderMark(boolean bShow){
        ivOrderMark.setVisibility(bShow?View.VISIBLE:View.GONE);
    }

    @Bind(R.id.scrollView) ScrollView _scrollView;
    /**
     * The clearCart tag sends the confirmation back to onConfirm, which calls clearCart and then
     * resets the layout.
     */
    @OnClick(R.id.btnLeft)
    void clickClearCart(){
        getBaseActivity().showAlertDialog("是否确定要清空购物车？","确定","取消",this,"clearCart");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAction:
                clickCheckout();
                break;
            default:
                break;
        }
    }

    /**
     * Handles one row's plus and minus buttons by editing the row's ProductBean in place, then
     * updates that row's count label and the totals.
     */
    class CartClickListener implements View.OnClickListener {
        private ProductBean _bean;
        private View _container;
        /**
         * Per-row count label; it shadows the outer _tvCount, which holds the checkout bar's
         * total.
         */
        private TextView _tvCount;

        public CartClickListener(View container, ProductBean bean) {
            _bean = bean;
            _container = container;
            _tvCount = ButterKnife.findById(_container,R.id.item_category_product_num);
        }

        @Override
        public void onClick(View vw) {
            // Minus at a count of 1 opens the delete dialog with the row's tag and leaves the
            // count at 1. Above 1 it decrements the count and falls through to default, and at 0
            // nothing changes. The label and totals are refreshed in every case.
            switch (vw.getId()) {
                case R.id.item_category_product_num_add:
                case R.id.btnBuy:
                    _bean.NumberInCart++;
                    break;
                case R.id.item_category_product_num_minus:
                    if(1 <= _bean.NumberInCart){
                        if(1 == _bean.NumberInCart){
                            getBaseActivity().showAlertDialog(_bean.Name+"\n是否确定要删除？","确定","取消",
                                    CartView.this,_container.getTag().toString());
                            break;
                        }
                        _bean.NumberInCart--;
                    }
                default:
                    break;
            }
            _tvCount.setText("" + _bean.NumberInCart);

            resetPrice();
        }
    }
}
