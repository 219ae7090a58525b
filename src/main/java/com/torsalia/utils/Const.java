/*
 * Holds app-wide constants: server paths, app ids, validation patterns, status codes, broadcast
 * actions, storage keys and activity request codes. It also holds small helpers over the default
 * SharedPreferences. getCacheData and saveCacheTimeStamp work as a pair. The data lives in
 * LocalStorage under a key, and its save time in seconds lives in preferences under that key plus
 * TIMESTAMP_SUFFIX.
 */
package com.torsalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsalia.mart.R;

public class Const {

    /**
     * These are not final: they are process-wide mutable fields that read 0 until some code
     * assigns them.
     */
    public static double LONGITUDE = 0;
    public static double LATITUDE = 0;
    public static final String LOCATION_SEPARATOR = " ";
    public static final int LOCATION_CACHE_COUNT = 15;

    public static final String URL_UPGRADE = "http://fir.im/api/v2/app/version/YOUR_APP_ID?token=YOUR_API_TOKEN";
    /**
     * Both values are hard-coded, so they change only when edited here.
     */
    public static final int VERSION_CODE = 118;
    public static final String VERSION_NAME = "1.18";
    /**
     * The paths that follow are relative, with no host and no leading slash.
     */
    public static final String URL_CONFIG = "user/getconfig";
    public static final String URL_MART_HOME = "super/list";
    public static final String URL_MART_PRODUCTS = "super/productlist";
    public static final String URL_MART_PRODUCT_DETAIL = "super/detail";
    public static final String URL_MART_COUNTER = "user/supervendorcollection";

    public static final String URL_COUPONS_EXPIRED = "redenvelope/getoldbag";
    public static final String URL_COUPONS = "redenvelope/getshopnewbag";

    public static final String URL_MART_PREPAY = "pay/prepay";
    public static final String URL_MART_PREPAY_STATUS = "pay/getpaystatus";

    public static final String URL_MART_ORDER_ADD = "super/addorder";
    public static final String URL_MART_ORDER_LIST = "super/vendorlist";
    public static final String URL_ORDER_POST = "order/publish";
    public static final String URL_ORDER_CALC = "order/getprice";
    public static final String URL_ORDER_CANCEL = "order/cancel";
    public static final String URL_ORDER_MODIFY_PRICE = "order/modifyorderprice";
    public static final String URL_ORDER_LIST_TODO = "order/getprelist";
    public static final String URL_ORDER_LIST_DONE = "order/getvendorfinishlist";
    public static final String URL_ORDER_COMMENT = "comment/vendorcomment";
    public static final String URL_ORDER_COMMENT_REVIEW = "comment/getinfo";
    public static final String URL_USER_SMSCODE = "user/prelogin";
    public static final String URL_USER_LOGIN = "user/login";
    public static final String URL_USER_REGISTER = "user/reg";
    public static final String URL_USER_UPDATE = "user/modify";
    public static final String URL_USER_LOGOUT = "user/logout";
    public static final String URL_USER_FEEDBACK = "feedback/get";

    public static final String URL_LOCATION_SEARCH = "map/search";
    public static final String URL_LOCATIONS = "map/openarea";

    public static final String URL_MART_AREA = "super/openarea";
    public static final String URL_MART_AREA_SCOPE = "map/getlocbycounty";

    /**
     * These are page names rather than API paths.
     */
    public static final String URL_SETTING_PROTOCOL = "protocol.html";
    public static final String URL_SETTING_QA = "question.html";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Matches exactly two Han characters followed by exactly eight digits and nothing else. The
     * {1} quantifiers add nothing.
     */
    public static final String CHECK_OFFICER_ID = "^(\\p{Han}){1}(\\p{Han}){1}\\d{8}$";
    /**
     * Matches one prefix from G, S, D, 14, 15, P., S. or D., then seven or eight digits. For
     * example, G1234567 and P.12345678 match, but E1234567 does not. When S is tried first and the
     * dot fails, the engine backtracks to the S. choice.
     */
    public static final String CHECK_PASSPORT_ID = "^(G|S|D|14|15|P\\.|S\\.|D\\.)\\d{7,8}$";
    /**
     * Matches 18 characters: six digits with a first digit of 1-9, four digits with a first digit
     * of 1-9, a month of 01-12, a day whose first digit is 0, 1 or 2 (or 30 or 31), three digits,
     * and a final digit, x or X.
     */
    public static final String CHECK_ID_CARD = "^[1-9]\\d{5}[1-9]\\d{3}((0[1-9])|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}(\\d|x|X)$";

