/*
 * Connects ProfileActivity's save and avatar views to their handlers. btnRight is stored as
 * btnSave and, like lyAvatar, gets a debouncing listener that calls clickSave or clickAvatar;
 * unbind clears only btnSave.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.btnRight, "field 'btnSave' and method 'clickSave'");
    target.btnSave = finder.castView(view, R.id.btnRight, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSave();
      }
    });
    view = finder.findRequiredView(source, R.id.lyAvatar, "method 'clickAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAvatar();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnSave = null;
  }
}
