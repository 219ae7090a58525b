/*
 * Connects OrderListActivity to its layout. bind finds the list, both title texts, the back button
 * and the two empty-state panels, and casts the typed fields to their declared view types. It
 * attaches debounced listeners that call clickList for the right-hand title and clickBack for the
 * back button. Every lookup is required, so a missing id makes binding fail with the quoted
 * description in its message. unbind nulls all six fields but leaves the listeners in place.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field '_listView'");
    target._listView = finder.castView(view, R.id.listView, "field '_listView'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tvTitle, "field 'mTitle'");
    // One lookup serves both the mTitleR field and its click listener. The same holds for btnBack
    // below.
    view = finder.findRequiredView(source, R.id.tvTitleR, "field 'mTitleR' and method 'clickList'");
    target.mTitleR = finder.castView(view, R.id.tvTitleR, "field 'mTitleR'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickList();
        }
      });
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.lyNoData, "field 'lyNoData'");
    target.lyNoData = view;
    view = finder.findRequiredView(source, R.id.lyNoLogin, "field 'lyNoLogin'");
    target.lyNoLogin = view;
  }

  @Override public void unbind(T target) {
    target._listView = null;
    target.mTitle = null;
    target.mTitleR = null;
    target.btnBack = null;
    target.lyNoData = null;
    target.lyNoLogin = null;
  }
}