    public static final String PREPAY_STATUS_DONE = "a1";
    public static final String PREPAY_STATUS_PENDING = "a0";
    public static final String PREPAY_STATUS_REFUND = "a3";
    public static final String PREPAY_STATUS_FAIL = "a2";

    public static final String PAY_TYPE_WEIXIN = "weixin";
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_CASH = "cash";

    // Broadcast Action
    public static final String ACTION_CHANGE_ACCOUNT = "ACTION_CHANGE_ACCOUNT";
    public static final String ACTION_ADDRESS_ALTER = "ACTION_ADDRESS_ALTER";
    public static final String ACTION_CHANGE_AREA = "ACTION_CHANGE_AREA";
    public static final String ACTION_CHANGE_TAB = "ACTION_CHANGE_TAB";    // 首页tab切换跳转用
    public static final String ACTION_REFRESH_CART = "ACTION_REFRESH_CART";
    public static final String ACTION_CLEAR_CART = "ACTION_CLEAR_CART";
    public static final String ACTION_NO_NETWORK = "ACTION_NO_NETWORK";
    public static final String ACTION_PAY_DONE = "ACTION_PAY_DONE";
    public static final String ACTION_FINISH_SHOP_DETAIL = "ACTION_FINISH_SHOP_DETAIL";
    public static final String ACTION_CHECK_COUNTER = "ACTION_CHECK_COUNTER";


    // Config Key
    public static final String KEY_USER_DATA = "user_data_json";
    /**
     * ConfigUtils stores the raw config JSON under this key through LocalStorage.
     */
    public static final String KEY_SCOPE_DATA = "KEY_SCOPE_DATA";
    public static final String KEY_CONFIG_DATA = "KEY_CONFIG_DATA";
    public static final String KEY_SPLASH = "key_splash_page";
    public static final String KEY_SPLASH_VERSION = "1.0";
    public static final String KEY_ADDRESS_BEAN = "cache_address_bean";
    public static final String KEY_AREA_BEAN = "cache_area_bean";

    // update status
    public static final int UpgradeDefault = 0x10;
    /**
     * Upgrade states rise by 2 from UpgradeDefault at 0x10 to UpgradeDownloaded at 0x18, in the
     * order listed.
     */
    public static final int UpgradeChecking = 0x12;
    public static final int UpgradeAvailable = 0x14;
    public static final int UpgradeDownloading = 0x16;
    public static final int UpgradeDownloaded = 0x18;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 0;
    public static final int PAGE_SIZE = 10;
    public static final int OrderListToDo = 0;
    public static final int OrderListDone = 1;
    public static final int OrdersGroupByList = 5;
    /**
     * Status numbers do not follow the listing order: Retrieve is 3 and Delivery is 4, and Cancel
     * jumps to 9. Compare against these constants rather than assuming a sequence.
     */
    public static final int OrderStatusToDo = 1;
    public static final int OrderStatusDoing = 2;
    public static final int OrderStatusDelivery = 4;
    public static final int OrderStatusRetrieve = 3;
    public static final int OrderStatusCancel = 9;

    public static final String TAG_CANCEL = "cancel";
    public static final String TAG_DETAIL = "detail";
    public static final String TAG_COMMENT = "comment";
    public static final String TAG_COMMENT_REVIEW = "review_comment";
    public static final String TAG_MODIFY_PRICE = "modify_price";

    /**
     * A cache entry saved under key "X" keeps its save time in preferences under "X_TS".
     */
    public static final String TIMESTAMP_SUFFIX = "_TS";

    public static final String TIP_NO_NETWORK = "网络不通哦，请检查您的网络设置。";
    public static final long DELAY_DURATION = 900;

