/*
 * Binds MainActivity's _fragPager field to the R.id.fragPager view, failing in bind if that view
 * is absent or of the wrong type, and sets the field back to null in unbind.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsalia.mart.R;
import com.torsalia.view.MyViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragPager, "field '_fragPager'");
    target._fragPager = finder.castView(view, R.id.fragPager, "field '_fragPager'");
  }

  @Override public void unbind(T target) {
    target._fragPager = null;
  }
}
