/*
 * Callbacks the SDK raises toward the game for results, logout, account switch and login
 * verification.
 */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.verify.JoyToken;

/**
 * 游戏接收SDK回调的接口
 */
public interface IJoySDKListener {

	/**
	 * 结果回调，code见JoySDKImpl.onResult
	 */
	public void onResult(int code, String msg);

	public void onLogout();

	public void onSwitchAccount(String data);

	/**
	 * 登录认证结果，失败时token.isSuccess()为false
	 */
	public void onAuthResult(JoyToken token);
}
