/*
 * Every public call is a thin wrapper that names a path and its name/value pairs for post, which
 * does the encoding, the request and the parsing. realName and bindPhone also send the current
 * user's token, so they expect someone to be logged in. loginAnswer is the listener shared by
 * token and one-key logins, so both end in LoginController.loginSuccess or in the account dialog.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.center.widget.SSToast;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.SDKLogger;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls to the SSP server at the dev info's DOMAIN. Each runs on its own thread and
 * answers on the UI thread: code 0 gives the answer's data, any other code its msg.
 */
public class UserAction {

	private static final String TAG = UserAction.class.getSimpleName();

	public static void token(Activity activity, String token, HttpListener listener) {
		post(activity, "/user/token", listener, "token", token);
	}

	public static void login(Activity activity, String account, String password, HttpListener listener) {
		post(activity, "/user/login", listener, "account", account, "password", password);
	}

	public static void oneKeyLogin(Activity activity, String operatorToken, HttpListener listener) {
		post(activity, "/user/oneKeyLogin", listener, "operatorToken", operatorToken);
	}

	public static void realName(Activity activity, String name, String idNo, HttpListener listener) {
		post(activity, "/user/realName", listener, "token", currToken(), "name", name, "idNo", idNo);
	}

	public static void bindPhone(Activity activity, String phone, HttpListener listener) {
		post(activity, "/user/bindPhone", listener, "token", currToken(), "phone", phone);
	}

	/**
	 * A login answer: success goes to LoginController.loginSuccess; a refusal shows its msg and
	 * the account dialog.
	 */
	public static HttpListener loginAnswer(final Activity activity) {
		return new HttpListener() {
			@Override
			public void onResponse(JSONObject data) throws JSONException {
				LoginController.getInstance().loginSuccess(activity, data);
			}

			@Override
			public void onFailed(int error, String msg) {
				SSToast.showToast(activity, msg, false, true);
				new MainLoginDialog(activity, false, false).show();
			}
		};
	}

	/**
	 * Evaluated on the caller's thread as an argument, before the request thread starts.
	 */
	private static String currToken() {
		return LoginController.getInstance().getCurrUser().getToken();
	}

	/**
	 * params alternate name and value: "account", "a b", "password", "p&q" gives the body
	 * account=a+b&password=p%26q, and a null value is sent as an empty one.
	 */
	private static void post(final Activity activity, final String path, final HttpListener listener,
			final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These defaults stand when the connection fails or the answer is empty, so the
				// listener then gets code -1 and this message.
				int code = -1;
				String msg = "网络连接失败";
				JSONObject data = null;
				try {
					StringBuilder body = new StringBuilder();
					for (int i = 0; i < params.length; i += 2) {
						body.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
					}
					// Without a scheme in DOMAIN the URL fails to parse, httpConnect answers "",
					// and the call ends with code -1.
					String url = PluginFactory.getInstance().getDevInfo().get("DOMAIN") + path;
					String result = SDKUtils.httpConnect(url, "POST", "application/x-www-form-urlencoded", body.toString());
					SDKLogger.d(TAG, path + ": " + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						// A JSON answer without code also counts as a failure, with -1.
						code = json.optInt("code", -1);
						msg = json.optString("msg");
						data = json.optJSONObject("data");
					}
				} catch (Exception e) {
					SDKLogger.d(TAG, path + " exception: " + e.getLocalizedMessage());
				}
				final int fCode = code;
				final String fMsg = msg;
				final JSONObject fData = data;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fCode != 0) {
							listener.onFailed(fCode, fMsg);
							return;
						}
						try {
							// Code 0 without data still reaches onResponse, with an empty object.
							listener.onResponse(fData == null ? new JSONObject() : fData);
						} catch (JSONException e) {
							// A JSONException from onResponse, such as a missing field, turns into
							// onFailed with -1.
							listener.onFailed(-1, e.getLocalizedMessage());
						}
					}
				});
			}
		}).start();
	}
}
