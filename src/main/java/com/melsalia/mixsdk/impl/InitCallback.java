/*
 * Reports the channel's initialisation outcome to the SDK: result code 1 on success, or 2 on
 * error, where the channel's error message is dropped.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.ResultCallback;

class InitCallback implements ResultCallback {
    final DefaultUser user;

    InitCallback(DefaultUser user) {
        this.user = user;
    }

    @Override
    public void onError(String msg) {
        JoySDK.getInstance().onResult(2, "init fail");
    }

    @Override
    public void onSuccess() {
        JoySDK.getInstance().onResult(1, "init success");
    }
}
