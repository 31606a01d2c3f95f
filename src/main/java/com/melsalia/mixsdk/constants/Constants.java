/*
 * Holds shared keys, result codes and user-facing texts for the SDK. It also holds two mutable
 * flags that the status report sets.
 */
package com.melsalia.mixsdk.constants;

public class Constants {
    public static final String ANDROID = "2";
    public static final String APP_GAME_NAME = "JOY_Game_Application";
    /**
     * Result code that the auth tasks pass to sendAuthResult.
     */
    public static final int CODE_MSG_AUTH_RESULT = 999;
    public static final String COMMON_URL_OFFICIAL = "http://serverapi.example/sdk/index";
    public static final String COMMON_URL_QA = "http://serverapi-qa.example/sdk/index";
    public static final String DEFAULT_PKG_NAME = "com.melsalia.mixsdk";
    public static final int HTTP_RESULT_OK = 1;
    /**
     * The NAME_ constants are the keys under which SDK parameters are looked up.
     */
    public static final String NAME_APPID = "JOY_APPID";
    public static final String NAME_APPKEY = "JOY_APPKEY";
    public static final String NAME_AUTH_URL = "JOY_AUTH_URL";
    public static final String NAME_CHANNEL = "JOY_Channel";
    public static final String NAME_CHANNEL_NAME = "JOY_ChannelName";
    public static final String NAME_CHANNEL_SDK_VERSION = "JOY_SDK_VERSION_NAME";
    public static final String NAME_CHANNEL_SUB = "Joy_ChannelSub";
    public static final String NAME_CHANNEL_SUB_NAME = "Joy_ChannelSubName";
    public static final String NAME_INIT_REPORT_URL = "JOY_INIT_URL";
    public static final String NAME_VERSION_CODE = "JOY_SDK_VERSION_CODE";
    public static final String PLATFORM_TAG = "aofei";
    /**
     * Plugin kinds are told apart by these integer type codes.
     */
    public static final int PLUGIN_TYPE_ADDICTION = 8;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_SPEECH = 7;
    public static final int PLUGIN_TYPE_USER = 1;
    /**
     * These three texts are shown to players under 18. They cover the holiday online-time limit,
     * the night-time play ban and the ordinary-day online-time limit.
     */
    public static final String TEENAGER_HOLIDAY_TIPS = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）节假日累计在线时长达到3.0小时将无法继续游戏，您在线时间已超，请合理安排时间。";
    public static final String TEENAGER_NO_ENTRY_TIPS = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）在22:00-8:00之间无法进行游戏，请合理安排时间。";
    public static final String TEENAGER_WEEKDAY_TIPS = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）累计在线时长达到1.5小时将无法继续游戏，您在线时间已超，请合理安排时间。";
    /**
     * Both flags stay false until a TeenagerStatusTask gets a successful server reply, and then
     * they hold its last values.
     */
    public static boolean underAgeLogin = false;
    public static boolean isHoliday = false;

}
