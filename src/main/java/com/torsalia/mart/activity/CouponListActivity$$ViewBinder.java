/*
 * Binds the coupon list screen's views from its layout: the pull-to-refresh list is found and cast
 * into _listView, the empty-state view is stored as a plain View, and unbind clears both
 * references.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsalia.mart.R;

public class CouponListActivity$$ViewBinder<T extends CouponListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field '_listView'");
    target._listView = finder.castView(view, R.id.listView, "field '_listView'");
    view = finder.findRequiredView(source, R.id.lyNoData, "field 'lyNoData'");
    target.lyNoData = view;
  }

  @Override public void unbind(T target) {
    target._listView = null;
    target.lyNoData = null;
  }
}
