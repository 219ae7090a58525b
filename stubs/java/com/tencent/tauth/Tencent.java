// Stands in for the QQ SDK's Tencent: there is no QQ here, so a share answers its listener with an error on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                listener.onError(new UiError());
            }
        });
    }
}
