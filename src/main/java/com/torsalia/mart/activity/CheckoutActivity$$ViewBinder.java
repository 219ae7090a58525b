/*
 * Connects CheckoutActivity's annotated fields and click methods to views found in the given
 * source. bind looks up each required id, stores four views on the target, and attaches debounced
 * click listeners that call clickBack, clickSubmit and clickAddress. unbind only nulls the four
 * fields and leaves the listeners on their views.
 */
package com.torsalia.mart.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class CheckoutActivity$$ViewBinder<T extends com.torsalia.mart.activity.CheckoutActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted description if the id is absent from the source, so each
    // id here must exist in the checkout layout.
    view = finder.findRequiredView(source, R.id.checkoutBar, "field '_lyCheckoutBar'");
    target._lyCheckoutBar = view;
    view = finder.findRequiredView(source, R.id.cart, "field '_cartContainer'");
    // castView converts the found view to the field's declared type, so R.id.cart must be a
    // LinearLayout.
    target._cartContainer = finder.castView(view, R.id.cart, "field '_cartContainer'");
    view = finder.findRequiredView(source, R.id.lyContent, "field 'lyContent'");
    target.lyContent = view;
    view = finder.findRequiredView(source, R.id.scrollView, "field '_scrollView'");
    target._scrollView = finder.castView(view, R.id.scrollView, "field '_scrollView'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAction, "method 'clickSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickSubmit();
        }
      });
    view = finder.findRequiredView(source, R.id.lyAddress, "method 'clickAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickAddress();
        }
      });
  }

  @Override public void unbind(T target) {
    target._lyCheckoutBar = null;
    target._cartContainer = null;
    target.lyContent = null;
    target._scrollView = null;
  }
}
