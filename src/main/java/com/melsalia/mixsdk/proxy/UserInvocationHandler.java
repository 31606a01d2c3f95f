package com.melsalia.mixsdk.proxy;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.access.AccessReporter;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.JoyNotice;
import com.melsalia.mixsdk.utils.Arrays;
import com.melsalia.mixsdk.widget.NoticeActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class UserInvocationHandler implements InvocationHandler {
    private boolean loginStarted = false;
    private String[] handledMethods = {"login", "logout", "exit", "switchLogin", "showAccountCenter", "submitExtraData", "getsdkExtension", "isSupportMethod"};
    private IUser plugin;

    public UserInvocationHandler(IUser plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {

        String methodName = method.getName().trim();

        // While NOTICE_SWITCH is on, the first login shows the notice screen instead of reaching
        // the plugin and returns null. Flipping loginStarted lets the retried login from
        // LoginActivityCallback pass through. With the switch off, the flag never changes. No
        // login has started, so JoyUser's CallLogin state goes back for the retry to be accepted.
        if (methodName.equalsIgnoreCase("login") && (!loginStarted) && JoyNotice.NOTICE_SWITCH) {
            JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
            showLoginWidget();
            loginStarted = !loginStarted;
            return null;
        }

        if (Arrays.contain(handledMethods, methodName)) {
            HashMap<String, String> params = new HashMap<>();

            // isSupportMethod is still reported; it only gets no action entry.
            if (!methodName.equalsIgnoreCase("isSupportMethod")) {
                params.put("action", methodName);
            }

            AccessReporter.getInstance().submitAccess(method, args);
        }


        return method.invoke(plugin, args);
    }

    /**
     * Registers the callback before starting the activity, so the result can trigger the retry.
     */
    private void showLoginWidget() {
        JoySDK.getInstance().setActivityCallback(new LoginActivityCallback(this));
        Activity context = JoySDK.getInstance().getContext();
        Intent intent = new Intent();
        intent.setClass(context, NoticeActivity.class);
        // Request code SHOW_NOTICE_CODE must match the code LoginActivityCallback checks before
        // retrying login.
        context.startActivityForResult(intent, JoyNotice.SHOW_NOTICE_CODE);
    }
}
