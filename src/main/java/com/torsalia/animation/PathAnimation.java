/*
 * Flies a circular copy of an image, loaded from a url, along a cubic curve from one view to
 * another on a full-window overlay, then pulses the target view. The constructor captures both
 * window positions once, so later layout changes are not reflected. startAnimation builds the
 * overlay and the image, then lets an ObjectAnimator push PathEvaluator's points into setButtonLoc
 * on each frame. The context must be an Activity, since the overlay is added to its decor view.
 */
package com.torsalia.animation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.mart.R;
import com.torsalia.utils.DisplayUtil;

public class PathAnimation {
	private Context mAct;
	private View startView, endView;
	private String url;
	private int[] start_location;// 动画图片的开始坐标
	private int[] end_location;// 动画图片的结束坐标
	private CircularImageView imgView;
	private ViewGroup anim_mask_layout;// 动画层
	BitmapUtils _bitmapUtils;
	private float distance;
	/**
	 * setButtonLoc dereferences this, so startAnimation must have set it before any frame is
	 * applied.
	 */
	private AnimatorProxy mImageProxy;

	public PathAnimation(Context context, String pic_url, View sView, View eView) {
		mAct = context;
		url = pic_url;
		startView = sView;
		endView = eView;
		start_location = new int[2];
		startView.getLocationInWindow(start_location);

		distance = DisplayUtil.dip2px(mAct, 5);
		// Example: with distance 10 and a start view at (100, 400), each coordinate gets 2.5 added
		// and is truncated, giving (102, 402).
		start_location[0] = (int) (distance / 4 + start_location[0]);
		start_location[1] = (int) (distance / 4 + start_location[1]);

		end_location = new int[2];
		endView.getLocationInWindow(end_location);

		AppBean appData = BaseApplication.getInstance().getAppData();

		int offset = DisplayUtil.dip2px(mAct, 15);

		end_location[0] += offset;
		// When the target's window y is under 300 px, the end y is moved to offset above the
		// screen bottom; for example, ScreenHeight 1920 and offset 45 give 1875.
		if (end_location[1] < 300) {
			end_location[1] = appData.ScreenHeight - offset;

		}
	}

	// 创建动画层
	private ViewGroup createAnimLayout(Context ctx) {
		ViewGroup rootView = (ViewGroup) ((Activity) ctx).getWindow()
				.getDecorView();
		FrameLayout animLayout = new FrameLayout(ctx);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(R.color.mask_light);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Makes the view visible and scales it to 1.2x around its centre over 50 ms; with no
	 * fill-after set, it returns to normal size when done.
	 */
	private void showToNormal(View btnAdd) {
		AnimationSet scaleAnim = new AnimationSet(false);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(50);
		scaleAnim.addAnimation(sa);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.startAnimation(scaleAnim);
	}

	/**
	 * The ObjectAnimator finds this setter through the property name "buttonLoc", so renaming
	 * either one breaks the animation. It moves the image by translation inside the overlay.
	 */
	public void setButtonLoc(PathPoint newLoc) {
		mImageProxy.setTranslationX(newLoc.mX);
		mImageProxy.setTranslationY(newLoc.mY);
	}

	public void startAnimation() {
		// The mask layer is created once per instance and reused on later runs, shown again since
		// the end of a run hides it.
		if (anim_mask_layout == null) {
			anim_mask_layout = createAnimLayout(mAct);
		}
		anim_mask_layout.setVisibility(View.VISIBLE);
		LayoutInflater vi = LayoutInflater.from(mAct);
		imgView = (CircularImageView) vi.inflate(R.layout.round_image,
				anim_mask_layout, false);
		if (_bitmapUtils == null) {
			_bitmapUtils = BaseApplication.getDisplay(mAct,
					R.drawable.ic_no_photo);
		}

		_bitmapUtils.display(imgView, url);

		// Kept hidden until onAnimationStart so the image is not drawn at the overlay origin
		// before the first path frame.
		imgView.setVisibility(View.INVISIBLE);
		anim_mask_layout.addView(imgView);

		mImageProxy = AnimatorProxy.wrap(imgView);

		AnimatorPath path = new AnimatorPath();
		path.moveTo(start_location[0], start_location[1]);

		// The second control point sits midway in x and mirrors the end y about the start y. For
		// example, start y 400 and end y 1000 give 400*2-1000 = -200, so the image arcs upward
		// before it drops. The end x is shifted by distance/2.
		path.curveTo(start_location[0], start_location[1],
				(start_location[0] + end_location[0]) / 2, start_location[1]
						* 2 - end_location[1], end_location[0] + distance / 2,
				end_location[1]);

		ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(400);
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				showToNormal(endView);
				// Removing the image after each run stops inflated images from piling up in the
				// reused overlay.
				anim_mask_layout.removeAllViews();
				anim_mask_layout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				imgView.setVisibility(View.VISIBLE);
			}
		});

		anim.start();
	}

}
