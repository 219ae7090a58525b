/*
 * A base broadcast receiver that subclasses extend. Every broadcast first goes to the customAction
 * hook. A connectivity broadcast then goes on to noNetworkAction or hadNetworkAction, whose
 * default bodies only log.
 */
package com.torsalia.mart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torsalia.utils.XLog;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    public void noNetworkAction(){
        XLog.e("noNetworkAction");
    }
    public void hadNetworkAction(){
        XLog.e("hadNetworkAction");
    }
    public void customAction(Context context, Intent intent){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // When either argument is null, the method returns before any hook runs.
        if (context == null || intent == null) {
            return;
        }

        // customAction runs before the action check, so a subclass sees every broadcast,
        // connectivity ones included, and always ahead of the network callbacks.
        customAction(context, intent);

        // 检测网络状态
        String action = intent.getAction();
        // A connectivity broadcast that reports no connectivity calls noNetworkAction, any other
        // hadNetworkAction.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                noNetworkAction();
            } else {
                hadNetworkAction();
            }
        }
    }

}
