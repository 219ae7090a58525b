/*
 * Lists products with either a Buy button or, once any are in the cart, a quantity stepper. The
 * cart count lives on each ProductBean as NumberInCart. checkNumberInCart reloads these counts
 * from the application's shared cart result. Taps change a count locally first and then report the
 * change to the hosting activity, which must implement CartUtil.CartCallBack. After a tap,
 * rebindView flips only the Buy/stepper state and the count, without reloading the name, price or
 * image.
 */
package com.torsalia.mart.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.utils.CartUtil;
import com.torsalia.utils.XLog;

import java.util.List;

public class ProductsAdapter  extends BaseListAdapter<ProductBean> {

    BitmapUtils _bitmapUtils;
    Activity _aty;

    public ProductsAdapter(Activity aty, List<ProductBean> list) {
        super(aty, list);
        _aty = aty;
    }

    /**
     * Overwrites every product's count from the shared cart, matched by PID; nothing is redrawn
     * here.
     */
    public void checkNumberInCart() {
        CartResult cartResult = BaseApplication.getInstance().getCartResult();

        for(ProductBean pBean : items) {
            pBean.NumberInCart = cartResult.NumberInCartById(pBean.PID);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_category_product_list;
    }


    @Override
    public void bindView(ViewHolder viewHolder, int idx, ProductBean bean) {
        Button btnAction = viewHolder.findViewById(R.id.btnBuy);
        View vwNum = viewHolder.findViewById(R.id.ll_pay_pro_num);
        TextView tvNum = viewHolder.findViewById(R.id.item_category_product_num);

        // One listener per bind, holding this row's holder and bean so later taps update the right
        // views and product.
        ProductClickListener listener = new ProductClickListener(viewHolder, bean);

        TextView tvName = viewHolder.findViewById(R.id.item_category_product_name);
        tvName.setClickable(true);
        tvName.setOnClickListener(listener);
        tvName.setText(bean.Name);

        if (_bitmapUtils == null){
            _bitmapUtils = BaseApplication.getDisplay(_aty, R.drawable.ic_no_photo);
        }

        ImageView ivPhoto = viewHolder.findViewById(R.id.item_category_product_icon);

        // Only the first thumbnail is shown; a missing or empty list shows the placeholder, which
        // also clears an image left by a recycled row.
        if(bean.Thumbs != null && bean.Thumbs.size() >= 1) {
            _bitmapUtils.display(ivPhoto, bean.Thumbs.get(0));
        }
        else
            ivPhoto.setImageResource(R.drawable.ic_no_photo);
        ivPhoto.setClickable(true);
        ivPhoto.setOnClickListener(listener);

        TextView tvPrice = viewHolder.findViewById(R.id.item_category_product_newprice);
        // The price is appended to the currency sign exactly as stored, with no formatting.
        tvPrice.setText("¥" + bean.RealPrice);

        btnAction.setOnClickListener(listener);

        ImageView ivAdd = viewHolder.findViewById(R.id.item_category_product_num_add);
        ivAdd.setOnClickListener(listener);
        ImageView ivMinus = viewHolder.findViewById(R.id.item_category_product_num_minus);
        ivMinus.setOnClickListener(listener);



        // A count above zero hides Buy and shows the stepper with the count, e.g. 3 shows "3";
        // zero does the reverse.
        if(bean.NumberInCart > 0) {
            btnAction.setVisibility(View.GONE);
            vwNum.setVisibility(View.VISIBLE);
            tvNum.setText("" + bean.NumberInCart);
        }
        else {
            btnAction.setVisibility(View.VISIBLE);
            vwNum.setVisibility(View.GONE);
        }


    }

    /**
     * Repeats only the cart-state part of bindView, so a tap can refresh one row without rebinding
     * the rest of it.
     */
    public void rebindView(ViewHolder viewHolder, ProductBean bean) {
        Button btnAction = viewHolder.findViewById(R.id.btnBuy);
        View vwNum = viewHolder.findViewById(R.id.ll_pay_pro_num);
        TextView tvNum = viewHolder.findViewById(R.id.item_category_product_num);

        if(bean.NumberInCart > 0) {
            btnAction.setVisibility(View.GONE);
            vwNum.setVisibility(View.VISIBLE);
            tvNum.setText("" + bean.NumberInCart);
        }
        else {
            btnAction.setVisibility(View.VISIBLE);
            vwNum.setVisibility(View.GONE);
        }
    }


    class ProductClickListener implements View.OnClickListener {

        private ProductBean _bean;
        private ViewHolder _holder;



        public ProductClickListener(ViewHolder holder, ProductBean bean) {
            _bean = bean;
            _holder = holder;
        }

        @Override
        public void onClick(View vw) {

            XLog.e("vw.getId - " + vw.getId());
            // The adapter's activity must implement CartCallBack; otherwise every click throws
            // ClassCastException here.
            CartUtil.CartCallBack cartCallBack = (CartUtil.CartCallBack) _aty;

            switch (vw.getId()) {
                case R.id.item_category_product_icon:
                case R.id.item_category_product_name:
                    cartCallBack.clickProductItem(_bean);
                    break;

                // Buy and plus both add one: the local count first, then the fly animation if
                // there is a thumbnail, then a +1 report to the host.
                case R.id.btnBuy:
                case R.id.item_category_product_num_add:
                    _bean.NumberInCart++;
                    if(_bean.Thumbs != null && _bean.Thumbs.size() > 0) {
                        cartCallBack.showPathAnimation(_bean.Thumbs.get(0), vw);
                    }
                    cartCallBack.updateCartItem(_bean, 1);
                    break;


                // Minus at zero returns early without any report or rebind. Otherwise it
                // decrements and reports -1; going from 1 to 0 hides the stepper and shows Buy
                // again.
                case R.id.item_category_product_num_minus:
                    int i = _bean.NumberInCart;

                    if(i >= 1) {
                        --i;
                        _bean.NumberInCart = i;
                        cartCallBack.updateCartItem(_bean, -1);

                        View vwNum = _holder.findViewById(R.id.ll_pay_pro_num);
                        Button btnAction = _holder.findViewById(R.id.btnBuy);

                        if(_bean.NumberInCart < 1) {
                            vwNum.setVisibility(View.GONE);
                            btnAction.setVisibility(View.VISIBLE);
                        }
                        else {
                            vwNum.setVisibility(View.VISIBLE);
                            btnAction.setVisibility(View.GONE);
                        }
                    }
                    else {
                        return;
                    }

                    break;

                default:
                    break;
            }

            // Reached after every case except minus at zero, including name and photo taps, and
            // redraws the Buy/stepper state from the updated count.
            ProductsAdapter.this.rebindView(_holder, _bean);
        }
    }
}
