/*
 * Installed by UserInvocationHandler.showLoginWidget. When the notice screen started with
 * SHOW_NOTICE_CODE returns, it calls login again through JoyUser. Any other request code is
 * ignored.
 */
package com.melsalia.mixsdk.proxy;

import android.content.Intent;

import com.melsalia.mixsdk.ActivityCallbackAdapter;
import com.melsalia.mixsdk.model.JoyNotice;
import com.melsalia.mixsdk.plugin.JoyUser;

class LoginActivityCallback extends ActivityCallbackAdapter {

    final UserInvocationHandler handler;

    LoginActivityCallback(UserInvocationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JoyNotice.SHOW_NOTICE_CODE) {
            JoyUser.getInstance().login();
        }
    }
}
