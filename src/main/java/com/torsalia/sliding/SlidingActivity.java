package com.torsalia.sliding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.torsalia.mart.R;

/**
 * A Simple slide to back activity
 *
 */
public class SlidingActivity extends FragmentActivity {

	private SlidingLayout _slideLayout;
	private static final float MIN_SCALE = 0.85f;
	private View mPreview;
	private float mInitOffset;

	//CMD@ 添加可配置项
	private int titleResId = -1;//标题样式
	private boolean hideTitle = true;//是否隐藏标题

	/**
	 * Every layout is wrapped in slide_layout, which holds the preview behind the content so it
	 * can be swiped back.
	 */
	@SuppressLint("NewApi") @Override
	public void setContentView(int layoutResID) {

		//CMD@ set slide layout
		super.setContentView(R.layout.slide_layout);

		//CMD@ record the preview initTranslateX
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Half the width lost when the preview is scaled to MIN_SCALE, so it starts centred, e.g.
		// 1080 px wide: 1080 * 0.15 / 2 = 81 px.
		mInitOffset = screenW * (1.0f - MIN_SCALE)/2;

		//CMD@ init the views
		mPreview = findViewById(R.id.iv_preview);
		FrameLayout activityContainer = findViewById(R.id.content_view);

		//CMD@ add the special title
		if(!hideTitle)
			inflater.inflate(-1==titleResId?R.layout.title_layout:titleResId, activityContainer);

		//CMD@ add the simple title and content to the activity parent view
		int titleMargin = hideTitle?0:(int) (48 * dm.density + 0.5f);
		// The content sits titleMargin below the top, under the title when shown; 48dp at density
		// 3 gives (int) 144.5 = 144 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM);
		params.setMargins(0, titleMargin, 0, 0);
		// A null parent drops the root's layout_ attributes, so params decides the size instead.
		View contentInflate = inflater.inflate(layoutResID, null);
		activityContainer.addView(contentInflate, params);

		//CMD@ config the slide layout
		_slideLayout = findViewById(R.id.slide_layout);
		_slideLayout.setShadowResource(R.drawable.sliding_back_shadow);
		_slideLayout.setSliderFadeColor(0x66666666);
		_slideLayout.setPanelSlideListener(new SlidingLayout.SimpleSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// View scale, alpha and translation setters need Honeycomb; older devices go
				// through ViewHelper.
				int sdkInt = Build.VERSION.SDK_INT;
				//CMD@ record the preview init scale
				if (slideOffset <= 0) {
					if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
						mPreview.setScaleX(MIN_SCALE);
						mPreview.setScaleY(MIN_SCALE);
					} else {
						ViewHelper.setScaleX(mPreview, MIN_SCALE);
						ViewHelper.setScaleY(mPreview, MIN_SCALE);
					}
				}
				//CMD@ animate preview alpha, scale, translationing
				else if (slideOffset < 1) {
					// Scale grows from MIN_SCALE at offset 0 to 1 at offset 1, e.g. offset 0.5
					// gives 0.925 and translation 81 * 0.5 = 40.5 px.
					float scaleValue = MIN_SCALE + Math.abs(slideOffset) * (1 - MIN_SCALE);
					if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
						mPreview.setAlpha(slideOffset);
						mPreview.setTranslationX(mInitOffset * (1f - slideOffset));
						mPreview.setScaleX(scaleValue);
						mPreview.setScaleY(scaleValue);
					} else {
						ViewHelper.setAlpha(mPreview, slideOffset);
						ViewHelper.setTranslationX(mPreview,mInitOffset * (1f - slideOffset));
						ViewHelper.setScaleX(mPreview, scaleValue);
						ViewHelper.setScaleY(mPreview, scaleValue);
					}
				}
				//CMD@ slide to finish activity
				else {
					// A full slide resets the preview and finishes with no exit animation, so the
					// previous screen shows exactly as the preview did.
					if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
						mPreview.setScaleX(1);
						mPreview.setScaleY(1);
						mPreview.setAlpha(1);
						mPreview.setTranslationX(0);
					} else {
						ViewHelper.setScaleX(mPreview, 1);
						ViewHelper.setScaleY(mPreview, 1);
						ViewHelper.setAlpha(mPreview, 1);
						ViewHelper.setTranslationX(mPreview,0);
					}
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});

		//CMD@ get the preview image data
		byte[] data = getIntent().getByteArrayExtra(IntentUtils.KEY_PREVIEW_IMAGE);
		//CMD@ config the preview image
		if (data!=null && data.length>0) {

			//CMD@ get bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, a quarter of the pixels, to keep the preview
			// bitmap small.
			options.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// If the bytes don't decode, sliding is turned off rather than showing an empty
			// preview.
			if(null != bmp) {
				((ImageView)mPreview).setImageBitmap(bmp);

				//CMD@ adjust the scale to fit the parent view
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mPreview.setScaleX(MIN_SCALE);
					mPreview.setScaleY(MIN_SCALE);
				} else {
					ViewHelper.setScaleX(mPreview, MIN_SCALE);
					ViewHelper.setScaleY(mPreview, MIN_SCALE);
				}
			}
			//CMD@ disable slide function
			else
				_slideLayout.setSlideable(false);
		}
		//CMD@ disable slide function if no preview image get
		else
			_slideLayout.setSlideable(false);
	}

	/**
	 * Stored before delegating because setContentView(int) reads titleResId and hideTitle.
	 */
	protected void setContentView(int layoutResID, int titleResId){
		this.titleResId = titleResId;
		this.hideTitle = false;
		setContentView(layoutResID);
	}

	/**
	 * With forbid the plain layout is used and _slideLayout is not assigned.
	 */
	protected void setContentView(int layoutResID, boolean forbid){
		if(forbid)
			super.setContentView(layoutResID);
		else
			setContentView(layoutResID);
	}

	/**
	 * Needs a prior call that went through the sliding setContentView, or _slideLayout is null.
	 */
	protected void setSlideable(boolean enable){
		_slideLayout.setSlideable(enable);
	}

}
