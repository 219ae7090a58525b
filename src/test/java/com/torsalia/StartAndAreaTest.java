package com.torsalia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsalia.bean.AreaBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AreaListActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.SplashActivity;
import com.torsalia.mart.activity.StartupActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 (start hand-off), 2 (area list) and 21 (splash pages). */
@RunWith(RobolectricTestRunner.class)
public class StartAndAreaTest {

    @Test
    public void startGoesToAreaListFirstThenToTabsOnceAnAreaIsSaved() {
        Activity start = Host.open(StartupActivity.class);
        Host.later(1500);
        assertNull(Host.nextStarted());
        Host.later(100);
        Intent next = Host.nextStarted();
        assertEquals(AreaListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isFirstLaunch", 0));
        assertTrue(start.isFinishing());

        AreaBean area = new AreaBean();
        area.AreaId = "1002";
        area.AreaName = "西湖区";
        BaseApplication.getInstance().setAreaBean(area);
        Host.open(StartupActivity.class);
        Host.later(1600);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingAnAreaSavesItBroadcastsAndOpensTabsOnFirstLaunch() {
        Host.server();
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                actions.add(i.getAction());
            }
        }, new IntentFilter(Const.ACTION_CHANGE_AREA));
        AreaListActivity aty = Host.open(new Intent(BaseApplication.getInstance(), AreaListActivity.class).putExtra("isFirstLaunch", 1));
        ListView list = aty.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        assertEquals(View.GONE, aty.findViewById(R.id.lyNoData).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("西湖区", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.performClick();
        Host.waitFor(() -> !actions.isEmpty());
        assertEquals(List.of(Const.ACTION_CHANGE_AREA), actions);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(aty.isFinishing());
        BaseApplication app = BaseApplication.getInstance();
        AreaBean chosen = app.getAreaBean();
        app.initArea();
        assertNotSame(chosen, app.getAreaBean());
        assertEquals("1002", app.getAreaBean().AreaId);
        assertEquals("西湖区", app.getAreaBean().AreaName);

        AreaListActivity fromHome = Host.open(AreaListActivity.class);
        ListView list2 = fromHome.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> list2.getChildCount() == 3));
        list2.getChildAt(2).performClick();
        Host.waitFor(() -> actions.size() == 2);
        assertEquals("1003", app.getAreaBean().AreaId);
        assertTrue(fromHome.isFinishing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void splashShowsTwoPagesAndMarksTheSplashSeen() {
        SplashActivity.bFromSetting = true;
        ActivityController<SplashActivity> ctl = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity aty = ctl.get();
        assertEquals(Const.KEY_SPLASH_VERSION, LocalStorage.getInstance(aty).getItem(Const.KEY_SPLASH));
        ViewPager pager = aty.findViewById(R.id.splash_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        ctl.pause().stop().destroy();
        assertFalse(SplashActivity.bFromSetting);
    }
}
