/*
 * Connects OrderDetailActivity to its layout. bind stores the two container views on the target
 * and attaches a debounced click listener to the back button. Each lookup is required, so binding
 * fails if the id is missing. unbind only nulls the two fields.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lyContent, "field 'lyContent'");
    target.lyContent = view;
    view = finder.findRequiredView(source, R.id.lyDriver, "field 'lyDriver'");
    target.lyDriver = view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    // The listener calls clickBack on the target. unbind leaves it on the button, because only the
    // two fields are cleared.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickBack();
        }
      });
  }

  @Override public void unbind(T target) {
    target.lyContent = null;
    target.lyDriver = null;
  }
}
