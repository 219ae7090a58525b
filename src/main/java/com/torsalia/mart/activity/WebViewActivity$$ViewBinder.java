/*
 * Butter Knife binder for the web page screen. It finds the title text and the WebView by id and
 * stores them in the activity's fields. It also sets a debounced click on the back button that
 * calls clickBack. unbind clears the two fields but leaves the back listener in place.
 */
package com.torsalia.mart.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.webView, "field '_webView'");
    target._webView = finder.castView(view, R.id.webView, "field '_webView'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target._webView = null;
  }
}
