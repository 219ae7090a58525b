/*
 * Shows one page of the splash sequence: the setters store an image, an optional background and a
 * clickable flag, and initSubViews applies them to the bound views.
 */
package com.torsalia.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsalia.mart.R;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.SplashActivity;

/**
 * One splash page. BaseView's constructor runs initSubViews before the setters, so call it again after them.
 */
public class SplashItemView extends BaseView {

    @Bind(R.id.iv) ImageView mIv;
    @Bind(R.id.rel) RelativeLayout mRel;
    @Bind(R.id.tvClickMe) TextView mClickme;

    private int _imgId;
    /**
     * Zero keeps the layout's own background, since initSubViews applies it only when positive.
     */
    private int _bgId;
    /**
     * Shows the click-me text and lets a tap on the page leave the splash.
     */
    private boolean _clickable;

    public SplashItemView(BaseActivity aty) {
        super(aty);
    }

    @OnClick(R.id.rel) void clickRel(){
        if(_clickable) {
            // When the splash was opened from settings, the page only finishes, returning to the
            // caller instead of starting MainActivity.
            if (!SplashActivity.bFromSetting)
                _aty.startAty(MainActivity.class, null, false);
            _aty.finish();
        }
    }

    @Override
    public void initSubViews() {
        mIv.setImageResource(_imgId);
        if(_bgId>0 ) mRel.setBackgroundResource(_bgId);
        mClickme.setVisibility(_clickable ? View.VISIBLE: View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_splash;
    }

    /**
     * Each setter returns this so they chain, e.g. new
     * SplashItemView(aty).setImageId(id).setClickFlag(true).
     */
    public SplashItemView setImageId(int val){
        _imgId =val;
        return this;
    }
    public SplashItemView setBackgroundId(int val){
        _bgId=val;
        return this;
    }
    public SplashItemView setClickFlag(boolean val){
        _clickable=val;
        return this;
    }
}
