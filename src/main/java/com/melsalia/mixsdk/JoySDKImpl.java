/*
 * Central singleton behind the IJoySDK calls: it loads channel parameters and meta-data, relays
 * application and activity lifecycle events to registered listeners and callbacks, and tracks
 * login, auth and underage-timer state. Parameters come from PluginFactory, either in
 * onAppAttachBaseContext when an Application proxy attaches, or otherwise in prepareInit from the
 * activity. prepareInit must run before anything that needs the activity; it either calls init at
 * once or waits for the phone-state permission answer, which PermissionResultCallback turns into
 * init. Auth tasks hand their tokens to sendAuthResult, which posts them to mHandler;
 * MessageHandler then calls dispatchMessage and onAuthResult on that handler's thread, which
 * stores the token and notifies sdkListeners.
 */
package com.melsalia.mixsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.melsalia.mixsdk.constants.Config;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.defaultchannel.SignUtil;
import com.melsalia.mixsdk.listener.IActivityCallback;
import com.melsalia.mixsdk.listener.IApplicationListener;
import com.melsalia.mixsdk.listener.IJoySDK;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.log.SdkLogger;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.plugin.JoyAddiction;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyShare;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.utils.DeviceUtil;
import com.melsalia.mixsdk.utils.JoyTools;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.melsalia.mixsdk.utils.PermissionUtil;
import com.melsalia.mixsdk.utils.PreferenceStore;
import com.melsalia.mixsdk.verify.JoyToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JoySDKImpl implements IJoySDK {

    private final static String TAG = "JoySDKImp";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static JoySDKImpl instance;
    private Application application;
    /**
     * Meta-data bundle from PluginFactory. It is read in onAppAttachBaseContext for the
     * JOY_Game_Application entry and is also returned by getMetaData.
     */
    private Bundle metaData;
    /**
     * Backs every getIntParam and getStringParam lookup. While it is null, int lookups give 0 and
     * string lookups give an empty string.
     */
    private JoySDKParams sdkParams;
    /**
     * Set once onAppAttachBaseContext has loaded the parameters, so that prepareInit does not load
     * them a second time from the activity.
     */
    private boolean attached;
    /**
     * Lets reportInitInfo run on the first init only; the plugin inits below it still run on every
     * call.
     */
    private boolean initialized = false;
    /**
     * Main-looper handler that runOnMainThread posts actions to.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with the default Handler constructor, so it is bound to the looper of the thread
     * that first calls getInstance; auth results posted here reach onAuthResult on that thread.
     */
    protected Handler mHandler = new MessageHandler(this);
    /**
     * Game listeners, added by setSDKListener without duplicates or null. They are notified of
     * auth, logout, result and account-switch events in the order they were registered.
     */
    List<IJoySDKListener> sdkListeners = new ArrayList<IJoySDKListener>();
    /**
     * Receivers of the forwarded activity events; setActivityCallback keeps out duplicates and
     * null.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    /**
     * Proxies for the game's Application class, built from meta-data; cleared and refilled on each
     * attach.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    /**
     * Set only from a successful auth token and null until the first one.
     */
    private String sdkUserId;
    /**
     * Activity passed to prepareInit. getContext returns it, and the device getters hand it to
     * DeviceUtil.
     */
    Activity activity;
    /**
     * Last successful auth token; pushOnlineTime reads its adult flag.
     */
    private JoyToken authToken;


    public static JoySDKImpl getInstance() {
        if (instance == null) {
            instance = new JoySDKImpl();
        }
        return instance;
    }

    private IApplicationListener createApplicationListener(Application application, String applistener) {
        // A leading "." is resolved against com.melsalia.mixsdk, so ".GameApp" loads
        // "com.melsalia.mixsdk.GameApp". The class must implement IApplicationListener and have a
        // no-arg constructor. A failed lookup or instantiation returns null.
        if ((applistener == null) || JoyTools.isNullOrEmpty(applistener)) {
            return null;
        }
        String packname = "com.melsalia.mixsdk";
        if (applistener.startsWith(".")) {
            applistener = packname + applistener;
        }
        try {
            Class clazz = Class.forName(applistener);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the parameters are not loaded or the key is absent, so getAppID and the
     * channel getters give 0 instead of failing.
     */
    private int getIntParam(String key) {
        if ((sdkParams != null) && sdkParams.contains(key)) {
            return sdkParams.getInt(key);
        }
        return 0;
    }

    /**
     * Works like getIntParam, but the fallback is an empty string; isAuth relies on this to treat
     * a missing JOY_AUTH_URL as auth turned off.
     */
    private String getStringParam(String key) {
        if ((sdkParams != null) && sdkParams.contains(key)) {
            return sdkParams.getString(key);
        }
        return "";
    }

    private void reportInitInfo() {
        HashMap<String, String> params = new HashMap<String, String>();

        String appID = String.valueOf(JoySDK.getInstance().getAppID());
        String appKey = String.valueOf(JoySDK.getInstance().getAppKey());
        String channel = String.valueOf(JoySDK.getInstance().getCurrChannel());
        String subChannel = String.valueOf(JoySDK.getInstance().getCurrChannelSub());

        // The signing key is the four values joined in this order with no separator. For example,
        // appID 12, channel 3, sub-channel 0 and app key "k" give "1230k".
        String key = appID + channel + subChannel + appKey;
        String sign = SignUtil.encode(key);

        params.put("appID", appID);
        params.put("channelID", channel);
        params.put("subChannelID", subChannel);
        params.put("signature", sign);

        // getContext is the activity stored by prepareInit, and init is only reached after
        // prepareInit has set it.
        String commonData = DeviceUtil.getDeviceInfoJson(JoySDK.getInstance().getContext());
        params.put("commonData", commonData);

        // The finished map is handed to a TeenagerStatusTask, which is started here.
        new TeenagerStatusTask(this, params).start();
    }

    /**
     * 开启未成年计时
     */
    private void startAddictionTimer() {
        // Stops any earlier timing before a new timing starts with an AddictionTimeListener bound
        // to this instance.
        stopAddictionTimer();

        JoyAddiction.getInstance().startTime(new AddictionTimeListener(this));
    }

    /**
     * 停止未成年计时
     */
    private void stopAddictionTimer() {
        JoyAddiction.getInstance().endTime();
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // IJoySDK interface 

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // Runs on the Application attach path. It installs MultiDex, loads parameters and
        // meta-data from the base context, and sets attached so that prepareInit skips its own
        // load.
        this.attached = true;
        MultiDex.install(application);
        // Cleared first so that a repeated attach does not keep proxies from an earlier call.
        applicationListeners.clear();

        PluginFactory.getInstance().loadPluginInfo(base);
        sdkParams = PluginFactory.getInstance().getSDKParams(base);
        metaData = PluginFactory.getInstance().getMetaData(base);

        // JOY_Game_Application names the game's own Application class. An instance of it receives
        // the proxied application lifecycle calls here and in the two methods below.
        if (metaData.containsKey("JOY_Game_Application")) {
            String applistener = metaData.getString("JOY_Game_Application");
            IApplicationListener listener = createApplicationListener(application, applistener);
            if (listener != null) {
                Log.e(TAG, "add a game application listener:" + applistener);
                applicationListeners.add(listener);
            } else {
                Log.e(TAG, "add a game application listener faile");
            }
        }
        // The proxies receive the base context, not the Application itself.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAppCreate(Application application) {
        // Stores the Application for getApplication before the game's proxies run their onCreate.
        this.application = application;
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * True once init has run at least once.
     */
    final boolean isInitialized() {
        return initialized;
    }

    /**
     * Reached from prepareInit, or from PermissionResultCallback after a permission request. The
     * user, pay, share and addiction plugins are initialised on every call; only the report is
     * limited to the first call.
     */
    final void init(Activity activity) {

        if (!initialized) {
            initialized = true;

            // 统计 游戏初始化
            reportInitInfo();
        }

        JoyUser.getInstance().init();
        JoyPay.getInstance().init();
        JoyShare.getInstance().init();
        JoyAddiction.getInstance().init();
    }

    /**
     * The status moves to AuthComplete whether or not auth succeeded. On failure, the user id and
     * token from any earlier success are kept unchanged.
     */
    private void onAuthResult(JoyToken authToken) {
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.AuthComplete);

        if (authToken.isSuccess()) {
            SdkLogger.getInstance().log(5, authToken.toString());
            this.sdkUserId = authToken.getSdkUserId();
            this.authToken = authToken;

            // The timer starts only when underage login checking is on and the token is not adult.
            // An adult token leaves any running timer untouched.
            if (Constants.underAgeLogin) {
                // 验证未成年
                if (!authToken.getIsAdult()) {
                    // 未成年
                    startAddictionTimer();
                }
            }
        } else {
            SdkLogger.getInstance().log(4, authToken.getErrorMsg());
        }

        // Listeners receive the token for success and failure alike.
        for (IJoySDKListener lis : sdkListeners)
        {
            lis.onAuthResult(authToken);
        }
    }

    /**
     * Entry point for the auth tasks: the token is wrapped in a Message with the given what.
     * dispatchMessage handles only CODE_MSG_AUTH_RESULT, so any other msgid is dropped there.
     */
    public void sendAuthResult(JoyToken authToken, int msgid) {
        Message msg = Message.obtain();
        msg.what = msgid;
        msg.obj = authToken;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Called by MessageHandler on mHandler's thread; any what without a case is ignored.
     */
    protected void dispatchMessage(Object obj, int what) {
        switch (what) {
            case Constants.CODE_MSG_AUTH_RESULT:
                onAuthResult((JoyToken) obj);
                break;
        }
    }

    @Override
    public void exitSDK() {
        // Exits through JoyUtils, using the activity stored by prepareInit.
        JoyUtils.exitSDK(activity);
    }

    @Override
    public int getAppID() {
        return getIntParam("JOY_APPID");
    }

    @Override
    public String getAppKey() {
        return getStringParam("JOY_APPKEY");
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getAuthURL() {
        return getStringParam("JOY_AUTH_URL");
    }

    @Override
    public String getCommonInfo() {
        // Returns the same device JSON that reportInitInfo sends as commonData.
        return DeviceUtil.getDeviceInfoJson(JoySDKImpl.getInstance().getContext());
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public int getCurrChannel() {
        return getIntParam("JOY_Channel");
    }

    @Override
    public int getCurrChannelSub() {
        // The sub-channel keys use the Joy_ casing, unlike JOY_Channel.
        return getIntParam("Joy_ChannelSub");
    }

    @Override
    public String getCurrentChannelName() {
        return getStringParam("JOY_ChannelName");
    }

    @Override
    public String getCurrentChannelSubName() {
        return getStringParam("Joy_ChannelSubName");
    }

    @Override
    public String getDeviceID() {
        return DeviceUtil.getUdid(JoySDKImpl.getInstance().getContext());
    }

    @Override
    public String getImei() {
        return DeviceUtil.getImei(JoySDKImpl.getInstance().getContext());
    }

    @Override
    public String getJoySDKVersionCode() {
        return String.valueOf(Config.version_code);
    }

    @Override
    public String getMacAddress() {
        return DeviceUtil.getMacAddress(JoySDKImpl.getInstance().getContext());
    }

    @Override
    public Bundle getMetaData() {
        return metaData;
    }

    @Override
    public String getNetworkType() {
        return DeviceUtil.getNetworkType(JoySDKImpl.getInstance().getContext());
    }

    @Override
    public String getReportURL() {
        // The report URL is read from the JOY_INIT_URL key.
        return getStringParam("JOY_INIT_URL");
    }

    @Override
    public String getSDKExtension() {
        return JoyUser.getInstance().getSdkExt();
    }

    @Override
    public JoySDKParams getSDKParams() {
        return sdkParams;
    }

    @Override
    public String getSDKUserID() {
        return sdkUserId;
    }

    @Override
    public String getSDKVersionCode() {
        // Reads the JOY_SDK_VERSION_NAME parameter; Config.version_code is served by
        // getJoySDKVersionCode instead.
        return getStringParam("JOY_SDK_VERSION_NAME");
    }

    @Override
    public JoyToken getUToken() { return this.authToken; }

    @Override
    public boolean isAuth() {
        // Auth is on only when JOY_AUTH_URL is present and non-empty; otherwise onLoginResult
        // starts no AdultAuthTask.
        return !TextUtils.isEmpty(getAuthURL());
    }

    @Override
    public Boolean isDebug() {
        // A null JOY_DEBUG value counts as debug on, while a null JOY_TEST_CHANNEL below counts as
        // off.
        Boolean debug = JoySDKImpl.getInstance().getSDKParams().getBoolean("JOY_DEBUG");
        return debug == null ? true : debug;
    }

    @Override
    public Boolean isTestChannel() {
        Boolean isTest = JoySDKImpl.getInstance().getSDKParams().getBoolean("JOY_TEST_CHANNEL");
        return isTest == null ? false : isTest;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity event is forwarded to every registered callback in registration order; the
        // other activity handlers below follow the same pattern.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * JoyTools bookkeeping runs before the callbacks see onCreate; onStop follows the same order.
     */
    @Override
    public void onCreate() {
        //调用生命周期
        JoyTools.onCreateCalled(JoySDK.getInstance().getApplication());

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks)
                callback.onDestroy();
    }

    @Override
    public void onLoginResult(String data) {
        // Channel adapters call this with login JSON, as YinXiangSDK does with its token map. The
        // status becomes LoginComplete before auth; without an auth URL no AdultAuthTask starts,
        // so onAuthResult never runs for this login.
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.LoginComplete);

        SdkLogger.getInstance().log(3, data);

        // 验证
        if (isAuth())
            new AdultAuthTask(this, data).start();
    }

    @Override
    public void onLogout() {
        // The status goes back to Initialized and the underage timer stops before listeners hear
        // of the logout. The stored token and user id are kept.
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);

        this.stopAddictionTimer();

        for (IJoySDKListener lis : sdkListeners) {
            lis.onLogout();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            // A copy: the init that a permission answer starts may register further callbacks.
            for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    @Override
    public void onResult(int type, String ret) {
        // Only some result types change the status or log; every type, handled or not, is then
        // passed to all listeners. For example, YinXiangSDK sends 1 or 2 for init success or
        // failure, 4 or 5 for login, 8 for logout, and 10 or 11 for pay outcomes. Type 4 matches
        // no case here.
        switch (type) {
            case 2:
                JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Uninitialized);
                break;
            case 1:
                JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
                break;
            case 5:
                JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
                SdkLogger.getInstance().log(2, ret);
                break;
            case 11:
                SdkLogger.getInstance().print(2, ret);
                break;
            case 10:
                SdkLogger.getInstance().print(3, ret);
                break;
            case 8:
                JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Initialized);
                break;
        }

        for (IJoySDKListener lis : sdkListeners) {
            lis.onResult(type, ret);
        }
    }

    @Override
    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        //调用生命周期
        JoyTools.onStopCalled(JoySDK.getInstance().getApplication());

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onSwitchAccount(String data) {
        // Listeners are told first. The fallback auth runs only for non-empty data.
        for (IJoySDKListener lis : sdkListeners)
            lis.onSwitchAccount(data);

        // data must be non-null, since isEmpty is called on it directly.
        if (!data.isEmpty()) {
            new AdultAuthFallbackTask(this, data).start();
        }
    }

    /**
     * Must be called with the game's activity. It loads parameters only if no Application attach
     * has done so, stores the activity, and then decides whether init waits for a permission
     * answer.
     */
    @Override
    public void prepareInit(Activity activity) {
        if (!this.attached) {
            PluginFactory.getInstance().loadPluginInfo(activity);
            sdkParams = PluginFactory.getInstance().getSDKParams(activity);
            metaData = PluginFactory.getInstance().getMetaData(activity);
        }

        this.activity = activity;

        // Registered before the request, so that the answer delivered through
        // onRequestPermissionsResult leads to init.
        JoySDK.getInstance().setActivityCallback(new PermissionResultCallback(this));
        // The permission is requested only when no stored UUID exists and READ_PHONE_STATE is not
        // yet held; otherwise init runs at once. PermissionResultCallback matches the request code
        // REQUEST_CODE_PERMISSION_1.
        if ((TextUtils.isEmpty(PreferenceStore.getInstance(activity).getUuid()))
                && (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE))) {
            PermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE,
                    PermissionUtil.REQUEST_CODE_PERMISSION_1);
        } else {
            init(activity);
        }
    }

    /**
     * Adults get true without JoyAddiction being involved. Only a stored non-adult token, with
     * underage checking on, defers to JoyAddiction's answer.
     */
    @Override
    public boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds) {
        Log.w(TAG, "pushOnlineTime: time=" + elapsedMinutes + ", now=" + serverTimeSeconds);

        boolean isAdult = true;
        if (Constants.underAgeLogin && getUToken() != null) {
            // With underage checking on, the token of a successful auth decides; before one, the
            // user counts as adult, as no addiction timer has started.
            isAdult = getUToken().getIsAdult();
        }

        if (!isAdult) {
            return JoyAddiction.getInstance().pushOnlineTime(elapsedMinutes, serverTimeSeconds);
        }
        return true;
    }

    @Override
    public void runOnMainThread(Runnable action) {
        // post always queues the action, even when the caller is already on the main thread, so
        // the action runs later rather than inline.
        if (uiHandler != null) {
            uiHandler.post(action);
        } else if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void setActivityCallback(IActivityCallback callback) {
        // Callbacks equal to one already held, and null, are ignored; the rest keep insertion
        // order. setSDKListener below applies the same rule to listeners.
        if ((!this.activityCallbacks.contains(callback)) && (callback != null)) {
            this.activityCallbacks.add(callback);
        }
    }

    @Override
    public void setSDKListener(IJoySDKListener listener) {
        if ((!sdkListeners.contains(listener)) && (listener != null)) {
            this.sdkListeners.add(listener);
        }
    }

}
