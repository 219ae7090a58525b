/*
 * Declares two callbacks: showing a path animation for a view, and updating a product's cart item
 * with a number.
 */
package com.torsalia.utils;

import android.view.View;

import com.torsalia.bean.ProductBean;

public interface CartCallBack {
    void showPathAnimation(String path,View view);
    void updateCartItem(ProductBean product,int num);
}
