/*
 * On any broadcast, this receiver asks the BaseApplication singleton for its WX API object and
 * ignores the intent's action and extras.
 */
package com.torsalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsalia.BaseApplication;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        BaseApplication.getInstance().getWXAPI();
    }

}
