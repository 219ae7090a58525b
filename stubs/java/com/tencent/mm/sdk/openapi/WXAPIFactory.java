// Stands in for the WeChat SDK's WXAPIFactory: there is no WeChat here. Share requests are taken and nothing is shared;
// a payment is answered as WeChat answers one, by starting the app's wxapi.WXPayEntryActivity, and always unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TYPE = "stub_wxapi_type";
    private static final String ERR_CODE = "stub_wxapi_errcode";
    /** The errCode of every payment here: not paid. */
    private static final int NOT_PAID = -1;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    context.startActivity(new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                            .putExtra(ERR_CODE, NOT_PAID)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra(TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, NOT_PAID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
