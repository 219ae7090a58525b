package com.torsalia.mart.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.torsalia.BaseApplication;
import com.torsalia.utils.Const;
import com.torsalia.utils.XLog;

/**
 * WeChat starts this screen after a payment. The result goes on to CheckoutActivity as the
 * ACTION_PAY_DONE broadcast, which asks the server for the payment status.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		XLog.e("weixin pay - " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Const.ACTION_PAY_DONE));
		}
		finish();
	}
}
