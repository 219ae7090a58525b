/*
 * Process-wide state holder reached through getInstance. Its native library loads when the class
 * loads. onCreate caches two strings from native methods, restores area, user and address data
 * from LocalStorage JSON, builds the device and app descriptor, and starts an empty cart.
 * setAreaBean and setAddressBean write back to storage, while cart, count, config and user changes
 * stay in memory. It also binds push registration to the user id, lazily builds the social SDK
 * clients, and starts location updates that stop after the first address result.
 */
package com.torsalia;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.AreaBean;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.ConfigBean;
import com.torsalia.bean.CountBean;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.LocalStorage;
import com.torsalia.utils.LocationUtil;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

public class BaseApplication extends Application implements LocationUtil.OnLocationListener{
	
	static {
		// Runs before any instance exists. The native xaddr and xBaseAddr methods need this
		// library loaded, or calling them throws UnsatisfiedLinkError.
		System.loadLibrary("torsalia");
	}
	
	private static BaseApplication instance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static BaseApplication getInstance(){
        return instance;
    }
	
	//图片缓存路径
	public static final String IMG_CACHE_DIR = Environment.getExternalStorageDirectory().getPath()+"/xhd/imgcache";
	
	/**
	 * Each call builds a new BitmapUtils on the shared disk directory, using the same resource for
	 * both the loading and the failed placeholder.
	 */
	public static BitmapUtils getDisplay(Context ctx, int failingId) {
		BitmapUtils bitmapUtils = new BitmapUtils(ctx, IMG_CACHE_DIR);
		bitmapUtils.configDefaultLoadFailedImage(failingId);
		bitmapUtils.configDefaultLoadingImage(failingId);
		return bitmapUtils;
	}
	
	/**
	 * Removes strUrl's entry from the combined, disk and memory caches of a BitmapUtils on the
	 * same directory.
	 */
	public static void clearCache(Context ctx, String strUrl) {
		BitmapUtils bUtil = new BitmapUtils(ctx, IMG_CACHE_DIR);
		bUtil.clearCache(strUrl);
		bUtil.clearDiskCache(strUrl);
		bUtil.clearMemoryCache(strUrl);
	}

	private Context _ctx;
	private ConfigBean _configData;
	private AppBean _appData;
	private CountBean _countData;
	private UserBean _localUser;
	private CartResult _cartResult;
	IWXAPI _weixinApi;
	Tencent _tencentObj;
	private LocationUtil _locationUtil;
	private AreaBean _areaBean;
	private AddressBean _addressBean;
	private MainActivity _mainAty;
	private String _xAddr;
	private String _xBaseAddr;
	private boolean _isDebug;
	int _upgradeState;
	private String _XGPushToken;

	public native String xaddr();
	public native String xBaseAddr();
	
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		
		_upgradeState = Const.UpgradeDefault;
		
		_ctx = getApplicationContext();

		// Each native value is read once here, and the getters return these cached strings.
		_xAddr = xaddr();
		_xBaseAddr = xBaseAddr();
		
		// initMeta runs first so the DEBUG meta-data reaches XLog.mAddLog before the later steps
		// log.
		initMeta();
		initArea();
		initUserData();
		initAppData();
		initCart();
		initAddress();

		// Set from the manifest's debuggable flag, separately from the DEBUG meta-data.
		_isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
	/**
	 * Each call builds a new LocationUtil with this object as listener. Updates are stopped in
	 * onAddressRetrieved.
	 */
	public void startLocation() {
		_locationUtil = new LocationUtil(_ctx);
		_locationUtil.setListener(this);
		_locationUtil.startLocation();
	}

	void initCart() {
		_cartResult = new CartResult();
	}
	
	/**
	 * Starts from an empty bean, which a stored JSON copy replaces.
	 */
	void initAddress() {
		_addressBean = new AddressBean();
		String strData = LocalStorage.getInstance(_ctx).getItem("cache_address_bean");
		if (!Utils.textIsNull(strData)) {
			_addressBean = GsonUtil.Json2Bean(strData, AddressBean.class);
		}
	}
	
	/**
	 * Writes under the key initAddress reads, so the bean survives a restart.
	 */
	public void setAddressBean(AddressBean bean) {
		_addressBean = bean;
		LocalStorage.getInstance(_ctx).setItem("cache_address_bean", GsonUtil.Bean2Json(_addressBean));
	}
	
	public AddressBean getAddressBean() {
		return _addressBean;
	}
	
	public void setCartResult(CartResult cartResult) {
		_cartResult = cartResult;
	}
	
	public void clearCart() {
		_cartResult = new CartResult();
	}
	
	public CartResult getCartResult() {
		return _cartResult;
	}
	
	public void setMainActivity(MainActivity aty) {
		_mainAty = aty;
	}
	
	public MainActivity getMainActivity() {
		return _mainAty;
	}
	
	void initArea() {
		String stringData = LocalStorage.getInstance(_ctx).getItem("cache_area_bean");
		if (Utils.textIsNull(stringData)) {
			_areaBean = new AreaBean();
		} else {
			_areaBean = GsonUtil.Json2Bean(stringData, AreaBean.class);
		}
	}
	
