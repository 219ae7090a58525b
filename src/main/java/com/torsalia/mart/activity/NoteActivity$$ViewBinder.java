/*
 * Connects NoteActivity's title, counter, note and right-button fields to their layout views,
 * failing if any is missing, and routes clicks on btnAction to clickOK and on btnBack to
 * clickBack. Some field names differ from their ids: tvTitle uses tvMainTitle and etNote uses
 * etFeedback. unbind sets the four fields to null but leaves the click listeners on the views.
 */
package com.torsalia.mart.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class NoteActivity$$ViewBinder<T extends NoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMainTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvMainTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.etFeedback, "field 'etNote'");
    target.etNote = finder.castView(view, R.id.etFeedback, "field 'etNote'");
    view = finder.findRequiredView(source, R.id.btnRight, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btnRight, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.btnAction, "method 'clickOK'");
    // The debouncing listener drops a click that arrives right after another, so one quick double
    // tap runs clickOK only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickOK();
      }
    });
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvNumber = null;
    target.etNote = null;
    target.btnRight = null;
  }
}
