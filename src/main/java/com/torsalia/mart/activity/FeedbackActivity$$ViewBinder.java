/*
 * Wires the feedback screen to its layout: the text field and the remaining-count label are found,
 * cast and stored on the activity. The back and submit buttons get ButterKnife's debouncing click
 * listeners, which call clickBack and clickOK. unbind clears only the two field references; the
 * click listeners stay on their views.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etFeedback, "field 'etFeedback'");
    target.etFeedback = finder.castView(view, R.id.etFeedback, "field 'etFeedback'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAction, "method 'clickOK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickOK();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etFeedback = null;
    target.tvNumber = null;
  }
}
