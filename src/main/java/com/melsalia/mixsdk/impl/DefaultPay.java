/*
 * Default payment: pay copies the caller's order fields and the current session's user id, name
 * and token into the channel's own parameter object, then hands it to the channel SDK with a
 * callback that turns the outcome into result codes.
 */
package com.melsalia.mixsdk.impl;

import android.app.Activity;
import android.util.Log;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.DefaultChannelSdk;
import com.melsalia.mixsdk.defaultchannel.PayParams2;
import com.melsalia.mixsdk.defaultchannel.UserSession;
import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.model.PayParams;

/**
 * 默认支付处理
 */
public class DefaultPay implements IPay {
    private static String TAG = "SimpleDefaultPay";

    public DefaultPay() {

    }

    public DefaultPay(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        Log.d(TAG, "SimpleDefaultPay pay...");

        com.melsalia.mixsdk.defaultchannel.PayParams2 payParams2 = new com.melsalia.mixsdk.defaultchannel.PayParams2();

        // Identity comes from the shared session, not from payParams, so it is whatever the
        // session holds at call time.
        payParams2.setUserId(UserSession.getInstance().getUserId());
        payParams2.setUserName(UserSession.getInstance().getUsername());
        payParams2.setToken(UserSession.getInstance().getToken());

        payParams2.setExtension(payParams.getExtension());
        payParams2.setPrice(payParams.getPrice());
        // The coin count is passed as its decimal string, e.g. 60 becomes "60".
        payParams2.setCoin(String.valueOf(payParams.getCoinNum()));
        payParams2.setProductId(payParams.getProductId());
        payParams2.setProductName(payParams.getProductName());
        payParams2.setProductDesc(payParams.getProductDesc());
        payParams2.setRoleId(payParams.getRoleId());
        payParams2.setRoleLevel(payParams.getRoleLevel());
        payParams2.setRoleName(payParams.getRoleName());
        payParams2.setServerId(payParams.getServerId());
        payParams2.setServerName(payParams.getServerName());
        // The caller's order ID goes into the channel's CP order id field.
        payParams2.setCpOrderId(payParams.getOrderID());

        // Returns at once; success or failure arrives later through PayCallback as result code 10
        // or 11.
        DefaultChannelSdk.getInstance().pay(JoySDK.getInstance().getContext(), payParams2, new PayCallback(this));
    }
}
