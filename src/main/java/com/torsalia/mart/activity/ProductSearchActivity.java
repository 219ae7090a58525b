/*
 * Searches products live as the user types and lets them add results to a cart. Each text change
 * posts a keyword request tagged with that text, and the response callback accepts it only while
 * the tag still matches the input. It then fills or refills the list adapter and shows the
 * empty-results panel when nothing came back. CartUtil owns the bottom cart bar, the adapter
 * reports cart changes and item taps through the CartCallBack methods, and checking out broadcasts
 * to other screens and closes this one.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.torsalia.bean.ProductBean;
import com.torsalia.bean.ProductResult;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.ProductsAdapter;
import com.torsalia.utils.CartUtil;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

public class ProductSearchActivity extends BaseActivity implements TextWatcher, ResponseCallBack, CartUtil.CartCallBack {

    @Bind(R.id.lyNoData)
    View _lyNoData;
    @Bind(R.id.progressBar)
    CircleProgressBar _progressBar;
    @Bind(R.id.listView)
    ListView _listView;

    CartUtil _cartUtil;
    ProductsAdapter _productAdapter;
    ProductResult _productResult;
    int _pageNumber;
    @Bind(R.id.edit_address_edit_address)
    EditText _etInput;
    TextView _tvNoData;
    @Bind(R.id.cartContainer)
    View cartContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound fields are used right after super.onCreate, so they must already be bound when
        // it returns.
        super.onCreate(savedInstanceState);
        _pageNumber = 1;
        _etInput.addTextChangedListener(this);
        _lyNoData.setVisibility(View.GONE);
    }

    @Override
    public void init() {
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
            public void onClick(View v) {
                checkOut();
            }
        });

        // _cartUtil is created here and used by showPathAnimation and updateCartItem, so those
        // callbacks must not arrive before init has run.
        _cartUtil = new CartUtil(this, cartContainer);
        _cartUtil.resetCart();
        showInput(_etInput);
    }

    private void checkOut() {
        sendBCast("ACTION_FINISH_SHOP_DETAIL", null);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        sendBCast("ACTION_CHANGE_TAB", bundle);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_product_search;
    }

    @Override
    public void getIntentData(Intent intent) {
        // Html.fromHtml turns the <br/> into a line break, so the no-results tip shows on two
        // lines.
        _tvNoData = ButterKnife.findById(_lyNoData, R.id.tip1);
        _tvNoData.setText(Html.fromHtml("没有找到该商品<br/>请尝试搜索其它商品"));
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.edit_address_delete)
    void clickDelete() {
        _etInput.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including the clear done by clickDelete; clearing sends no request
        // because searchText skips empty text, so the previous results stay listed.
        searchText(editable.toString());
    }

    private void searchText(String txt) {
        if(!Utils.textIsNull(txt)) {
            _lyNoData.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", txt);
            // The typed text doubles as the request tag, which success compares against the
            // current input to drop late answers.
            HttpRequest.post(this, "super/productlist", bundle, txt);
        }
    }

    @Override
    public void showPathAnimation(String imgUrl, View vw) {
        _cartUtil.showPathAnimation(imgUrl, vw);
    }

    @Override
    public void updateCartItem(ProductBean bean, int num) {
        hideKeyboard();
        _cartUtil.updateCartItem(bean, num);
    }

    @Override
    public void clickProductItem(ProductBean bean) {
        Bundle bundle = new Bundle();
        // The product travels to the detail screen as JSON under the key "json".
        bundle.putString("json", GsonUtil.Bean2Json(bean));
        startAty(ProductDetailActivity.class, bundle, false);
    }

    @Override
    public void start(String reqTag) {
        _progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e("respData - " + respData);
        // Example: typing "a" then "ab" sends two requests; if the "a" answer arrives last, its
        // tag "a" no longer equals "ab" and it is ignored. The progress bar below is hidden
        // whatever the outcome.
        if(respCode == HttpRequest.CODE_SUCCESS && reqTag.equals(_etInput.getText().toString())) {
            if(!Utils.textIsNull(respData)) {
                _productResult = GsonUtil.Json2Bean(respData, ProductResult.class);
                // The first accepted result creates the adapter and attaches it, and later ones
                // replace its items in place. Both paths sync the shown quantities with the cart.
                if(_productAdapter == null) {
                    _productAdapter = new ProductsAdapter(this, _productResult.Items);
                    _productAdapter.checkNumberInCart();
                    _listView.setAdapter(_productAdapter);
                }
                else {
                    _productAdapter.clear();
                    _productAdapter.addItems(_productResult.Items);
                    _productAdapter.checkNumberInCart();
                    _productAdapter.notifyDataSetChanged();
                }
                // _pageNumber changes only when the result reports Next above zero; otherwise it
                // keeps its earlier value.
                if(_productResult.Next > 0) {
                    _pageNumber = _productResult.NextPage;
                }

                // When respData is empty this line is skipped, and the no-data panel stays hidden
                // as searchText left it.
                _lyNoData.setVisibility(_productAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
        _progressBar.setVisibility(View.GONE);
    }

    @Override
    public void fail(String msg, String reqTag) {
        // A failed request leaves the list as it was and only hides the progress bar.
        XLog.e(msg);
        _progressBar.setVisibility(View.GONE);
    }
}
