/*
 * A pull-to-refresh header that grows and shrinks its header image with the pull distance, and
 * swaps it for the progress view while refreshing. onPullImpl takes the layout's pull ratio and
 * scales the image through its own Matrix, pinned at the image's bottom-left corner. The
 * animationing flag holds the full-size state once the ratio reaches 1. refreshingImpl and
 * resetImpl toggle between the image and the progress view.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalia.mart.R;

@SuppressLint("ViewConstructor")
public class ExpandLoadingLayout extends LoadingLayout {

	private boolean animationing = false;
	private final Matrix mHeaderImageMatrix;
	public ExpandLoadingLayout(Context context, final PullToRefreshBase.Mode mode, final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		mHeaderImage.setImageResource(R.drawable.ic_pulltorefresh);
		mHeaderImage.clearAnimation();
		
		// MATRIX scale type is what lets the matrix set in onPullImpl take effect. The new Matrix
		// is the identity, so the image first shows at its drawn size.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {

		
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Example: a ratio of 0.5 with an 80px-tall image scales by 0.5 about (0, 80), so the
		// image grows upward from its bottom-left. A ratio of 1.3 is held at full size.
		if (scaleOfLayout >= 1) {
			// The full-size matrix is applied once each time the ratio crosses 1. The else branch
			// clears the flag so it can be applied again.
			if (animationing == false) {
				animationing = true;
				mHeaderImageMatrix.setScale(1, 1, 0, mHeaderImage.getHeight());
				mHeaderImage.setImageMatrix(mHeaderImageMatrix);
			}
		} else {
			animationing = false;
			mHeaderImageMatrix.setScale(scaleOfLayout, scaleOfLayout, 0, mHeaderImage.getHeight());
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
		
	}

	@Override
	protected void pullToRefreshImpl() {

	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

}
