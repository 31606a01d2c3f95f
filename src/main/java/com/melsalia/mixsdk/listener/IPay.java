/*
 * Plugin contract for starting a payment from the game's order.
 */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.PayParams;

/**
 * 支付插件接口
 */
public interface IPay extends IPlugin {

	public void pay(PayParams data);
}
