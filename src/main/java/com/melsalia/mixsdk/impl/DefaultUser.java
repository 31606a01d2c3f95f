/*
 * Account layer over the channel SDK: each operation forwards to the channel singleton with the
 * app context and a small callback object that turns the outcome into SDK result codes and login,
 * switch or logout events. Constructing an instance starts channel initialisation.
 * Supported-method queries read a fixed list, except switchLogin, whose answer flips on each
 * query.
 */
package com.melsalia.mixsdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.JoyUserAdapter;
import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.utils.Arrays;
import com.melsalia.mixsdk.defaultchannel.DefaultChannelSdk;

/**
 * 帐号系统
 */
public class DefaultUser extends JoyUserAdapter implements IUser {
    /**
     * Matches the sdkVersion string the login callbacks put into their JSON.
     */
    private final String sdkVersion = "20190212";
    /**
     * Names reported as supported; the switchLogin entry is never consulted because that name is
     * handled first.
     */
    private String[] methods = {"login","switchLogin","showAccountCenter","logout","submitExtraData","exit"};          //支持实现的方法
    private boolean loginSwitched = false;      //是否登录切换

    public DefaultUser() {
        init();
    }

    public DefaultUser(Activity activity) {
        init();
    }

    /**
     * Called by both constructors, so every new instance starts another channel init whose outcome
     * InitCallback reports.
     */
    public void init() {
        DefaultChannelSdk.getInstance().init(new InitCallback(this));
    }

    private void showToast(String msg) {
        Toast.makeText(JoySDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 悬浮球显示状态（未实现）
     * @param status 显示状态
     */
    @Override
    public void setFloatStatus(int status) {

    }

    /**
     * 判断支持的相关方法  实现判断支持接口，可以按实际方法支持的情况改变返回值
     * 每次查询switchLogin时切换返回结果
     */
    @Override
    public boolean isSupportMethod(String method) {

        if("switchLogin".equals(method)){
            // Flips before returning: the first query gives true, the second false, the third true
            // again.
            loginSwitched = !loginSwitched;
            return loginSwitched;
        }

        return Arrays.contain(methods, method);
    }

    /** 退出接口  */
    @Override
    public void exit() {
        DefaultChannelSdk.getInstance().exit(JoySDK.getInstance().getContext());
    }

    /**
     * 注销当前登录
     * 该方法的执行，要有效的退出SDK内部登录的逻辑
     */
    @Override
    public void logout() {

        // The toast shows before the channel logout runs, whatever its result.
        showToast("调用[登出接口]接口成功(母包)");
        DefaultChannelSdk.getInstance().logout(JoySDK.getInstance().getContext(), new LogoutCallback(this));
    }

    /**
     * 登录接口
     */
    @Override
    public void login() {
        DefaultChannelSdk.getInstance().login(JoySDK.getInstance().getContext(), new LoginCallback(this));
    }

    /**
     * 切换账户
     */
    @Override
    public void switchLogin() {
        DefaultChannelSdk.getInstance().switchAccount(JoySDK.getInstance().getContext(), new SwitchLoginCallback(this));
    }

    /**
     * 账号中心接口（该方法在母包实现了一个showToast,可按实际SDK情况修改方法）
     */
    @Override
    public boolean showAccountCenter() {
        // Only toasts and returns true; no channel call is made.
        showToast("调用[个人中心]接口成功(母包)");
        return true;
    }

    /**
     * 提交额外的数据
     */
    @Override
    public void submitExtraData(UserExtraData data) {

        DefaultChannelSdk.getInstance().submitExtraData(JoySDK.getInstance().getContext(), data);
        // Result 14 is sent right after submitting, without waiting for any channel outcome.
        JoySDK.getInstance().onResult(14,
                "Upload Extend Data success.data:"+data);
    }

}