	private void initUserData() {
		String stringData = LocalStorage.getInstance(_ctx).getItem("user_data_json");
		XLog.e("uData ==>>> " + stringData);
		if (Utils.textIsNull(stringData)) {
			_localUser = new UserBean();
		} else {
			_localUser = GsonUtil.Json2Bean(stringData, UserBean.class);
		}
	}

	private void initAppData() {
		_appData = new AppBean();
		_appData.OS = "Android";
		_appData.OSVersion = android.os.Build.VERSION.RELEASE;
		_appData.Model = android.os.Build.MODEL;
		_appData.ApplicationId = getPackageName();
		_appData.ApiVersion = "20150601";
		_appData.AppVersion = Const.VERSION_NAME;
		_appData.AppVersionCode = Const.VERSION_CODE;
	}
	
	public void setAreaBean(AreaBean bean) {
		_areaBean = bean;
		LocalStorage.getInstance(_ctx).setItem("cache_area_bean", GsonUtil.Bean2Json(bean));
	}
	
	public AreaBean getAreaBean() {
		return _areaBean;
	}
	
	/**
	 * Created on demand, so callers get a bean even before setCountData. After setCountData(null),
	 * the next call creates a fresh one.
	 */
	public CountBean getCountData() {
		if (_countData == null) {
			_countData = new CountBean();
		}
		return _countData;
	}
	
	public void setCountData(CountBean aData) {
		_countData = aData;
	}
	
	public ConfigBean getConfigData() {
		return _configData;
	}
	
	public void setConfigData(ConfigBean aData) {
		_configData = aData;
	}

	public AppBean getAppData() {
		return _appData;
	}
	
	public UserBean LocalUser() {
		return _localUser;
	}
	
	/**
	 * Unlike setAreaBean, this does not write to user_data_json.
	 */
	public void setLocalUser(UserBean udata) {
		_localUser = udata;
	}
	
	/**
	 * A DEBUG key, matched in any case, turns XLog.mAddLog on when its value parses to 1; a value
	 * of 0 turns it off. A non-integer value throws NumberFormatException, which the catch here
	 * does not handle.
	 */
	private void initMeta() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				for (String key : appInfo.metaData.keySet()) {
					Object val = appInfo.metaData.get(key);
					if (key.equalsIgnoreCase("DEBUG")) {
						XLog.mAddLog = 1 == Integer.parseInt(val.toString());
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public String getXAddr() {
		return _xAddr;
	}

	public String getXBaseAddr() {
		return _xBaseAddr;
	}


	public boolean isDebug() {
		return _isDebug;
	}
	
	@Override
	public void onLocationRetrieved(double lat, double lng) {
		XLog.e("onLocationRetrieved " + lat + "; " + lng);
	}

	@Override
	public void onAddressRetrieved() {
		XLog.e("onAddressRetrieved - " + GsonUtil.Bean2Json(_appData));
		
		// Location stops after the first address result, and the reference is dropped until
		// startLocation is called again.
		_locationUtil.stopLocation();
		_locationUtil = null;
	}
	
	public String getXGPushToken() {
		return _XGPushToken;
	}
	
	public boolean hasXGPushToken() {
		// Example: after a successful unregister the token is "", so this returns false.
		return _XGPushToken!=null && _XGPushToken.length()>0;
	}
	
	public void registerXGPush() {
		// Without a user id there is nothing to bind, so registration is skipped. The id becomes
		// the account the push token is tied to.
		if (_localUser==null || _localUser.Id==null || _localUser.Id.length()<1) {
			return;
		}
		final String strID = _localUser.Id;
        XGPushConfig.enableDebug(this.getApplicationContext(), true);
        XGPushManager.registerPush(this.getApplicationContext(), strID, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				XLog.e(strID + " +++ register XGPush success. token:" + data);
				// The token arrives asynchronously, and hasXGPushToken stays false until this
				// runs.
				_XGPushToken = data.toString();
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				XLog.e("+++ register XGPush fail. token:" + data
                        + ", errCode:" + errCode + ",msg:"
                        + msg);
			}
		});
	}
	
	public void unregisterXGPush() {
		// Runs only while a token is held. On success the token is set to empty, so hasXGPushToken
		// turns false.
		if (_XGPushToken==null || _XGPushToken.length()<1) {
			return;
		}
        XGPushManager.registerPush(this.getApplicationContext(), "*", new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				XLog.e(" +++ unregister XGPush success. token:" + data);
				_XGPushToken = "";
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				XLog.e("+++ unregister XGPush fail. token:" + data
                        + ", errCode:" + errCode + ",msg:"
                        + msg);
			}
		});
	}
	
	public IWXAPI getWXAPI() {
		// Built and registered once; later calls reuse the same client.
		if (_weixinApi==null) {
			_weixinApi = WXAPIFactory.createWXAPI(_ctx, "YOUR_WEIXIN_APP_ID");
			_weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
		}
		return _weixinApi;
	}
	
	public Tencent getTencent() {
		// Created once on first use and reused after that.
		if (_tencentObj==null) {
			_tencentObj = Tencent.createInstance("YOUR_TENCENT_APP_ID", _ctx);
		}
		return _tencentObj;
	}
}
