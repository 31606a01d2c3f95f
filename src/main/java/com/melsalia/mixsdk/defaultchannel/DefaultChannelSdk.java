/*
 * Runs the default channel's login, pay, logout, exit, extra-data and account-switch flows through
 * one shared instance from getInstance(). Login opens LoginActivity and stores the listener. Pay
 * opens PayActivity only while loggedIn is true and stores the callback. The other flows each show
 * a confirm dialog whose button listeners carry out the outcome. pay, login and init read and
 * write flags and listeners on the shared instance, not on the receiver, so state set through any
 * reference is seen through all.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.mixsdk.model.UserExtraData;

public class DefaultChannelSdk {
    private static DefaultChannelSdk instance;
    public LoginListener loginListener;
    public StringResultCallback payListener;
    /**
     * Starts true, so login proceeds even if init was never called.
     */
    public boolean sdkInitialized = true;
    /**
     * Gates pay(); a confirmed logout resets it to false.
     */
    public boolean loggedIn = false;

    public DefaultChannelSdk() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static DefaultChannelSdk getInstance() {
        if (instance == null) {
            instance = new DefaultChannelSdk();
        }

        return instance;
    }

    public void exit(Context context) {
        StringBuffer message = new StringBuffer();
        message.append("成功调用退出SDK接口,");
        message.append("点击确定按钮");
        message.append("如果第三方渠道有自己的退出界面将会拉起第三方渠道的推出界面,");
        message.append("如果没有则会调起系统退出界面");
        DialogUtil.showConfirmDialog(context, "退出", message.toString(), new ExitClickListener(this), new NoOpClickListener(this));
    }

    public void logout(Context context, PayCallback callback) {
        StringBuffer message = new StringBuffer();
        message.append("成功调用注销登出接口,");
        message.append("点击确定按钮后游戏将会在onLogout()回调接口收到回调,");
        message.append("游戏可在此接口做注销游戏回到游戏登录界面等操作");
        // Both buttons answer through the same callback: confirm clears loggedIn and calls
        // onSuccess, cancel calls onError and leaves loggedIn as it was.
        DialogUtil.showConfirmDialog(context, "登出", message.toString(), new LogoutConfirmListener(this, callback), new LogoutCancelListener(this, callback));
    }

    public void pay(Context context, PayParams2 payParams, StringResultCallback callback) {
        // Without a context the request fails through onError; with a null callback as well, the
        // failure is dropped silently.
        if (context == null) {
            if (callback != null) {
                callback.onError("context is null in TestSDK pay().");
            }

        } else {
            if (getInstance().loggedIn) {
                // Replaces any earlier pay callback, so only the latest request keeps a listener.
                getInstance().payListener = callback;
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("pay_params", payParams);
                context.startActivity(intent);
            } else {
                DialogUtil.showToast(context, "未登录");
            }

        }
    }

    public void login(Context context, LoginListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onError("context is null in TestSDK login().");
            }

        } else {
            if (getInstance().sdkInitialized) {
                getInstance().loginListener = listener;
                Intent intent = new Intent(context, LoginActivity.class);
                // From an Activity the login screen is started for a result with request code 101;
                // any other context starts it plainly, with no result coming back.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 101);
                } else {
                    context.startActivity(intent);
                }
            } else {
                DialogUtil.showToast(context, "SDK未初始化");
            }

        }
    }

    public void submitExtraData(Context context, UserExtraData extraData) {
        // Shows the extra data's toString() text; the confirm listener only shows a success toast
        // and sends nothing.
        DialogUtil.showConfirmDialog(context, "提交扩展参数", extraData.toString(), new ExtraDataConfirmListener(this, context), new ExtParamsCancelListener(this, context));
    }

    /**
     * Sets the flag and reports success at once; a null callback throws NullPointerException after
     * the flag is set.
     */
    public void init(ResultCallback callback) {
        getInstance().sdkInitialized = true;
        callback.onSuccess();
    }

    public void switchAccount(Context context, LoginListener listener) {
        StringBuffer message = new StringBuffer();
        message.append("现在调用的是切换帐号接口,");
        message.append("点击确定按钮后,会重新拉起自测渠道的登录界面,\n");
        message.append("同时会在onSwitchAccount接口回调到游戏,\n");
        message.append("请在此接口接收到回调回到游戏登录界面.");
        message.append("同时也会在onAuthResult回调接口收到新的帐号已经登录成功的验证回调,");
        message.append("由于默认渠道只有单个帐号,\n");
        message.append("所以目前切换帐号只是保证流程走通,等对接进渠道后便正常了");
        // The caller's listener goes to RetryLoginListener together with the context, so the
        // confirm path can reach it later.
        DialogUtil.showConfirmDialog(context, "切换", message.toString(), new RetryLoginListener(this, context, listener), new SwitchCancelListener(this, context));
    }
}
