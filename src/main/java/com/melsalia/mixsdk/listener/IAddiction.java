package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.BehaviorParams;

/**
 * 防沉迷插件接口
 */
public interface IAddiction extends IPlugin {

	/**
	 * 防沉迷插件类型标志
	 */
	public static final int PLUGIN_TYPE = 8;

	/**
	 * 开启计时
	 * @param listener 计时回调
	 */
	public void startTime(IAddictionListener listener);
	
	/**
	 * 结束计时
	 */
	public void endTime();
	
	/**
	 * sdk客户端上报在线时长
	 * @param elapsedMinutes ：在线时长(分钟)
	 * @param serverTimeSeconds ：服务器时间(秒)
	 * @return
	 */
	public boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds);

	/**
	 * sdk客户端上报用户行为
	 * @param params 内容结构如下：
	 * <ul>
	 * <li>behaviorType:{@link Integer } //上报行为类型</li>
	 * <li>sessionid:{@link String } //回调的session id</li>
	 * </ul>
	 */
	public void reportBehavior(BehaviorParams params);
}
