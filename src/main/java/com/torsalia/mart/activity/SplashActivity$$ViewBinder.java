/*
 * Butter Knife binder that fills SplashActivity's pager and page indicator by id, failing with the
 * quoted field description if either view is missing. unbind clears both fields again.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;
import com.torsalia.mart.R;
import com.torsalia.view.MyViewPager;

public class SplashActivity$$ViewBinder<T extends SplashActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_pager, "field 'mPager'");
    // castView checks the found view against the field's type, MyViewPager.
    target.mPager = finder.castView(view, R.id.splash_pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator_default, "field 'mIndicatorDefault'");
    target.mIndicatorDefault = finder.castView(view, R.id.indicator_default, "field 'mIndicatorDefault'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.mIndicatorDefault = null;
  }
}
