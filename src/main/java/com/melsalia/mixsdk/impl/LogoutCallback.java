/*
 * Receives the channel's logout outcome through the channel package's PayCallback interface, which
 * the import picks over this package's PayCallback class. Success reports code 8 then fires
 * onLogout; error reports code 9.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.PayCallback;

class LogoutCallback implements PayCallback {
    final DefaultUser user;

    LogoutCallback(DefaultUser user) {
        this.user = user;
    }

    @Override
    public void onError(String msg) {
        JoySDK.getInstance().onResult(9, msg);
    }

    @Override
    public void onSuccess() {
        JoySDK.getInstance().onResult(8, "logout success");
        JoySDK.getInstance().onLogout();
    }
}
