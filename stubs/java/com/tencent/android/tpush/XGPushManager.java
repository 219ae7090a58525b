// Stands in for Tencent XG push's XGPushManager: no push service here; registering answers on the main thread with a token made from the account, "*" unregisters (empty token).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = "*".equals(account) ? ""
                : UUID.nameUUIDFromBytes((context.getPackageName() + ":" + account).getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