    /**
     * Request codes are all distinct and stay below 0xFFFF. FragmentActivity accepts only request
     * codes that fit in the lower 16 bits.
     */
    public static final int ATY_REQUEST_SEARCH_START = 0x1002;
    public static final int ATY_REQUEST_SEARCH_END = 0x1004;
    public static final int ATY_REQUEST_PROFILE = 0x1006;
    public static final int ATY_REQUEST_ALBUM = 0x1008;
    public static final int ATY_REQUEST_CAMERA = 0x1010;
    public static final int ATY_REQUEST_PHOTO_CROP = 0x1012;
    public static final int ATY_REQUEST_ORDER_REVIEW = 0x1014;
    public static final int ATY_REQUEST_ORDER_COMMENT = 0x1016;
    public static final int ATY_REQUEST_REGISTER = 0x1018;
    public static final int ATY_REQUEST_GOODSTYPE = 0x1020;
    public static final int ATY_REQUEST_GOODSWEIGHT = 0x1022;
    public static final int ATY_REQUEST_ORDER_NOTE = 0x1024;
    public static final int ATY_REQUEST_SHOP = 0x1026;
    public static final int ATY_REQUEST_ADDRESS = 0x1028;
    public static final int ATY_REQUEST_COUPON = 0x1030;

    // Class Utils
    public static String getPreferenceText(Context context,String key){
        // Returns "" when the key is missing.
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString(key, "");
    }

    /**
     * Returns 0 when the key is missing, which getCacheData relies on to treat never-saved data as
     * expired.
     */
    public static int getPreferenceInt(Context context,String key){
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt(key, 0);
    }

    // lifetime is the cache lifetime in seconds
    public static String getCacheData(Context context, String key, int lifetime){
        // Data is returned while lastTS + lifetime >= curTS, e.g. saved at 1000 with lifetime 600 it
        // is valid through 1600. Never saved means lastTS 0, so "" comes back; expired also gives
        // "".
        int curTS = (int) (System.currentTimeMillis() / 1000);

        // check list scope
        int lastTS = Const.getPreferenceInt(context,key + TIMESTAMP_SUFFIX);
        String cachedData = "";
        // The data and its timestamp sit in separate stores. Data written to LocalStorage without
        // a later saveCacheTimeStamp call reads as expired, and a fresh timestamp with no data
        // returns whatever LocalStorage holds.
        if (lastTS + lifetime >= curTS)
            cachedData = LocalStorage.getInstance(context).getItem(key);

        return cachedData;
    }

    /**
     * This writes only the time. The data itself is stored through LocalStorage under the same
     * key. commit writes synchronously, so a following getCacheData sees the new time at once.
     */
    public static void saveCacheTimeStamp(Context context, String key){
        int curTS = (int) (System.currentTimeMillis() / 1000);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key + TIMESTAMP_SUFFIX, curTS);
        editor.commit();
    }

    /**
     * Maps the two-digit ids "01" to "12" to their header drawables. Any other string, such as "1"
     * without the leading zero, falls through to ic_header_bag. A null vendorID throws
     * NullPointerException, because equals is called on it.
     */
    public static int StoreIconId(String vendorID){
        return vendorID.equals("01") ? R.drawable.ic_header_01
            :vendorID.equals("02") ? R.drawable.ic_header_02
            :vendorID.equals("03") ? R.drawable.ic_header_03
            :vendorID.equals("04") ? R.drawable.ic_header_04
            :vendorID.equals("05") ? R.drawable.ic_header_05
            :vendorID.equals("06") ? R.drawable.ic_header_06
            :vendorID.equals("07") ? R.drawable.ic_header_07
            :vendorID.equals("08") ? R.drawable.ic_header_08
            :vendorID.equals("09") ? R.drawable.ic_header_09
            :vendorID.equals("10") ? R.drawable.ic_header_10
            :vendorID.equals("11") ? R.drawable.ic_header_11
            :vendorID.equals("12") ? R.drawable.ic_header_12
            : R.drawable.ic_header_bag;
    }

}
