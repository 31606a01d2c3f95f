/*
 * Callback passed to IAddiction.startTime; pushTime takes no arguments and returns nothing.
 */
package com.melsalia.mixsdk.listener;

/**
 * 防沉迷回调接口
 */
public interface IAddictionListener {

	public void pushTime();
}
