/*
 * Shows a two-page swipeable splash. Each page is a SplashItemView built from a drawable and
 * collected into views, which are handed to MyPagerAdapter, and a circle indicator follows the
 * pager. init also writes "1.0" under key_splash_page in LocalStorage each time the screen opens.
 * This class only ever resets the static bFromSetting flag, to false, when the screen is
 * destroyed.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.viewpagerindicator.CirclePageIndicator;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.MyPagerAdapter;
import com.torsalia.utils.LocalStorage;
import com.torsalia.view.MyViewPager;
import com.torsalia.view.SplashItemView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity
{
  @Bind(R.id.splash_pager)
  MyViewPager mPager;
  @Bind(R.id.indicator_default)
  CirclePageIndicator mIndicatorDefault;
  
  private MyPagerAdapter adapter;
  private List<View> views = new ArrayList<View>();
  /**
   * The flag is static, so it outlives this activity instance, and onDestroy puts it back to
   * false.
   */
  public static boolean bFromSetting = false;
  
  @Override
  public int getLayoutId() {
    return R.layout.aty_splash;
  }
  
  @Override
  public void init() {
    
    LocalStorage localStorage = LocalStorage.getInstance(this);
    localStorage.setItem("key_splash_page", "1.0");
    
    createView(R.drawable.splash_1, 0, false);
    // Only the second page is clickable, and both pages pass 0 as their background id.
    createView(R.drawable.splash_2, 0, true);
    adapter = new MyPagerAdapter(views);
    mPager.setAdapter(adapter);
    mIndicatorDefault.setViewPager(mPager);
  }
  
  @Override
  public void getIntentData(Intent intent) {
  
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    bFromSetting = false;
  }
  
  /**
   * initSubViews runs again after the setters, so the page shows the values set here.
   */
  private void createView(int imgId, int bgId, boolean clickable) {
    SplashItemView splash = new SplashItemView(this)
        .setBackgroundId(bgId)
        .setImageId(imgId)
        .setClickFlag(clickable);
    splash.initSubViews();
    views.add(splash.getRootView());
  }
  
}
