/*
 * Plugin contract for the channel's account actions: login, switch, account centre, logout, role
 * data and exit.
 */
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.UserExtraData;

/**
 * 用户插件接口
 */
public interface IUser extends IPlugin {

	public void login();

	public void switchLogin();

	public boolean showAccountCenter();

	public void logout();

	public void submitExtraData(UserExtraData extraData);

	public void exit();

	/**
	 * 渠道登录返回的扩展数据
	 */
	public String getsdkExtension();

	/**
	 * 悬浮球显示状态
	 */
	public void setFloatStatus(int status);
}
