/*
 * Connects ProductDetailActivity's annotated fields and click handlers to the views in its layout,
 * following ButterKnife's ViewBinder contract. bind looks up each view by id in the source through
 * the Finder, casts it to the field's declared type and stores it on the target, then attaches
 * listeners for the back and share controls. unbind later clears the stored fields.
 */
package com.torsalia.mart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsalia.mart.R;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error that quotes the given field or method text if the id
   * is absent from the source, so every listed id must exist in the layout. castView reports the
   * same text if the view found has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pageADs, "field 'pageADs'");
    // pageADs, _llNumberBar and cartContainer are declared as plain View, so they are assigned
    // without a cast.
    target.pageADs = view;
    view = finder.findRequiredView(source, R.id.tv_pro_details_name_info, "field '_tvName'");
    target._tvName = finder.castView(view, R.id.tv_pro_details_name_info, "field '_tvName'");
    view = finder.findRequiredView(source, R.id.tv_pro_details_price, "field '_tvPrice'");
    target._tvPrice = finder.castView(view, R.id.tv_pro_details_price, "field '_tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_pro_details_promo_text, "field '_tvPromo'");
    target._tvPromo = finder.castView(view, R.id.tv_pro_details_promo_text, "field '_tvPromo'");
    view = finder.findRequiredView(source, R.id.btnBuy, "field '_btnBuy'");
    target._btnBuy = finder.castView(view, R.id.btnBuy, "field '_btnBuy'");
    view = finder.findRequiredView(source, R.id.item_category_product_num, "field '_tvNumber'");
    target._tvNumber = finder.castView(view, R.id.item_category_product_num, "field '_tvNumber'");
    view = finder.findRequiredView(source, R.id.item_category_product_num_add, "field '_ivAdd'");
    target._ivAdd = finder.castView(view, R.id.item_category_product_num_add, "field '_ivAdd'");
    view = finder.findRequiredView(source, R.id.item_category_product_num_minus, "field '_ivMinus'");
    target._ivMinus = finder.castView(view, R.id.item_category_product_num_minus, "field '_ivMinus'");
    view = finder.findRequiredView(source, R.id.ll_sum_num, "field '_llNumberBar'");
    target._llNumberBar = view;
    view = finder.findRequiredView(source, R.id.tv_no_recommend_other_product, "field '_tvNoRecommend'");
    target._tvNoRecommend = finder.castView(view, R.id.tv_no_recommend_other_product, "field '_tvNoRecommend'");
    view = finder.findRequiredView(source, R.id.tv_no_note, "field '_tvNoNote'");
    target._tvNoNote = finder.castView(view, R.id.tv_no_note, "field '_tvNoNote'");
    view = finder.findRequiredView(source, R.id.product_detail_others, "field '_llOthers'");
    target._llOthers = finder.castView(view, R.id.product_detail_others, "field '_llOthers'");
    view = finder.findRequiredView(source, R.id.product_detail_note, "field '_llNotes'");
    target._llNotes = finder.castView(view, R.id.product_detail_note, "field '_llNotes'");
    view = finder.findRequiredView(source, R.id.cartContainer, "field 'cartContainer'");
    target.cartContainer = view;
    view = finder.findRequiredView(source, R.id.back_title_pro_detail, "method 'clickBack'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the next frame, so a
    // quick double tap calls clickBack or clickShare only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title_pro_detail_right, "method 'clickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickShare();
      }
    });
  }

  /**
   * Only the fields set in bind are cleared; the click listeners on the back and share views stay
   * attached to those views.
   */
  @Override public void unbind(T target) {
    target.pageADs = null;
    target._tvName = null;
    target._tvPrice = null;
    target._tvPromo = null;
    target._btnBuy = null;
    target._tvNumber = null;
    target._ivAdd = null;
    target._ivMinus = null;
    target._llNumberBar = null;
    target._tvNoRecommend = null;
    target._tvNoNote = null;
    target._llOthers = null;
    target._llNotes = null;
    target.cartContainer = null;
  }
}
