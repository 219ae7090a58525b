/*
 * Stores the signed-in user and the chosen community and city as string items in LocalStorage, and
 * mirrors a UserBean held by BaseApplication. Two records sit side by side. One is the set of
 * key-based items, read by isLogin and by HttpRequest's common parameters. The other is the
 * UserBean, checked by hasLogined and saved as JSON under user_data_json. clear resets only the
 * UserBean and its JSON, not the key-based items.
 */
package com.torsalia.utils;

import android.content.Context;

import com.torsalia.BaseApplication;
import com.torsalia.bean.UserBean;

public class UserUtils
{
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_SCORE = "user_score";
    private static final String KEY_USER_TOKEN = "user_token";
    /**
     * Community values live under region_ keys; renaming these strings would lose access to values
     * already stored.
     */
    private static final String KEY_COMMUNITY_ID = "region_id";
    private static final String KEY_COMMUNITY_NAME = "region_name";
    private static final String KEY_COMMUNITY_ADDRESS = "region_address";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CITY_NAME = "city_name";

    public static boolean isLogin(Context context)
    {
        // Login is judged only by a stored token that is not empty; the user id is not checked.
        return !Utils.textIsNull(getStringByKey(context, KEY_USER_TOKEN));
    }

    public static boolean hasLogined()
    {
        UserBean uData = BaseApplication.getInstance().LocalUser();
        // An Id that Utils.textIsNull treats as empty counts as not logged in.
        return !Utils.textIsNull(uData.Id);
    }

    public static void clear()
    {
        BaseApplication.getInstance().setLocalUser(new UserBean());
        LocalStorage.getInstance(BaseApplication.getInstance().getApplicationContext()).setItem("user_data_json", "");
    }

    public static UserBean LocalUser()
    {
        return BaseApplication.getInstance().LocalUser();
    }

    public static void setLocalUser(UserBean uData)
    {
        BaseApplication.getInstance().setLocalUser(uData);
        // A user without an id still replaces the in-memory user, but the stored JSON is erased,
        // so nothing is kept for it. Otherwise the full bean is serialized with Gson.
        if (Utils.textIsNull(uData.Id))
        {
            LocalStorage.getInstance(BaseApplication.getInstance().getApplicationContext()).setItem("user_data_json", "");
        } else
        {
            String stringData = GsonUtil.Bean2Json(uData);
            LocalStorage.getInstance(BaseApplication.getInstance().getApplicationContext()).setItem("user_data_json", stringData);
        }
    }

    public static void save(Context context, String uid, String token, String username)
    {
        // Only the id, token and name keys are written; score, community and city are left as they
        // were.
        setStringByKey(context, KEY_USER_ID, uid);
        setStringByKey(context, KEY_USER_TOKEN, token);
        setStringByKey(context, KEY_USER_NAME, username);
    }

    public static String getUid(Context context)
    {
        return getStringByKey(context, KEY_USER_ID);
    }

    public static void setUid(Context context, String uid)
    {
        setStringByKey(context, KEY_USER_ID, uid);
    }

    public static String getToken(Context context)
    {
        return getStringByKey(context, KEY_USER_TOKEN);
    }

    public static void setToken(Context context, String token)
    {
        setStringByKey(context, KEY_USER_TOKEN, token);
    }

    public static String getUsername(Context context)
    {
        return getStringByKey(context, KEY_USER_NAME);
    }

    public static void setUserName(Context context, String userName)
    {
        setStringByKey(context, KEY_USER_NAME, userName);
    }

    public static int getUserScore(Context context)
    {
        // The score is stored as text. An empty value reads as 0, while text that is not numeric
        // makes Integer.parseInt throw NumberFormatException.
        String temp = getStringByKey(context, KEY_USER_SCORE);
        if (Utils.textIsNull(temp))
        {
            temp = "0";
        }
        return Integer.parseInt(temp);
    }

    public static void setUserScore(Context context, int score)
    {
        setStringByKey(context, KEY_USER_SCORE, "" + score);
    }

    public static boolean isLocated(Context context)
    {
        // Located means a community id has been saved; the city keys play no part.
        return !Utils.textIsNull(getStringByKey(context, KEY_COMMUNITY_ID));
    }

    public static void saveCommunity(Context context, String cId, String cName, String cAddress)
    {
        setStringByKey(context, KEY_COMMUNITY_ID, cId);
        setStringByKey(context, KEY_COMMUNITY_NAME, cName);
        setStringByKey(context, KEY_COMMUNITY_ADDRESS, cAddress);
    }

    public static String getCommunityId(Context context)
    {
        return getStringByKey(context, KEY_COMMUNITY_ID);
    }

    public static String getCommunityName(Context context)
    {
        return getStringByKey(context, KEY_COMMUNITY_NAME);
    }

    public static String getCommunityAddress(Context context)
    {
        return getStringByKey(context, KEY_COMMUNITY_ADDRESS);
    }


    public static void saveCity(Context context, String cid, String cname)
    {
        setStringByKey(context, KEY_CITY_ID, cid);
        setStringByKey(context, KEY_CITY_NAME, cname);
    }

    public static String getCityId(Context context)
    {
        return getStringByKey(context, KEY_CITY_ID);
    }

    public static String getCityName(Context context)
    {
        return getStringByKey(context, KEY_CITY_NAME);
    }

    private static void setStringByKey(Context context, String key, String val)
    {
        // Every accessor goes through these two helpers, so each value is a string in LocalStorage
        // under one of the constants above.
        LocalStorage.getInstance(context).setItem(key, val);
    }

    private static String getStringByKey(Context context, String key)
    {
        return LocalStorage.getInstance(context).getItem(key);
    }

}
