/*
 * Sends GET and POST requests through one shared xUtils HttpUtils client and turns each JSON reply
 * into a code, a message and a data string for a ResponseCallBack. The public post and get
 * overloads all lead into sendRequest. It resolves relative paths against the application's base
 * address, attaches device and user headers through appendHeader, and checks connectivity before
 * anything is sent. Replies are unwrapped from their code, msg and data fields, and a bare JSON
 * array in data is wrapped as an object under items. The callback also gets a tag, which defaults
 * to the URL, so one handler can tell several requests apart.
 */
package com.torsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpRequest
{
    public static String ENCODING = "UTF-8";
    /**
     * In milliseconds; passed to the shared HttpUtils as its request timeout.
     */
    public static final int REQUEST_TIME_OUT = 10000;
    public static final int CACHE_TIME_OUT = 10 * 1000;

    /**
     * One client is shared by every request from this class; its cache expiry is set once in the
     * static block below.
     */
    private static HttpUtils httpUtils = new HttpUtils(REQUEST_TIME_OUT);

    /**
     * Result codes the server may put in the code field. This class never compares against them;
     * it hands the raw code to the callback.
     */
    public static int CODE_SUCCESS = 0;
    public static int CODE_USER_UNREGISTER = 110;
    public static int CODE_SMSCODE_ERR = 112;
    public static int CODE_SESSION_EXPIRE = 113;
    public static int CODE_SMSCODE_EXPIRE = 106;
    public static int CODE_NOROUTE = 118;
    public static int CODE_PRICE_INVALID = 199;
    public static int CODE_OUT_OF_SERVICE = 132;

    static
    {
        // Responses cached by the client expire after CACHE_TIME_OUT milliseconds, which is 10
        // seconds.
        httpUtils.configCurrentHttpCacheExpiry(CACHE_TIME_OUT);
    }

    /**
     * ====================================================================================
     * 网络请求参数
     * ====================================================================================
     */
    public static List<BasicNameValuePair> getCommonParameters(Context context)
    {
        // Values are read fresh from ScreenUtils and UserUtils on each call, so a later login or
        // community change shows up in the next list. The screen size becomes a string by
        // concatenation with an empty string.
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("ScreenSize", "" + ScreenUtils.getScreenSize(context)));
        map.add(new BasicNameValuePair("communityID", UserUtils.getCommunityId(context)));
        map.add(new BasicNameValuePair("userID", UserUtils.getUid(context)));
        map.add(new BasicNameValuePair("Token", UserUtils.getToken(context)));
        return map;
    }

    /**
     * ====================================================================================
     * 发送HTTP请求
     * ====================================================================================
     */
    private static void sendRequest(final ResponseCallBack callBack, String url, Bundle bundle, boolean isPost, final String strTag)
    {

        String strUrl = "";
        // A URL starting with http, which also covers https, is used as is. Anything else is
        // appended to BaseApplication.getXAddr() with no separator added, so "user/login" becomes
        // that address immediately followed by "user/login".
        if (url.startsWith("http"))
        {
            strUrl = url;
        } else
        {
            strUrl = BaseApplication.getInstance().getXAddr() + url;
        }
        RequestParams params = new RequestParams();
        // Headers are built before the connectivity check, so they are assembled even when the
        // request is then dropped.
        appendHeader(params);

        final boolean bConnected = NetUtils.isConnected(BaseApplication.getInstance().getApplicationContext());
        // When offline nothing is sent. A local ACTION_NO_NETWORK broadcast lets registered
        // receivers react, and the callback gets fail with a fixed message, with no start call
        // before it.
        if (!bConnected)
        {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance().getApplicationContext()).sendBroadcast(new Intent("ACTION_NO_NETWORK"));

            if (callBack != null)
            {
                callBack.fail("网络不通哦，请检查您的网络设置。", strTag);
            }
        } else
        {
            // Each non-null Bundle value is sent as its toString(), in the body for POST or the
            // query string for GET. Null values are skipped, so their key is absent rather than
            // sent empty.
            if (bundle != null && bundle.size() > 0)
            {

                for (String key : bundle.keySet())
                {
                    Object obj = bundle.get(key);
                    if (obj != null && isPost)
                    {
                        params.addBodyParameter(key, obj.toString());
                    } else if (obj != null)
                    {
                        params.addQueryStringParameter(key, obj.toString());
                    }
                }
            }

            com.lidroid.xutils.http.client.HttpRequest.HttpMethod method = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET;
            if (isPost)
            {
                method = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
            }
            // Bridges xUtils events onto ResponseCallBack: onStart goes to start, a parsed reply
            // to success, and both a parse error and a transport failure to fail.
            httpUtils.send(method, strUrl, params, new RequestCallBack<String>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    if (callBack != null)
                    {
                        callBack.start(strTag);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {

                    JSONObject jsonObj;

                    try
                    {
                        // A body that is not a JSON object throws here and ends in the catch
                        // below, which reports it as fail.
                        jsonObj = new JSONObject(responseInfo.result);

                        // Missing fields fall back to defaults: code -1, an empty msg, and the
                        // whole raw body as data. For example, {"code":0,"msg":"ok"} gives
                        // success(0, "ok", the raw body, tag).
                        int code = -1;
                        String msg = "";
                        String sData = responseInfo.result;

                        if (jsonObj.has("code"))
                        {
                            code = jsonObj.getInt("code");
                        }
                        if (jsonObj.has("msg"))
                        {
                            msg = jsonObj.getString("msg");
                        }
                        if (jsonObj.has("data"))
                        {
                            // getString returns a nested object or array as its JSON text. An
                            // array such as [1,2] becomes {"items":[1,2]}, so callers can always
                            // parse data as an object.
                            sData = jsonObj.getString("data");
                            if (sData.trim().startsWith("["))
                            {
                                sData = "{\"items\":" + sData + "}";
                            }
                        }

                        if (callBack != null)
                        {
                            // success is called for any parsed reply, whatever its code; callers
                            // must check the code themselves.
                            callBack.success(code, msg, sData, strTag);
                        }
                    } catch (Exception e)
                    {
                        XLog.e(e.getMessage());
                        XLog.e("HttpRequest", "Could not parse JSON: \"" + responseInfo.result + "\"");
                        if (callBack != null)
                        {
                            callBack.fail("服务器返回的数据有误。", strTag);
                        }
                    }

                }

                @Override
                public void onFailure(HttpException ex, String s)
                {
                    if (callBack != null)
                    {
                        // Transport failures pass on the exception message from xUtils unchanged.
                        callBack.fail(ex.getMessage(), strTag);
                    }

                    XLog.e("HttpRequest", "HttpRequest post fail <<<<<<" + s);
                }
            });
        }
    }

    public static void post(final ResponseCallBack callBack, String url, Bundle bundle)
    {
        // Without an explicit tag, the URL exactly as given, before it is resolved against the
        // base address, serves as the tag.
        sendRequest(callBack, url, bundle, true, url);
    }

    public static void post(final ResponseCallBack callBack, String url, Bundle bundle, String tag)
    {
        sendRequest(callBack, url, bundle, true, tag);
    }

    public static void get(final ResponseCallBack callBack, String url, Bundle bundle)
    {
        sendRequest(callBack, url, bundle, false, url);
    }

    public static void get(final ResponseCallBack callBack, String url, Bundle bundle, String tag)
    {
        sendRequest(callBack, url, bundle, false, tag);
    }

    private static void appendHeader(RequestParams params)
    {
        // Every request carries app and device identity headers read from AppBean, and asks for a
        // gzip-encoded response.
        AppBean appData = BaseApplication.getInstance().getAppData();
        params.addHeader("package", appData.ApplicationId);
        params.addHeader("APPVER", appData.AppVersion);
        params.addHeader("APIVER", appData.ApiVersion);
        params.addHeader("os", appData.OS);
        params.addHeader("osver", appData.OSVersion);
        params.addHeader("model", appData.Model);
        params.addHeader("Accept-Encoding", "gzip");

        UserBean userBean = UserUtils.LocalUser();
        // The code and id headers are added only when the stored user has a non-null Id and a
        // non-empty Code; otherwise the request carries no user headers.
        if (userBean != null && userBean.Id != null && userBean.Code != null && userBean.Code.length() > 0)
        {
            XLog.e("id:" + UserUtils.LocalUser().Id);
            params.addHeader("code", UserUtils.LocalUser().Code);
            params.addHeader("id", UserUtils.LocalUser().Id);
        }
    }
}
