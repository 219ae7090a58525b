/*
 * Launch screen that shows aty_start and starts the location lookup. It stores the screen size and
 * the derived image heights in the shared AppBean. After 1.6 s it opens the main screen, or the
 * area list flagged as a first launch when no area has been chosen. It then finishes, so Back does
 * not return to it.
 */
package com.torsalia.mart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.AreaBean;
import com.torsalia.mart.R;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_start);
        init();
    }

    public void init() {
        // The Handler is created on the main thread in onCreate, so pageJump runs on that thread
        // too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageJump();
            }
        }, 1600);
        BaseApplication.getInstance().startLocation();

        // These values go into the application-wide AppBean, the same object ShopDetailActivity
        // reads its fee notice from.
        AppBean appData = BaseApplication.getInstance().getAppData();
        DisplayMetrics displayM = Utils.getDisplayMetrics(this);
        appData.ScreenWidth = displayM.widthPixels;
        appData.ScreenHeight = displayM.heightPixels;
        // For a 1080 px wide screen: AdvertHeight 360, ThumbHeight 667 (1080 × 0.618 = 667.44,
        // truncated).
        appData.AdvertHeight = displayM.widthPixels / 3;
        appData.ThumbHeight = (int) (displayM.widthPixels * 0.618);
        XLog.e( GsonUtil.Bean2Json(appData));

    }

    private void pageJump() {
        // Left within the 1.6 s (Back): the next screen is not started.
        if (isFinishing()) return;
        AreaBean areaBean = BaseApplication.getInstance().getAreaBean();
        // An area counts as chosen only when the bean exists and Utils.textIsNull does not report
        // its AreaName as empty.
        if (areaBean != null && !Utils.textIsNull(areaBean.AreaName)) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("isFirstLaunch", 1);
            Intent i = new Intent(this, AreaListActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        }
        finish();
    }


}
