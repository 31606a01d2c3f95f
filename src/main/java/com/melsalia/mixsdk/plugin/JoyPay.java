/*
 * Fronts the payment plugin with the same pattern as the other plugin wrappers: PluginFactory
 * lookup, a DefaultPay fallback, and a proxy through PayInvocationHandler. pay() runs its checks
 * in a fixed order: proxy present, SDK initialized, network available, params non-null. A missing
 * proxy returns silently. Each later failure reports code 11 with a message through
 * JoySDK.onResult, logs it, and stops before the plugin.
 */
package com.melsalia.mixsdk.plugin;

import android.util.Log;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.PluginFactory;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.impl.DefaultPay;
import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.log.SdkLogger;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.proxy.PayInvocationHandler;
import com.melsalia.mixsdk.utils.JoyTools;

import java.lang.reflect.Proxy;

public class JoyPay {
    private static final String TAG = "JoyPay";
    private static JoyPay mPay = null;
    private IPay mPlugin;
    /**
     * The proxy is null until init(), so pay() before init() does nothing and sends no result
     * callback.
     */
    private IPay impInstance;

    private JoyPay() {
    }

    public static JoyPay getInstance() {
        if (mPay == null) {
            mPay = new JoyPay();
        }
        return mPay;

    }

    public void init() {
        mPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
        if (mPlugin == null) {
            mPlugin = new DefaultPay();
        }
        PayInvocationHandler payHandler = new PayInvocationHandler(mPlugin);
        impInstance = (IPay) Proxy.newProxyInstance(mPlugin.getClass().getClassLoader(),
                mPlugin.getClass().getInterfaces(), payHandler);
    }

    public boolean isSupport(String methodName) {
        if (impInstance == null) {
            return false;
        }
        return impInstance.isSupportMethod(methodName);

    }

    public void pay(PayParams params) {
        if (impInstance == null) {
            return;
        }
        // This runs before the params check, so a null params with the SDK uninitialized reports
        // only the initialization message.
        if (!JoyStatus.getInstance().hasInitialized()) {
            String msg = "渠道初始化未完成";
            Log.w(TAG, "uninit");
            JoySDK.getInstance().onResult(11, msg);
            SdkLogger.getInstance().print(1, "渠道初始化未完成");
            return;
        }
        if (!JoyTools.isNetworkAvailable(JoySDK.getInstance().getContext())) {
            String msg = "网络不可用，请检查网络设置";
            Log.w(TAG, "网络不可用");
            JoySDK.getInstance().onResult(11, msg);
            SdkLogger.getInstance().print(1, "网络不可用，请检查网络设置");
            return;
        }

        // Params are checked last. With no network, a null params still gets the network message.
        if (params == null) {
            String msg = "支付参数为空";
            JoySDK.getInstance().onResult(11, msg);
            Log.w(TAG, msg);
            SdkLogger.getInstance().print(1, "支付参数为空");
            return;
        }
        SdkLogger.getInstance().print(1, params.toString());
        // Going through the proxy lets PayInvocationHandler submit an access report for "pay"
        // before the plugin runs.
        impInstance.pay(params);
    }

}
