/*
 * Wires MartView's bound fields and click handlers to views found by id in the given source. bind
 * assigns the banner, area label, scroll view and store container, then attaches debounced click
 * listeners that call clickSearch and clickArea. unbind clears the four field references.
 */
package com.torsalia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class MartView$$ViewBinder<T extends MartView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted description names the field or
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.pageADs, "field 'pageADs'");
    target.pageADs = view;
    view = finder.findRequiredView(source, R.id.index_location_text, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.index_location_text, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.scrollView, "field '_scrollView'");
    target._scrollView = finder.castView(view, R.id.scrollView, "field '_scrollView'");
    view = finder.findRequiredView(source, R.id.stores, "field '_storeContainer'");
    target._storeContainer = finder.castView(view, R.id.stores, "field '_storeContainer'");
    view = finder.findRequiredView(source, R.id.btnRight, "method 'clickSearch'");
    // The debouncing listener drops rapid repeat taps, so each tap opens the search screen at most
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.index_location_view, "method 'clickArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArea();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.pageADs = null;
    target.tvArea = null;
    target._scrollView = null;
    target._storeContainer = null;
  }
}
