/*
 * Wires a SplashItemView to its page layout: bind finds the image, container and click-me text by
 * id, stores them in the target's fields and makes container clicks call clickRel through a
 * debouncing listener; unbind clears the three fields.
 */
package com.torsalia.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class SplashItemView$$ViewBinder<T extends SplashItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required, so a layout without it throws with the quoted field name.
    view = finder.findRequiredView(source, R.id.iv, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.iv, "field 'mIv'");
    view = finder.findRequiredView(source, R.id.rel, "field 'mRel' and method 'clickRel'");
    target.mRel = finder.castView(view, R.id.rel, "field 'mRel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickRel();
      }
    });
    view = finder.findRequiredView(source, R.id.tvClickMe, "field 'mClickme'");
    target.mClickme = finder.castView(view, R.id.tvClickMe, "field 'mClickme'");
  }

  @Override public void unbind(T target) {
    target.mIv = null;
    target.mRel = null;
    target.mClickme = null;
  }
}
