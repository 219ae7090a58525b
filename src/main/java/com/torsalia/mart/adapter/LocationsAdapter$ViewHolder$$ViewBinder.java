/*
 * Fills the five view fields of LocationsAdapter.ViewHolder from a row layout, and clears them
 * again on unbind.
 */
package com.torsalia.mart.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsalia.mart.R;

public class LocationsAdapter$ViewHolder$$ViewBinder<T extends LocationsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing from the layout, so
    // every view bound here must exist in the row.
    view = finder.findRequiredView(source, R.id.tvGroup, "field 'mTvGroup'");
    target.mTvGroup = finder.castView(view, R.id.tvGroup, "field 'mTvGroup'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tvName, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.imgArrow, "field 'imgArrow'");
    // imgArrow, line and lineMargin are plain View fields, so they are assigned without a cast.
    target.imgArrow = view;
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.lineMargin, "field 'lineMargin'");
    target.lineMargin = view;
  }

  @Override public void unbind(T target) {
    target.mTvGroup = null;
    target.mTvName = null;
    target.imgArrow = null;
    target.line = null;
    target.lineMargin = null;
  }
}
