/*
 * Hosts the app's three main pages (store, cart and personal) as views in a pager that tab clicks
 * switch, and routes upgrade, push and local-broadcast events to them. init builds the tabs and
 * pages and creates the upgrade and config helpers that each onResume uses before it reselects the
 * current tab and refreshes the store. curIndex, tabIds, _fragViews and the pager pages share one
 * index, so tab i, view i and page i match. Upgrade progress comes back through UpgradeUtil
 * callbacks that show dialogs, and the confirm tag of the dialog decides between downloading and
 * installing. Local broadcasts let other screens refresh or clear the cart, switch tabs, reset the
 * profile or address, or change the area.
 */
package com.torsalia.mart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.torsalia.BaseApplication;
import com.torsalia.bean.UpgradeData;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.MyPagerAdapter;
import com.torsalia.mart.receiver.BaseBroadcastReceiver;
import com.torsalia.utils.ConfigUtils;
import com.torsalia.utils.UpgradeUtil;
import com.torsalia.utils.XLog;
import com.torsalia.view.BaseView;
import com.torsalia.view.CartView;
import com.torsalia.view.MartView;
import com.torsalia.view.MyViewPager;
import com.torsalia.view.PersonalView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements
        UpgradeUtil.UpgradeListener,
        SweetAlertDialog.OnAlertConfirmListener {

    /**
     * Index of the selected tab. init sets it to -1, and it stays there until the first
     * onTabSelected call, which onResume makes with 0 in that case.
     */
    int curIndex;
    MartView _homeView;
    @Bind(R.id.fragPager)
    MyViewPager _fragPager;
    /**
     * Page controllers in tab order: store 0, cart 1, personal 2. onTabSelected resumes the one at
     * the selected index and pauses the others.
     */
    List<BaseView> _fragViews = new ArrayList<>();
    UpgradeData _upgradeData;
    CartView _cartView;
    MyPagerAdapter adapter;
    PersonalView _personalV;
    ConfigUtils _configUtils;

    //判断安装下载包
    final int TagUpgradeInstall = 256;
    /**
     * Dialog tags are passed to showAlertDialog as decimal strings and parsed back in onConfirm,
     * so the install prompt can be told apart from the found-upgrade prompt.
     */
    final int TagUpgradeFound = 258;
    UpgradeUtil _upgradeUtil;
    /**
     * Tab-bar view ids, in the same order as _fragViews and the pager pages. onTabSelected walks
     * them by position.
     */
    int[] tabIds = new int[]{
            R.id.tab0,
            R.id.tab1,
            R.id.tab2,
    };
    BroadcastReceiver _receiver;
    /**
     * Stays set for 1600 ms after the first back press, so a second press inside that window
     * quits. It is volatile because the Timer thread clears it.
     */
    private volatile boolean bQuit;

    /**
     * 初始化信鸽推送
     */
    private void initXGPush() {
        // The local user's Id is the push account. It is captured as final so the callbacks can
        // log it, and both callbacks only log the outcome.
        UserBean uData = BaseApplication.getInstance().LocalUser();
        final String strID = uData.Id;
        XGPushConfig.enableDebug(this, true);
        XGPushManager.registerPush(getCurrentContext(), strID,

                new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        XLog.e(strID + " +++ register XGPush success. token:" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        XLog.e("+++ register XGPush fail. token:" + data

                                + ", errCode:" + errCode + ",msg:"

                                + msg);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume checks again for upgrades and config. A found upgrade is reported through
        // OnFoundUpgrade.
        _upgradeUtil.checkUpgrade();
        _configUtils.checkConfig();
        // On the first resume curIndex is -1, so tab 0 is selected. After that, the current index
        // is passed with bOnResume false, so onTabSelected returns early without resuming or
        // pausing any page.
        onTabSelected(curIndex >= 0 ? curIndex : 0, false, false);
        _homeView.refreshStore();
    }

    @Override
    public void init() {
        // Marks that no tab is selected yet, so the first selection of any real tab is not skipped
        // as a reselect.
        curIndex = -1;
        // Tabs and pages must exist before any tab click or onResume, because both index into
        // _fragViews and the tab views.
        initTabs();
        initPager();
        _upgradeUtil = new UpgradeUtil(this);
        _upgradeUtil.setListener(this);
        _configUtils = new ConfigUtils(this);
        initXGPush();
        // Registers this activity with the application object. The local-broadcast receiver is
        // then registered once.
        BaseApplication.getInstance().setMainActivity(this);
        registerReceiver();
    }

    private void initTabs() {
        setTabView(R.id.tab0, 0, R.drawable.tab_image_0, "买东西");
        setTabView(R.id.tab1, 1, R.drawable.tab_image_1, "购物车");
        setTabView(R.id.tab2, 2, R.drawable.tab_image_2, "我");

    }

    /**
     * Fills in one tab's label and icon and makes a click select idx without animation. idx must
     * match this tab's position in _fragViews.
     */
    private void setTabView(int vID, final int idx, int drawable, String strName) {
        View v = ButterKnife.findById(this, vID);
        TextView tv = ButterKnife.findById(v, R.id.tv);
        ImageView iv = ButterKnife.findById(v, R.id.iv);
        tv.setText(strName);
        iv.setImageResource(drawable);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(idx, false, false);
            }
        });

    }

    /**
     * Highlights tab index, dims the rest, resumes the page at index, pauses the others and then
     * moves the pager. Reselecting the current tab does nothing unless bOnResume is true, which
     * forces the page callbacks to run again. index must be 0 to 2, or _fragViews.get throws.
     */
    public void onTabSelected(int index, boolean bOnResume, boolean bAnimation) {
        if (curIndex == index && !bOnResume) {
            return;
        }
        curIndex = index;
        int len = tabIds.length;
        for (int i = 0; i < len; i++) {
            View tabView = findViewById(tabIds[i]);
            ImageView iv = ButterKnife.findById(tabView, R.id.iv);
            TextView tv = ButterKnife.findById(tabView, R.id.tv);
            View line = ButterKnife.findById(tabView, R.id.topLine);
            XLog.e("i - " + i + "; index - " + index);
            iv.setEnabled(i == index);
            tv.setTextColor(getResources().getColor(i == index ? R.color.tab_font_hl : R.color.fontColor_gray));
            line.setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
            if (i == index) {
                _fragViews.get(i).onResume();
            } else {
                _fragViews.get(i).onPause();
            }
        }
        // bAnimation decides whether the pager animates to the page. Tab clicks and onResume pass
        // false.
        _fragPager.setCurrentItem(index, bAnimation);
    }

    private void initPager() {
        //所有的fragment添加到页面上，不会重复创建
        _fragPager.setScrollable(false);
        // Creation order fixes the tab indices (store 0, cart 1, personal 2) for both _fragViews
        // and the adapter's view list.
        _homeView = new MartView(this);
        _fragViews.add(_homeView);
        _cartView = new CartView(this);
        _fragViews.add(_cartView);
        _personalV = new PersonalView(this);
        _fragViews.add(_personalV);
        List<View> views = new ArrayList<>();
        views.add(_homeView.getRootView());
        views.add(_cartView.getRootView());
        views.add(_personalV.getRootView());
        adapter = new MyPagerAdapter(views);

        _fragPager.setAdapter(adapter);
        _fragPager.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // The first press arms bQuit and schedules its reset after 1600 ms, and a press while it
        // is armed quits. For example, presses at 0 ms and 1000 ms quit, while presses at 0 ms and
        // 2000 ms only show the toast twice.
        if (!bQuit) {
            bQuit = true;
            showToast("再按一次退出程序");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    bQuit = false;
                }
            }, 1600);
        } else {
            quitApp();
        }
    }

    /**
     * Finishes the activity, then kills its own process and exits the VM, so nothing else in the
     * process keeps running.
     */
    private void quitApp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override

    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from every action that registerReceiver added it for.
        LocalBroadcastManager.getInstance(getCurrentContext()).unregisterReceiver(_receiver);
    }

    @Override
    public void OnFoundUpgrade(UpgradeData uData) {

        // Kept so that onConfirm can download this upgrade. The change log is shown with the found
        // tag.
        this._upgradeData = uData;
        showAlertDialog(uData.ChangeLog, "马上升级", null, this, TagUpgradeFound + "");

    }

    @Override
    public void OnNotFoundUpgrade() {

    }


    @Override
    public void OnStartDownload() {
        showToast("正在后台下载更新包...");
    }

    @Override
    public void OnSuccessDownload() {
        // The install tag sends the confirm to installUpgrade.
        showAlertDialog("下载更新包完毕！", "马上安装", null, this, TagUpgradeInstall + "");
    }

    @Override
    public void OnDownloading(long total, long current) {

    }


    @Override
    public void OnFailedDownload(String msg) {
        showToast("下载更新包失败。" + msg);
    }


    @Override


    public void onConfirm(String tag) {
        // Confirms are ignored until an upgrade has been found, because both actions use
        // _upgradeData. Tags set in this class are decimal ints, so parseInt reads them back, and
        // any other value matches no case.
        if (_upgradeData != null) {
            switch (Integer.parseInt(tag)) {
                case TagUpgradeInstall:
                    _upgradeUtil.installUpgrade();
                    break;
                case TagUpgradeFound:
                    _upgradeUtil.downloadUpgrade(_upgradeData);
                    break;
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded only to the currently selected tab's view; before the
        // first resume selects one, to tab 0, which that resume selects.
        BaseView view = _fragViews.get(curIndex >= 0 ? curIndex : 0);
        if (view != null) {
            view.onAtyResult(requestCode, resultCode, data);
        }
    }


    private void registerReceiver() {
        if (_receiver == null) {
            // A single receiver instance handles all eight actions by comparing the action string.
            _receiver = new BaseBroadcastReceiver() {
                @Override
                public void customAction(Context ctx, Intent intent) {
                    super.customAction(ctx, intent);
                    String action = intent.getAction();
                    if (action.equals("ACTION_REFRESH_CART")) {
                        _cartView.resetLayout();
                    } else if (action.equals("ACTION_CLEAR_CART")) {
                        _cartView.clearCart();
                    } else if (action.equals("ACTION_CHECK_COUNTER")) {
                        _cartView.checkCounter(true);
                    } else if (action.equals("ACTION_CHANGE_TAB")) {
                        // Without extras, the switch goes to tab 0 with animation and no forced
                        // resume, and with extras any missing key falls back to the same value.
                        // For example, extras with only index=2 give onTabSelected(2, false,
                        // true).
                        int newIdx = 0;
                        boolean bAnimation = true;
                        boolean bResume = false;
                        if (intent.getExtras() != null) {
                            newIdx = intent.getIntExtra("index", 0);
                            bAnimation = intent.getBooleanExtra("animation", true);
                            bResume = intent.getBooleanExtra("resume", false);
                        }
                        onTabSelected(newIdx, bResume, bAnimation);
                    } else if (action.equals("ACTION_CHANGE_ACCOUNT")) {
                        _personalV.resetProfile();
                    } else if (action.equals("ACTION_NO_NETWORK")) {
                        showToast("网络不通哦，请检查您的网络设置。");
                    } else if (action.equals("ACTION_CHANGE_AREA")) {
                        _homeView.changeCounty();
                    } else if (action.equals("ACTION_ADDRESS_ALTER")) {
                        // An address change refreshes both the personal page and the cart.
                        _personalV.resetAddress();
                        _cartView.resetAddress();
                    }
                }

                @Override
                public void hadNetworkAction() {
                    super.hadNetworkAction();
                }

                @Override
                public void noNetworkAction() {
                    super.noNetworkAction();
                }
            };
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getCurrentContext());
            // Each action is added with its own filter, and the null check above keeps the
            // receiver from being registered twice.
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_REFRESH_CART"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_CLEAR_CART"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_ADDRESS_ALTER"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_CHECK_COUNTER"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_CHANGE_TAB"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_CHANGE_ACCOUNT"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_NO_NETWORK"));
            manager.registerReceiver(_receiver, new IntentFilter("ACTION_CHANGE_AREA"));
        }
    }
}
