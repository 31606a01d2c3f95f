/*
 * Receives the game activity's lifecycle and result events, so a plugin can react to the same
 * calls without subclassing the activity; each method mirrors the Activity callback of the same
 * name.
 */
package com.melsalia.mixsdk.listener;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调，由JoySDKImpl按注册顺序分发
 */
public interface IActivityCallback {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onCreate();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onNewIntent(Intent newIntent);

	public void onStop();

	public void onDestroy();

	public void onRestart();

	public void onBackPressed();

	public void onConfigurationChanged(Configuration newConfig);

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
