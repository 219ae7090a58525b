/*
 * Assigns CommentActivity's bound view fields from a layout source and wires its back button, then
 * clears those fields on unbind. bind looks up each id as required, casts the view to the field's
 * type and stores it; unbind sets the same six fields back to null.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every listed id
    // must be present in the layout.
    view = finder.findRequiredView(source, R.id.rgLocation, "field 'rgLocation'");
    target.rgLocation = finder.castView(view, R.id.rgLocation, "field 'rgLocation'");
    view = finder.findRequiredView(source, R.id.rgTime, "field 'rgTime'");
    target.rgTime = finder.castView(view, R.id.rgTime, "field 'rgTime'");
    view = finder.findRequiredView(source, R.id.rgUndamaged, "field 'rgUndamaged'");
    target.rgUndamaged = finder.castView(view, R.id.rgUndamaged, "field 'rgUndamaged'");
    view = finder.findRequiredView(source, R.id.vBottom, "field 'vBottom'");
    // No cast is needed, because vBottom is declared as a plain View.
    target.vBottom = view;
    view = finder.findRequiredView(source, R.id.vRating, "field 'vRating'");
    target.vRating = finder.castView(view, R.id.vRating, "field 'vRating'");
    view = finder.findRequiredView(source, R.id.comment_note, "field 'comment_note'");
    target.comment_note = finder.castView(view, R.id.comment_note, "field 'comment_note'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    // Debouncing drops clicks that follow each other too quickly, so a fast double tap does not
    // run clickBack twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickBack();
        }
      });
  }

  @Override public void unbind(T target) {
    target.rgLocation = null;
    target.rgTime = null;
    target.rgUndamaged = null;
    target.vBottom = null;
    target.vRating = null;
    target.comment_note = null;
  }
}
