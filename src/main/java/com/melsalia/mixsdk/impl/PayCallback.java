/*
 * Forwards the channel's payment outcome to the SDK, passing the channel's message with result
 * code 10 on success or 11 on error.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.StringResultCallback;

class PayCallback implements StringResultCallback {
    final DefaultPay pay;

    PayCallback(DefaultPay pay) {
        this.pay = pay;
    }

    @Override
    public void onError(String msg) {
        JoySDK.getInstance().onResult(11, msg);
    }

    @Override
    public void onSuccess(String msg) {
        JoySDK.getInstance().onResult(10, msg);
    }
}
