/*
 * Wraps one-key login and WeChat's authorisation and sharing behind static calls. One-key login
 * asks OneKeyAuth for an operator token and trades it with UserAction.oneKeyLogin, and a failure
 * at either step ends at MainLoginDialog. The WeChat calls share one static IWXAPI that initWeChat
 * creates, so initWeChat must run first. Until then, or after an empty appId, checkWeChat finds no
 * client and every WeChat call only shows the not-installed toast.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.center.widget.SSToast;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKLogger;

import onekey.OneKeyAuth;

import org.json.JSONObject;

/**
 * Operator one-key login, and WeChat authorisation and sharing for the sidebar. The WeChat answer
 * comes back through the app's wxapi.WXEntryActivity.
 */
public class ThirdLoginController {

	private static final String TAG = ThirdLoginController.class.getSimpleName();
	/**
	 * Null until initWeChat runs with a non-empty appId; a later call replaces it.
	 */
	private static IWXAPI wxApi;

	/**
	 * True when one-key login can be used on this device.
	 */
	public static boolean initForAliAuth(Activity activity) {
		return OneKeyAuth.checkEnvAvailable(activity);
	}

	/**
	 * Logs in with the operator's token; any failure falls back to the account dialog.
	 */
	public static void loginByOneKey(final Activity activity) {
		OneKeyAuth.getLoginToken(activity, new OneKeyAuth.TokenListener() {
			@Override
			public void onTokenSuccess(String operatorToken) {
				// A refused token ends in the same dialog as a failed one, after a toast of the
				// server's msg.
				UserAction.oneKeyLogin(activity, operatorToken, UserAction.loginAnswer(activity));
			}

			@Override
			public void onTokenFailed(String msg) {
				SDKLogger.d(TAG, "loginByOneKey: " + msg);
				// No toast here: the token failure is only logged before the dialog opens.
				new MainLoginDialog(activity, false, false).show();
			}
		});
	}

	public static void initWeChat(Context context, String appId) {
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		// The application context keeps the static field from holding on to the calling activity.
		wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
		wxApi.registerApp(appId);
	}

	private static boolean checkWeChat(Activity activity) {
		// False too before initWeChat or after an empty appId, so the user sees the same toast
		// then.
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			SSToast.showToast(activity, ResourceHelper.getStringById(activity, "ssc_wx_not_installed"), false, true);
			return false;
		}
		return true;
	}

	/**
	 * Asks WeChat for an authorisation code.
	 */
	public static void loginByWeChat(Activity activity) {
		if (!checkWeChat(activity)) {
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ssc_wechat";
		wxApi.sendReq(req);
	}

	/**
	 * Shares a web page: url, title, description, and scene 1 for moments (else a chat).
	 */
	public static void shareByWeChat(Activity activity, JSONObject data) {
		if (!checkWeChat(activity)) {
			return;
		}
		// Missing keys read as empty strings through optString.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(data.optString("url")));
		msg.title = data.optString("title");
		msg.description = data.optString("description");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each share its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// optInt gives 0 when scene is missing, so only an explicit 1 posts to moments.
		req.scene = data.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
}
