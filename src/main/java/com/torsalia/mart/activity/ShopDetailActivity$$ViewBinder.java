/*
 * Butter Knife binder for the shop detail screen. bind looks up each required view in source by id
 * and stores it in the activity's fields, casting it where the field type needs that. It also sets
 * debounced click listeners on the search area and the back area, which call clickSearch and
 * clickBack. unbind clears only the five view fields and leaves both click listeners set on their
 * views.
 */
package com.torsalia.mart.activity;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalia.mart.R;

public class ShopDetailActivity$$ViewBinder<T extends ShopDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every view
    // listed here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.lvCategory, "field '_lvCategory'");
    target._lvCategory = finder.castView(view, R.id.lvCategory, "field '_lvCategory'");
    view = finder.findRequiredView(source, R.id.lvProduct, "field '_lvProduct'");
    target._lvProduct = finder.castView(view, R.id.lvProduct, "field '_lvProduct'");
    view = finder.findRequiredView(source, R.id.navBar, "field '_navBar'");
    target._navBar = view;
    view = finder.findRequiredView(source, R.id.top_notice, "field '_topNotice'");
    target._topNotice = view;
    view = finder.findRequiredView(source, R.id.cartContainer, "field 'cartContainer'");
    target.cartContainer = view;
    view = finder.findRequiredView(source, R.id.rl_shop_list_right, "method 'clickSearch'");
    // DebouncingOnClickListener drops a repeat click that arrives before the earlier one has been
    // handled, so a fast double tap starts search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.shop_list_back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target._lvCategory = null;
    target._lvProduct = null;
    target._navBar = null;
    target._topNotice = null;
    target.cartContainer = null;
  }
}
