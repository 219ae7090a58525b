/*
 * ButterKnife binder for ADItemView: bind finds the required iv view in the source and casts it
 * into mIv, and unbind clears that field again.
 */
package com.torsalia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torsalia.mart.R;

public class ADItemView$$ViewBinder<T extends ADItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.iv, "field 'mIv'");
  }

  @Override public void unbind(T target) {
    target.mIv = null;
  }
}
