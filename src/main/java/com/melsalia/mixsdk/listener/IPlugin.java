package com.melsalia.mixsdk.listener;

/**
 * 插件公共接口
 */
public interface IPlugin {

	/**
	 * 是否支持指定的方法
	 * @param methodName 方法名
	 */
	public boolean isSupportMethod(String methodName);
}
