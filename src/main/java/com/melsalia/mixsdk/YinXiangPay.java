/*
 * Pay plugin that hands every order to YinXiangSDK and reports every method as supported.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.model.PayParams;

/**
 * Pay plugin for the SSP channel: orders go to YinXiangSDK.
 */
public class YinXiangPay implements IPay {

    /**
     * The (Activity) signature is what PluginFactory.initPlugin looks up when it builds a plugin.
     */
    public YinXiangPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        YinXiangSDK.getInstance().pay(payParams);
    }
}
