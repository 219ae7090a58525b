/*
 * Connects ProductSearchActivity's layout to its fields and click handlers. bind looks up each
 * view by id in source, casts it where the field type needs it, and stores it on the target. It
 * wires the back and delete buttons through debouncing listeners that call clickBack and
 * clickDelete, and unbind nulls the five view fields again so the target stops holding the views.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class ProductSearchActivity$$ViewBinder<T extends ProductSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, so
    // every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.listView, "field '_listView'");
    target._listView = finder.castView(view, R.id.listView, "field '_listView'");
    view = finder.findRequiredView(source, R.id.lyNoData, "field '_lyNoData'");
    target._lyNoData = view;
    view = finder.findRequiredView(source, R.id.cartContainer, "field 'cartContainer'");
    target.cartContainer = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field '_progressBar'");
    target._progressBar = finder.castView(view, R.id.progressBar, "field '_progressBar'");
    view = finder.findRequiredView(source, R.id.edit_address_edit_address, "field '_etInput'");
    target._etInput = finder.castView(view, R.id.edit_address_edit_address, "field '_etInput'");
    view = finder.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_address_delete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target._listView = null;
    target._lyNoData = null;
    target.cartContainer = null;
    target._progressBar = null;
    target._etInput = null;
  }
}
