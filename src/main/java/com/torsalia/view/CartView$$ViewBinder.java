/*
 * ButterKnife binder for CartView. bind looks up each view in the source, casts it where the field
 * has a specific type, and attaches click handlers that call the view's click methods. unbind sets
 * the fields back to null.
 */
package com.torsalia.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class CartView$$ViewBinder<T extends CartView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, so page_cart must
   * contain every id used here. lyEmptyCart, checkoutBar and lyContent are stored as plain View
   * fields, with no cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivOrderMark, "field 'ivOrderMark'");
    target.ivOrderMark = finder.castView(view, R.id.ivOrderMark, "field 'ivOrderMark'");
    view = finder.findRequiredView(source, R.id.tvNotice, "field '_tvNotice'");
    target._tvNotice = finder.castView(view, R.id.tvNotice, "field '_tvNotice'");
    view = finder.findRequiredView(source, R.id.lyEmptyCart, "field '_lyEmptyCart'");
    target._lyEmptyCart = view;
    view = finder.findRequiredView(source, R.id.checkoutBar, "field '_lyCheckoutBar'");
    target._lyCheckoutBar = view;
    view = finder.findRequiredView(source, R.id.cart, "field '_cartContainer'");
    target._cartContainer = finder.castView(view, R.id.cart, "field '_cartContainer'");
    view = finder.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'clickClearCart'");
    target.btnLeft = finder.castView(view, R.id.btnLeft, "field 'btnLeft'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, which guards
    // against rapid repeat taps on the same button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickClearCart();
      }
    });
    view = finder.findRequiredView(source, R.id.lyContent, "field 'lyContent'");
    target.lyContent = view;
    view = finder.findRequiredView(source, R.id.scrollView, "field '_scrollView'");
    target._scrollView = finder.castView(view, R.id.scrollView, "field '_scrollView'");
    // tvTitleR and lyAddress are looked up only to attach their click handlers and have no field.
    view = finder.findRequiredView(source, R.id.tvTitleR, "method 'clickOrderList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickOrderList();
      }
    });
    view = finder.findRequiredView(source, R.id.lyAddress, "method 'clickAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickAddress();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivOrderMark = null;
    target._tvNotice = null;
    target._lyEmptyCart = null;
    target._lyCheckoutBar = null;
    target._cartContainer = null;
    target.btnLeft = null;
    target.lyContent = null;
    target._scrollView = null;
  }
}
