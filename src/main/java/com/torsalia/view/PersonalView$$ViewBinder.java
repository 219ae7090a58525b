/*
 * Wires a PersonalView to its layout: bind looks up each required view by id in source, stores it
 * in the matching target field, and hooks the nickname and avatar views to the target's click
 * methods; unbind clears those fields again.
 */
package com.torsalia.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torsalia.mart.R;

public class PersonalView$$ViewBinder<T extends PersonalView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is missing, so all four of
    // these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvName' and method 'clickNickName'");
    target.tvName = finder.castView(view, R.id.tvNickname, "field 'tvName'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls clickNickName only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNickName();
      }
    });
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.btnQuit, "field 'vQuit'");
    // vQuit is declared as a plain View, so no cast is needed.
    target.vQuit = view;
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar' and method 'clickAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAvatar();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvPhone = null;
    target.vQuit = null;
    target.imgAvatar = null;
  }
}
