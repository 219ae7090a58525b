/*
 * Drives the entry screens under Robolectric through the shared Host helpers: the startup screen's
 * timed hand-off, the area list and the splash pager. Each test opens an activity, then either
 * advances the scheduler with Host.later or polls with Host.waitFor. It then checks the next
 * intent the activity started. The application singleton and local storage keep state between
 * steps within a test, so later steps depend on earlier ones; for example, a saved area changes
 * where startup leads. The static splash flag is reset after each test, so a failed assertion
 * cannot carry it into the next test.
 */
package com.torsalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsalia.bean.AreaBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AreaListActivity;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.SplashActivity;
import com.torsalia.mart.activity.StartupActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.LocalStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The start hand-off, the area list and the splash pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAreaTest {

    /**
     * Runs after every test, whether it passed or failed. The last test sets the static
     * bFromSetting, and leaving it true would change what the splash's last page does in any later
     * test.
     */
    @After
    public void resetSplash() {
        SplashActivity.bFromSetting = false;
    }

    @Test
    public void startGoesToAreaListFirstThenToTabsOnceAnAreaIsSaved() {
        Activity start = Host.open(StartupActivity.class);
        // The hand-off is delayed: at 1500 ms nothing has started, and only after another 100 ms,
        // 1600 ms in total, does the next screen open.
        Host.later(1500);
        assertNull(Host.nextStarted());
        Host.later(100);
        Intent next = Host.nextStarted();
        assertEquals(AreaListActivity.class.getName(), next.getComponent().getClassName());
        // With no area saved yet, the area list opens as a first launch, marked by the
        // isFirstLaunch extra set to 1 (the default read here is 0).
        assertEquals(1, next.getIntExtra("isFirstLaunch", 0));
        assertTrue(start.isFinishing());

        // Once an area is stored, a second startup goes straight to MainActivity after the same
        // 1600 ms delay.
        Host.area("1002", "西湖区");
        Host.open(StartupActivity.class);
        Host.later(1600);
        assertEquals(MainActivity.class.getName(), Host.startedName());
    }

    @Test
    public void tappingAnAreaSavesItBroadcastsAndOpensTabsOnFirstLaunch() {
        Host.server();
        // Collects every ACTION_CHANGE_AREA broadcast, so the size checks prove that each tap
        // sends exactly one.
        List<Intent> changes = Host.broadcasts(Const.ACTION_CHANGE_AREA);
        AreaListActivity aty = Host.open(new Intent(BaseApplication.getInstance(), AreaListActivity.class).putExtra("isFirstLaunch", 1));
        ListView list = aty.findViewById(R.id.listView);
        // Waits for both the adapter data and the laid-out rows, because getChildAt below needs
        // real child views rather than just adapter entries.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        assertEquals(View.GONE, aty.findViewById(R.id.lyNoData).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("西湖区", Host.text(row, R.id.tvName));

        // On a first launch, a tap saves the area, broadcasts once, opens the tabs and finishes
        // the list.
        row.performClick();
        Host.waitFor(() -> !changes.isEmpty());
        assertEquals(1, changes.size());
        assertEquals(MainActivity.class.getName(), Host.startedName());
        assertTrue(aty.isFinishing());
        BaseApplication app = BaseApplication.getInstance();
        AreaBean chosen = app.getAreaBean();
        // initArea reloads the area from storage. Getting a new object with the same id and name
        // shows that the choice was persisted, not only held in memory.
        app.initArea();
        assertNotSame(chosen, app.getAreaBean());
        assertEquals("1002", app.getAreaBean().AreaId);
        assertEquals("西湖区", app.getAreaBean().AreaName);

        // Opened without the extra, the list only saves and broadcasts: the second broadcast
        // arrives and the list finishes, but no new activity starts.
        AreaListActivity fromHome = Host.open(AreaListActivity.class);
        ListView list2 = fromHome.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> list2.getChildCount() == 3));
        list2.getChildAt(2).performClick();
        Host.waitFor(() -> changes.size() == 2);
        assertEquals("1003", app.getAreaBean().AreaId);
        assertTrue(fromHome.isFinishing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void splashShowsItsImagesAndTheLastPageLeads() {
        // Opening the splash records the current splash version in local storage under KEY_SPLASH.
        SplashActivity aty = Host.open(SplashActivity.class);
        assertEquals(Const.KEY_SPLASH_VERSION, LocalStorage.getInstance(aty).getItem(Const.KEY_SPLASH));
        ViewPager pager = aty.findViewById(R.id.splash_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Page i must show images[i], and only the last page (i == 1) shows the tvClickMe prompt.
        int[] images = {R.drawable.splash_1, R.drawable.splash_2};
        for (int i = 0; i < 2; i++) {
            ImageView iv = pager.getChildAt(i).findViewById(R.id.iv);
            assertEquals(images[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
            assertEquals(i == 1, pager.getChildAt(i).findViewById(R.id.tvClickMe).getVisibility() == View.VISIBLE);
        }
        // A click on the first page does nothing; only a click on the last page opens the tabs and
        // finishes the splash.
        Host.click(pager.getChildAt(0));
        assertNull(Host.nextStarted());
        assertFalse(aty.isFinishing());
        Host.click(pager.getChildAt(1));
        assertEquals(MainActivity.class.getName(), Host.startedName());
        assertTrue(aty.isFinishing());

        // Opened from settings, the last page only goes back.
        SplashActivity.bFromSetting = true;
        // Built with a controller so the test can take it through destroy, which must clear
        // bFromSetting again.
        ActivityController<SplashActivity> ctl = Robolectric.buildActivity(SplashActivity.class).setup();
        pager = ctl.get().findViewById(R.id.splash_pager);
        Host.click(pager.getChildAt(1));
        assertNull(Host.nextStarted());
        assertTrue(ctl.get().isFinishing());
        ctl.pause().stop().destroy();
        assertFalse(SplashActivity.bFromSetting);
    }
}
