/*
 * Static configuration for the default channel: fixed production and QA endpoints, channel type
 * codes, and getters for app id, key, secret, game name and channel ids. The getters read the
 * SDK's shared parameter object on every call rather than caching.
 */
package com.melsalia.mixsdk.defaultchannel;

import com.melsalia.mixsdk.JoySDK;

public class SdkConfig {
    public static String sdkVersion = "1.0.0";
    public static final String LOGIN_URL = "https://sdk.example/android/login/afuser";
    public static final String PAY_ORDER_URL = "https://pay.example/android/order/index";
    public static final String PAY_QUERY_URL = "https://pay.example/android/query/index";
    //测试环境
    public static final String LOGIN_URL_QA = "https://sdk-qa.example/android/login/afuser";
    public static final String PAY_ORDER_URL_QA = "https://pay-qa.example/android/order/index";
    public static final String PAY_QUERY_URL_QA = "https://pay-qa.example/android/query/index";


    /**
     * Public and non-final, so any code can change these codes at runtime.
     */
    public static String CHANNEL_TYPE = "1";
    public static String CHANNEL_SUB_TYPE = "3";

    /**
     * Each getter looks up a fixed key, and keys differ in case, as in JOY_Channel and
     * Joy_ChannelSub, so they must match the parameter names exactly.
     */
    public static String getAppId() {
        return JoySDK.getInstance().getSDKParams().getString("JOY_APPID");
    }

    public static String getAppKey() {
        return JoySDK.getInstance().getSDKParams().getString("JOY_APPKEY");
    }

    public static String getGameName() {
        return JoySDK.getInstance().getSDKParams().getString("gameName");
    }

    public static String getAppSecret() {
        return JoySDK.getInstance().getSDKParams().getString("JOY_APPSECRET");
    }

    public static String getChannelId() {
        return JoySDK.getInstance().getSDKParams().getString("JOY_Channel");
    }

    public static String getChannelSubId() {
        return JoySDK.getInstance().getSDKParams().getString("Joy_ChannelSub");
    }

}
