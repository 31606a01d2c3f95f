/*
 * Lets the game's own Application code receive the attach, create and configuration events that
 * the SDK's Application passes on.
 */
package com.melsalia.mixsdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏自己的Application逻辑，通过meta-data JOY_Game_Application 指定类名
 */
public interface IApplicationListener {

	public void onProxyAttachBaseContext(Context base);

	public void onProxyCreate();

	public void onProxyConfigurationChanged(Configuration config);
}
