/*
 * Fetches the server config at most once every 12 hours per instance. checkConfig throttles the
 * call and sends the request with this object as its callback. success parses the JSON into a
 * ConfigBean, hands it to the application singleton and stores the raw text in LocalStorage under
 * KEY_CONFIG_DATA.
 */
package com.torsalia.utils;

import android.content.Context;

import com.torsalia.BaseApplication;
import com.torsalia.bean.ConfigBean;

public class ConfigUtils implements ResponseCallBack {

    Context _ctx;
    int _lastCheckTS;
    ConfigBean _configData;

    public ConfigUtils(Context ctx){
        _ctx = ctx;
    }

    public ConfigBean getConfigData(){
        return _configData;
    }

    public void checkConfig(){
        int curTS = (int) (System.currentTimeMillis() / 1000);
        int diffTS = 12 * 60 * 60; // 12 hours
        // _lastCheckTS starts at 0, so the first call always sends a request. It is updated before
        // any reply arrives, so after a failed request the next try still waits 12 hours.
        if (diffTS <= curTS - _lastCheckTS) {
            _lastCheckTS = curTS;
            HttpRequest.get(this, Const.URL_CONFIG, null);
        }
    }

    @Override
    public void start(String flag) { }

    @Override
    public void success(int respCode, String respMsg, String respData, String flag) {
        if (respCode == HttpRequest.CODE_SUCCESS && !Utils.textIsNull(respData)){
            _configData = GsonUtil.Json2Bean(respData, ConfigBean.class);
            if (null != _configData){
                BaseApplication.getInstance().setConfigData(_configData);
                LocalStorage.getInstance(_ctx).setItem(Const.KEY_CONFIG_DATA, respData);
            }
        }
    }

    @Override
    public void fail(String msg, String flag) {

    }


}
