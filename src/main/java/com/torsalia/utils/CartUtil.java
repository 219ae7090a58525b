/*
 * Ties a cart bar view to the shared cart held by the BaseApplication singleton. updateCartItem
 * changes that cart, then resetCart copies the count, sale total and original total into the bar's
 * text views. showPathAnimation runs a PathAnimation from a given view to the cart view.
 * CartCallBack declares those two operations plus a product click, for other code to implement.
 */
package com.torsalia.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsalia.BaseApplication;
import com.torsalia.animation.PathAnimation;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.view.TextViewDeleteLine;

public class CartUtil {

    Context _ctx;
    View _cartContainer, _cartView;
    TextView _tvCartNum, _tvCartSalePrice;
    TextViewDeleteLine _tvCartOriginPrice;

    /**
     * All four views are looked up inside containerView, so it must contain these ids.
     */
    public CartUtil(Context context, View containerView){
        _ctx = context;
        _cartContainer = containerView;
        _cartView = ButterKnife.findById(_cartContainer, R.id.car_bottom_car_view);
        _tvCartNum = ButterKnife.findById(_cartContainer, R.id.car_bottom_car_num);
        _tvCartSalePrice = ButterKnife.findById(_cartContainer, R.id.car_bottom_sum);
        _tvCartOriginPrice = ButterKnife.findById(_cartContainer, R.id.car_bottom_original_sum);
    }

    /**
     * The cart is fetched fresh on each call rather than held in a field, so changes made
     * elsewhere are kept.
     */
    public void updateCartItem(ProductBean data, int num){
        CartResult cartData = BaseApplication.getInstance().getCartResult();
        // num works as a direction: above zero calls addProduct, zero or below calls
        // minusProduct.
        if (num > 0)
            cartData.addProduct(data);
        else
            cartData.minusProduct(data);
        resetCart();
    }

    public void showPathAnimation(String path, View start){
        new PathAnimation(_ctx, path, start, _cartView).startAnimation();
    }

    public void resetCart(){
        CartResult cartData = BaseApplication.getInstance().getCartResult();
        int numCart = cartData.NumberInCart();
        // Concatenating with "" makes a String. Passing the bare int would pick the setText(int)
        // overload, which treats the value as a string resource id.
        _tvCartNum.setText(""+numCart);
        _tvCartSalePrice.setText(cartData.saleAmount());
        _tvCartOriginPrice.setText(cartData.originAmount());
    }

    public interface CartCallBack{
        public void showPathAnimation(String path, View start);
        public void updateCartItem(ProductBean data, int num);
        public void clickProductItem(ProductBean data);
    }
}
