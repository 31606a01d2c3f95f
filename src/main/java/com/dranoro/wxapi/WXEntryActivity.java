/*
 * Receives WeChat's replies. Each launch hands its intent to the WeChat API, built with the app id
 * stored under "wxAppId", which then calls onReq or onResp on this activity.
 */
package com.dranoro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvobex.utils.SDKUtils;

/**
 * WeChat answers the app here (<package>.wxapi.WXEntryActivity). A login's auth code is handed to the
 * floating menu as the local broadcast "com.ssc.wechat.code".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, SDKUtils.getSP(this, "wxAppId", ""), false).handleIntent(getIntent(), this);
		// The activity closes inside onCreate, so it never shows a screen of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful auth response is forwarded. Cancelled or denied logins, and every
		// other response type, send nothing.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// LocalBroadcastManager delivers only to receivers registered in this process, so the
			// code never leaves the app.
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					new Intent("com.ssc.wechat.code").putExtra("code", ((SendAuth.Resp) resp).code));
		}
	}
}
