/*
 * Fronts the user plugin. init() records CallInitialized in JoyStatus, loads the plugin or falls
 * back to DefaultUser, and wraps it in a UserInvocationHandler proxy. login() is gated twice. An
 * uninitialized SDK reports code 3. A login already in progress is ignored silently. Otherwise it
 * moves the status to CallLogin and calls the proxy. Before init() the other methods do nothing,
 * getSdkExt returns an empty string and isSupport returns false.
 */
package com.melsalia.mixsdk.plugin;

import android.util.Log;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.PluginFactory;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.impl.DefaultUser;
import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.log.SdkLogger;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.proxy.UserInvocationHandler;

import java.lang.reflect.Proxy;

public class JoyUser {
    private static final String TAG = "JoyUser";
    private static JoyUser mUser = null;
    private IUser mPlugin;
    private IUser impInstance;

    private JoyUser() {
    }

    public static JoyUser getInstance() {
        if (mUser == null) {
            mUser = new JoyUser();
        }

        return mUser;
    }

    public void exit() {
        if (impInstance == null) {
            return;
        }
        impInstance.exit();
    }

    public String getSdkExt() {
        if (impInstance == null) {
            return "";
        }
        return impInstance.getsdkExtension();
    }

    public void init() {
        // The status is set before the plugin lookup, so it is already recorded when the plugin
        // and proxy are created.
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.CallInitialized);
        mPlugin = (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
        if (mPlugin == null) {
            mPlugin = new DefaultUser();
        }
        UserInvocationHandler userHandler = new UserInvocationHandler(mPlugin);
        impInstance = (IUser) Proxy.newProxyInstance(mPlugin.getClass().getClassLoader(),
                mPlugin.getClass().getInterfaces(), userHandler);
    }

    public boolean isSupport(String methodName) {
        if (impInstance == null) {
            return false;
        }
        return impInstance.isSupportMethod(methodName);
    }

    public void login() {
        if (impInstance == null) {
            return;
        }

        Log.w(TAG, JoyStatus.getInstance().mLoginStatus.toString());
        if (!JoyStatus.getInstance().hasInitialized()) {
            String msg = "渠道初始化未完成";
            Log.w(TAG, "uninit");
            JoySDK.getInstance().onResult(3, msg);
            SdkLogger.getInstance().log(1, "渠道初始化未完成");
            return;
        }

        // Unlike the uninitialized case, a repeated login sends no result callback, so the caller
        // hears nothing back.
        if (JoyStatus.getInstance().isLoggingIn()) {
            Log.w(TAG, "is logging in");
            SdkLogger.getInstance().log(1, "正在登录，不响应");
            return;
        }
        SdkLogger.getInstance().log(1, "开始登陆");
        // CallLogin is set before the proxy call. UserInvocationHandler may put the status back to
        // Initialized when it shows the notice screen instead, so the retried login passes the
        // isLoggingIn check.
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.CallLogin);
        impInstance.login();

    }

    public void logout() {
        if (impInstance == null) {
            return;
        }
        impInstance.logout();
    }

    public void setFloatStatus(int status) {
        if (impInstance == null) {
            return;
        }
        impInstance.setFloatStatus(status);
    }

    public void showAccountCenter() {
        if (impInstance == null) {
            return;
        }
        impInstance.showAccountCenter();
    }

    public void submitExtraData(UserExtraData data) {
        if (impInstance == null) {
            return;
        }

        // Any Exception the plugin throws through the proxy is logged with its stack trace and
        // dropped, so the caller carries on.
        try {
            impInstance.submitExtraData(data);
        } catch (Exception e) {
            String msg = "以下错误不影响游戏稳定";
            Log.w(TAG, msg);
            msg = "提交游戏扩展参数出错";
            Log.w(TAG, msg);
            e.printStackTrace();
            msg = "以上此错误不影响游戏稳定";
            Log.w(TAG, msg);
        }
    }

    public void switchLogin() {
        if (impInstance == null) {
            return;
        }
        impInstance.switchLogin();

    }

}
