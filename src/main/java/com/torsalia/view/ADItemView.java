/*
 * Wraps an inflated page_ad layout holding one ImageView, bound by ButterKnife in the constructor,
 * and fills that image either from a drawable resource or by loading a URL through xUtils
 * BitmapUtils. The setters return this so calls can be chained, and getRootView hands the view to
 * whatever container shows it.
 */
package com.torsalia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.mart.R;

public class ADItemView {
    protected View rootView;
    protected Activity _activity;
    @Bind(R.id.iv)
    ImageView mIv;

    public ADItemView(Activity activity) {
        _activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_ad, null, false);
        ButterKnife.bind(this,rootView);
    }

    public int getLayoutId(){
        return R.layout.page_ad;
    }


    private BitmapUtils _bitmapUtils;
    private int _imgId;
    private String _url;

    public ADItemView setImageId(int imageId){
        _imgId = imageId;
        mIv.setImageResource(_imgId);
        return this;
    }

    public ADItemView setImageUrl(String url,int defaultImgId){
        _url = url;
        // Each call builds a new BitmapUtils, and defaultImgId serves both while loading and on
        // failure, so the image shows the default until the URL load succeeds.
        BitmapUtils bitmapUtils = new BitmapUtils(_activity);
        bitmapUtils.configDefaultLoadFailedImage(defaultImgId);
        bitmapUtils.configDefaultLoadingImage(defaultImgId);
        bitmapUtils.display(mIv, url);
        return this;
    }

    public View getRootView(){
        return rootView;
    }
}
