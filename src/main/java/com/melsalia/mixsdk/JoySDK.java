/*
 * Single entry object for the game, JoyApplication and the plugins. JoyApplication feeds it
 * onAppAttachBaseContext, onAppCreate and onAppConfigurationChanged. JoySdkHelper sets the
 * listener, calls prepareInit and onCreate, then forwards activity lifecycle, results and account
 * calls, and queries channel, token and configuration. Every IJoySDK method here is a one-line
 * forward to sdk, so behaviour lives behind the proxy. isInitialized and showFloatButton are extra
 * and reach JoySDKImpl and JoyUser directly.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsalia.mixsdk.listener.IActivityCallback;
import com.melsalia.mixsdk.listener.IJoySDK;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.proxy.SdkInvocationHandler;
import com.melsalia.mixsdk.verify.JoyToken;

import java.lang.reflect.Proxy;

/**
 * The SDK's front for the game and the plugins. Every IJoySDK call goes through a proxy built with
 * SdkInvocationHandler over JoySDKImpl.getInstance().
 */
public class JoySDK implements IJoySDK {
    private static JoySDK instance;
    private final IJoySDK sdk;

    /**
     * Proxy.newProxyInstance builds an IJoySDK whose every method call is routed to
     * SdkInvocationHandler.invoke, with JoySDKImpl's instance as the handler's target. The proxy
     * is created once per JoySDK and then reused.
     */
    private JoySDK() {
        sdk = (IJoySDK) Proxy.newProxyInstance(IJoySDK.class.getClassLoader(), new Class[]{IJoySDK.class},
                new SdkInvocationHandler(JoySDKImpl.getInstance()));
    }

    /**
     * Creates the single JoySDK on first use. JoyApplication.attachBaseContext is the earliest
     * caller shown, so the proxy exists before any activity starts.
     */
    public static JoySDK getInstance() {
        if (instance == null) {
            instance = new JoySDK();
        }
        return instance;
    }

    /**
     * True once init has run and sent the init report.
     */
    public boolean isInitialized() {
        // This query goes to JoySDKImpl directly and skips the proxy's handler.
        return JoySDKImpl.getInstance().isInitialized();
    }

    /**
     * Asks the user plugin to show its floating button.
     */
    public void showFloatButton() {
        // The call goes straight to JoyUser, not through the proxy.
        JoyUser.getInstance().setFloatStatus(1);
    }

    @Override
    public Application getApplication() {
        return sdk.getApplication();
    }

    @Override
    public Activity getContext() {
        return sdk.getContext();
    }

    @Override
    public void runOnMainThread(Runnable r) {
        sdk.runOnMainThread(r);
    }

    @Override
    public void onAppCreate(Application ctx) {
        // Called from JoyApplication.onCreate, after onAppAttachBaseContext has already run from
        // attachBaseContext.
        sdk.onAppCreate(ctx);
    }

    @Override
    public void setSDKListener(IJoySDKListener sdklistener) {
        sdk.setSDKListener(sdklistener);
    }

    @Override
    public void setActivityCallback(IActivityCallback callback) {
        sdk.setActivityCallback(callback);
    }

    @Override
    public Bundle getMetaData() {
        return sdk.getMetaData();
    }

    @Override
    public String getDeviceID() {
        return sdk.getDeviceID();
    }

    @Override
    public String getMacAddress() {
        return sdk.getMacAddress();
    }

    @Override
    public String getImei() {
        return sdk.getImei();
    }

    @Override
    public String getNetworkType() {
        return sdk.getNetworkType();
    }

    @Override
    public int getCurrChannel() {
        return sdk.getCurrChannel();
    }

    @Override
    public int getCurrChannelSub() {
        return sdk.getCurrChannelSub();
    }

    @Override
    public String getAuthURL() {
        return sdk.getAuthURL();
    }

    @Override
    public String getReportURL() {
        return sdk.getReportURL();
    }

    @Override
    public String getAppKey() {
        return sdk.getAppKey();
    }

    @Override
    public int getAppID() {
        return sdk.getAppID();
    }

    @Override
    public JoyToken getUToken() {
        // JoySdkHelper reads the token string, user name and user id from this result and treats
        // null as having no token.
        return sdk.getUToken();
    }

    @Override
    public String getJoySDKVersionCode() {
        return sdk.getJoySDKVersionCode();
    }

    @Override
    public String getSDKVersionCode() {
        return sdk.getSDKVersionCode();
    }

    @Override
    public String getCommonInfo() {
        return sdk.getCommonInfo();
    }

    @Override
    public String getSDKExtension() {
        return sdk.getSDKExtension();
    }

    @Override
    public String getSDKUserID() {
        return sdk.getSDKUserID();
    }

    @Override
    public JoySDKParams getSDKParams() {
        return sdk.getSDKParams();
    }

    @Override
    public Boolean isDebug() {
        return sdk.isDebug();
    }

    @Override
    public Boolean isTestChannel() {
        return sdk.isTestChannel();
    }

    @Override
    public boolean isAuth() {
        return sdk.isAuth();
    }

    @Override
    public String getCurrentChannelName() {
        return sdk.getCurrentChannelName();
    }

    @Override
    public String getCurrentChannelSubName() {
        return sdk.getCurrentChannelSubName();
    }

    @Override
    public void prepareInit(Activity activity) {
        // JoySdkHelper.InitSdk calls this with the game activity after setSDKListener and before
        // onCreate.
        sdk.prepareInit(activity);
    }

    @Override
    public void exitSDK() {
        sdk.exitSDK();
    }

    @Override
    public boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds) {
        // Both values travel as decimal strings. JoySdkHelper.PushOnlineTime sends the minutes,
        // for example "30", and the current time in whole seconds.
        return sdk.pushOnlineTime(elapsedMinutes, serverTimeSeconds);
    }

    @Override
    public void onAppConfigurationChanged(Application ctx, Configuration newConfig) {
        sdk.onAppConfigurationChanged(ctx, newConfig);
    }

    @Override
    public void onAppAttachBaseContext(Application ctx, Context base) {
        sdk.onAppAttachBaseContext(ctx, base);
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        sdk.onResume();
    }

    @Override
    public void onPause() {
        sdk.onPause();
    }

    @Override
    public void onBackPressed() {
        sdk.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        sdk.onStop();
    }

    @Override
    public void onDestroy() {
        sdk.onDestroy();
    }

    @Override
    public void onRestart() {
        sdk.onRestart();
    }

    @Override
    public void onResult(int code, String data) {
        sdk.onResult(code, data);
    }

    @Override
    public void onSwitchAccount(String data) {
        sdk.onSwitchAccount(data);
    }

    @Override
    public void onLoginResult(String data) {
        sdk.onLoginResult(data);
    }

    @Override
    public void onLogout() {
        sdk.onLogout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        sdk.onStart();
    }

    @Override
    public void onCreate() {
        sdk.onCreate();
    }
}
