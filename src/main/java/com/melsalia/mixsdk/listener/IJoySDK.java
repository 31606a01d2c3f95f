/*
 * Declares the central SDK contract that game code talks to. It offers accessors for the
 * application, current activity, device identifiers, channel numbers, server URLs, app key and id,
 * token, version strings and loaded parameters. It also offers hooks for application and activity
 * lifecycle events and for login, logout, account-switch and generic results. Application-level
 * hooks take the Application explicitly, while the others carry only the arguments of the matching
 * Android callback.
 */
package com.melsalia.mixsdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.verify.JoyToken;

public interface IJoySDK {

    Application getApplication();

    /**
     * Returns an Activity, not a plain Context, despite the method name.
     */
    Activity getContext();

    void runOnMainThread(Runnable r);

    void onAppCreate(Application ctx);

    void setSDKListener(IJoySDKListener sdklistener);

    void setActivityCallback(IActivityCallback callback);

    Bundle getMetaData();

    String getDeviceID();

    String getMacAddress();

    String getImei();

    String getNetworkType();

    int getCurrChannel();

    int getCurrChannelSub();

    String getAuthURL();

    String getReportURL();

    String getAppKey();

    int getAppID();

    JoyToken getUToken();

    String getJoySDKVersionCode();

    String getSDKVersionCode();

    String getCommonInfo();

    String getSDKExtension();

    String getSDKUserID();

    JoySDKParams getSDKParams();

    /**
     * Returns a boxed Boolean, unlike isAuth, so a null result is possible by type and unboxing it
     * directly in a condition would throw NullPointerException.
     */
    Boolean isDebug();

    Boolean isTestChannel();

    boolean isAuth();

    String getCurrentChannelName();

    String getCurrentChannelSubName();

    void prepareInit(Activity activity);

    void exitSDK();

    /**
     * Takes the same elapsedMinutes and serverTimeSeconds as IAddiction.pushOnlineTime.
     */
    boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds);

    void onAppConfigurationChanged(Application ctx, Configuration newConfig);

    void onAppAttachBaseContext(Application ctx, Context base);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * Result hooks carry their payload as a String; onResult adds an int code alongside it.
     */
    void onResult(int code, String data);

    void onSwitchAccount(String data);

    void onLoginResult(String data);

    void onLogout();

    /**
     * The parameters match Activity.onRequestPermissionsResult and Activity.onActivityResult, so
     * an activity can forward its own callbacks unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onCreate();

}
