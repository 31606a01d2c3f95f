/*
 * Forwards the five account calls to YinXiangSDK and keeps JoyUserAdapter's defaults for the rest.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.utils.Arrays;

/**
 * User plugin for the SSP channel: every call goes to YinXiangSDK.
 */
public class YinXiangUser extends JoyUserAdapter implements IUser {

    /**
     * Lists the five calls this class forwards, and isSupportMethod answers from it.
     */
    private String[] methods = {"login", "switchLogin", "logout", "submitExtraData", "exit"};

    public YinXiangUser(Activity activity) {
        // YinXiangSDK is set up with JoySDK's parameters when PluginFactory builds the plugin, so
        // those parameters must be loadable by then.
        YinXiangSDK.getInstance().initSDK(JoySDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Support is whatever Arrays.contain finds for the name in methods, so showAccountCenter,
        // which is not listed, stays with the adapter's default.
        return Arrays.contain(methods, methodName);
    }

    @Override
    public void login() {
        YinXiangSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        YinXiangSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        YinXiangSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        YinXiangSDK.getInstance().exit();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        YinXiangSDK.getInstance().submitExtraData(data);
    }
}
