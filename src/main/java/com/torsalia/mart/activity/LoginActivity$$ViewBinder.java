/*
 * Binds the login screen: the phone and SMS-code rows are stored as plain container Views, and the
 * activity looks up their inner fields itself. The back and login buttons get debouncing click
 * listeners, which call clickback and clicklogin. unbind clears only the two row references.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vPhone, "field 'phoneView'");
    target.phoneView = view;
    view = finder.findRequiredView(source, R.id.vSMSCode, "field 'smsCodeView'");
    target.smsCodeView = view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickback();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'clicklogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clicklogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneView = null;
    target.smsCodeView = null;
  }
}
