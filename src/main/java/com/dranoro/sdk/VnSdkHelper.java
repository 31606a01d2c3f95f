/*
 * Adapts the IBaseSdkHelper contract to the GameSdk singleton. It forwards activity-result,
 * permission, focus and destroy callbacks to GameSdk and runs login, logout, account switch and
 * payment through it. Game events, given to SubmitExtraData as a JSON string plus a type code,
 * become TrackingUtil calls. Login caches the access token and numeric user id in fields:
 * GetSDKToken returns the token, and level, tutorial and VIP tracking send the user id. Outcomes
 * reach the game as plain message strings through the activity's UnitySendMessage, so SetActivity
 * must run before any method that dereferences _context.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dranoro.plugins.MTJMainActivity;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VnSdkHelper implements IBaseSdkHelper {

    private static final String TAG = "VnSdkHelper";
    /**
     * Assigned only by SetActivity, whose cast throws ClassCastException if the Context is not an
     * MTJMainActivity.
     */
    private MTJMainActivity _context = null;
    private String _accountID = "";
    /**
     * _token stays empty and _sdkuserId stays 0 until login succeeds, so tracking calls made
     * before that send user id 0.
     */
    private String _token = "";
    private int _sdkuserId = 0;

    /**
     * Event codes matched by SubmitExtraData's switch; codes without a case, such as 11 and 16,
     * fall through the switch and do nothing.
     */
    public static final int TYPE_SELECT_SERVER = 1;//选择区服
    public static final int TYPE_CREATE_ROLE = 2;//创建角色
    public static final int TYPE_ENTER_GAME = 3;//进入游戏
    public static final int TYPE_LEVEL_UP = 4;//升级
    public static final int TYPE_EXIT_GAME = 5;//退出游戏
    public static final int TYPE_DOWNLOAD_RESOURCE_START = 6;//下载资源开始
    public static final int TYPE_DOWNLOAD_RESOURCE_END = 7;//下载资源结束
    public static final int TYPE_VIP_LEVEL_UP = 8;//VIP等级提升
    public static final int TYPE_EXTRACT_START = 9;//解压包开始
    public static final int TYPE_EXTRACT_FINISH = 10;//解压包完成
    public static final int TYPE_DOWN_FIRSTBYTE = 11;//下载首包
    public static final int TYPE_DOWN_PERCENT = 12;//下载进度
    public static final int TYPE_START_GAME = 13;//启动游戏
    public static final int TYPE_TUTORIALCOMPLETE = 14;//新手引导完成
    public static final int TYPE_DOWNLOADERROR = 15; //下载失败
    public static final int TYPE_TUTORIALSTART = 16;//新手引导开始
    public static final int TYPE_SHOW_SCREEN_CHOOSE_CHARACTOR = 17;//到游戏中选择角色页面
    public static final int TYPE_CLICK_RANDOM_CHARACTER = 18;//点击随机角色按钮
    public static final int TYPE_CLICK_CREATE_CHARACTOR = 19;//点击创建角色按钮
    public static final int TYPE_CLICK_ENTER_GAME = 20;//点击进入游戏按钮

    @Override
    public void InitSdk() {
        Log.d(TAG, "初始化");
        // The locale is switched to "vi" before initSdk, so it is already in place when GameSdk
        // starts.
        DeviceUtils.setLocale(_context, "vi");

        GameSdk.getInstance().initSdk(_context, "YOUR_APP_KEY");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void SetActivity(Context activity) {
        this._context = (MTJMainActivity) activity;
    }

    @Override
    public void exit() {
    }

    @Override
    public int isSupportExit() {
        return 1;
    }

    @Override
    public int GetSubChannelID() {
        // A fixed sub-channel id, not one read from the SDK.
        return 5000000;
    }

    @Override
    public String GetSubChannelSubName() {
        return "";
    }

    @Override
    public int GetChannelId() {
        return 0;
    }

    /**
     * roleID and serverID default to "" when jsonData is null, empty or lacks those keys. For
     * empty input jsonObject stays null, so cases that read it directly (enter game, level up,
     * VIP, download percent) throw NullPointerException. Invalid JSON throws JSONException before
     * any tracking runs.
     */
    @Override
    public void SubmitExtraData(String jsonData, int type) throws JSONException {
        Log.i(TAG, "SubmitExtraData = " + jsonData);

        String roleID = "";
        String serverID = "";
        JSONObject jsonObject = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            jsonObject = new JSONObject(jsonData);
            Log.i(TAG, " has roleid = " + jsonObject.has("roleID"));
            if (jsonObject.has("roleID")) {
                roleID = jsonObject.getString("roleID");
            }

            if (jsonObject.has("serverID")) {
                serverID = jsonObject.getString("serverID");
            }
        }

        switch (type){
            case TYPE_SELECT_SERVER: {

            } break;
            case TYPE_CREATE_ROLE: {

            }break;
            case TYPE_ENTER_GAME: {
                // Reads both keys straight from jsonObject rather than the defaulted locals, so a
                // missing roleID or serverID throws JSONException here. The success callback takes
                // no action.
                GameSdk.getInstance().saveCharactor(_context, jsonObject.getString("roleID"), jsonObject.getString("serverID"), new ISaveCharactorListener() {
                    @Override
                    public void onSuccess() {

                    }


                });
            }break;
            case TYPE_LEVEL_UP: {
                // roleLevel is required and is passed on as a string.
                String level = jsonObject.getString("roleLevel");

                TrackingUtil.getInstance().trackLevelAchieved(_context, _sdkuserId, roleID, serverID, level);
            }break;
            case TYPE_DOWN_PERCENT: {
                // Rounds the progress down to a multiple of ten: 37.5 gives remainder = 7.5 and
                // roundedPercent = 30.
                float percent = Float.parseFloat(jsonObject.get("p").toString());
                // Java's float % keeps the dividend's sign: -5 gives remainder -5 and a rounded
                // value of 0. The result is only logged.
                float remainder = percent % 10;
                int roundedPercent = (int)(percent - remainder);
                Log.i(TAG, "downloadResourceByPercent = " + roundedPercent);
            }break;
            case TYPE_START_GAME: {

            }break;
            case TYPE_TUTORIALCOMPLETE: {
                // _sdkuserId is 0 if no login has completed yet.
                TrackingUtil.getInstance().trackTutorialCompletion(_sdkuserId, roleID, serverID);
            }break;
            case TYPE_EXIT_GAME: {

            }break;
            case TYPE_DOWNLOADERROR: {
                Log.i(TAG, "TYPE_DOWNLOADERROR = ");
            }break;
            case TYPE_DOWNLOAD_RESOURCE_START: {
                TrackingUtil.getInstance().trackDownloadResourceStarted();
            }break;
            case TYPE_DOWNLOAD_RESOURCE_END: {
                TrackingUtil.getInstance().trackDownloadResourceFinished();
                // The end of a resource download also reports CDN extraction as finished.
                TrackingUtil.getInstance().trackExtractCDNFinished(_context);
            }break;
            case TYPE_SHOW_SCREEN_CHOOSE_CHARACTOR: {

            }break;
            case TYPE_VIP_LEVEL_UP: {
                Map<String, Object> datas = new HashMap<String, Object>();
                datas.put("roleID", roleID);
                datas.put("serverID", serverID);
                // getInt accepts a JSON number or a numeric string and throws JSONException
                // otherwise; level 5 is sent on as "5".
                int vipLevel = jsonObject.getInt("vip");
                datas.put("levelVip", vipLevel);
                vipLevel = jsonObject.getInt("vip");
                TrackingUtil.getInstance().trackVipAchieved(_sdkuserId,roleID,serverID,"" + vipLevel);
            }break;
            case TYPE_CLICK_RANDOM_CHARACTER: {

            }break;
            case TYPE_CLICK_CREATE_CHARACTOR: {

            }break;
            case TYPE_CLICK_ENTER_GAME: {
                // serverID must be a decimal integer string: "12" gives 12, but the "" default
                // from a missing key throws NumberFormatException.
                TrackingUtil.getInstance().trackClickBtnEnterGame(Integer.parseInt(serverID));
            }break;
            case TYPE_EXTRACT_START: {
                TrackingUtil.getInstance().trackStartExtractData(_context);
            }break;
            case TYPE_EXTRACT_FINISH: {
                TrackingUtil.getInstance().trackFinishExtractData();
            }break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSdk.getInstance().onRequestPermissionsResult(_context, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        setupDeepLink(intent);
    }

    private void setupDeepLink(Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        GameSdk.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        GameSdk.getInstance().onDestroy();
        Log.d(TAG, "onDestroy Vao day");

        // From API 26 (O) on, the process is ended with System.exit(0) once GameSdk has been
        // destroyed. On older versions the process keeps running. System.gc is only a request to
        // the VM.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            System.gc();
            System.exit(0);
        }
    }

    @Override
    public String GetSDKToken() {
        return _token;
    }

    @Override
    public String GetUserName() {
        return "";
    }

    @Override
    public int GetUserId() {
        return 0;
    }

    @Override
    public String GetSDKVersionCode() {
        return "";
    }

    @Override
    public void switchLogin() {
        // switchLogin and logout do the same thing: log out on the UI thread, then send
        // "onSwitchAccount". The game cannot tell which one was called.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdk.getInstance().logOut(_context);
                _context.UnitySendMessage("onSwitchAccount");
            }
        });

    }

    @Override
    public int IsSupportSwitchLogin() {
        return 1;
    }

    @Override
    public void logout() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdk.getInstance().logOut(_context);
                _context.UnitySendMessage("onSwitchAccount");
            }
        });
    }

    @Override
    public int isSupportFunc(String funcName) {
        return 0;
    }

    @Override
    public String GetSdkUserId() {
        return "";
    }

    @Override
    public void login() {
        // An existing session is reused without any UI; otherwise loginNative shows the SDK login.
        // Both paths fill the same fields before sending "loginSuccess", so the token is ready
        // when the game reacts.
        if (GameConfigs.getInstance().isLogin()) {
            Log.i(TAG, "IsLoggedIn" + GameConfigs.getInstance().isLogin());
            _token = AuthenConfigs.getInstance().getAccessToken();
            _accountID = GameConfigs.getInstance().getUser().getAccount().getAccountId();
            _sdkuserId = GameConfigs.getInstance().getUser().getId();
            _context.UnitySendMessage("loginSuccess");
        } else {
            // Only onLoginSuccess notifies the game; registration alone sends no message.
            GameSdk.getInstance().loginNative(_context, new ILoginListener() {
                @Override
                public void onLoginSuccess() {
                    _token = AuthenConfigs.getInstance().getAccessToken();
                    _accountID = GameConfigs.getInstance().getUser().getAccount().getAccountId();
                    _sdkuserId = GameConfigs.getInstance().getUser().getId();
                    _context.UnitySendMessage("loginSuccess");
                    Log.i(TAG, "IsLoggedIn" + GameConfigs.getInstance().isLogin());
                }

                @Override
                public void onRegisterSuccess(String s) {

                }
            });
        }
    }

    @Override
    public void Pay(String jsonData) throws JSONException {

        Log.i(TAG, jsonData);
        // Parsing makes malformed input throw JSONException before GameSdk.payment is reached.
        JSONObject data = new JSONObject(jsonData);

        // Only a successful payment sends a message ("paySuccess"); no other outcome is reported
        // here.
        GameSdk.getInstance().payment(_context, null, new IPaymentListener() {
            @Override
            public void onPaymentSuccess(VerifyPurchaseObj verifyPurchaseObj) {
                _context.UnitySendMessage("paySuccess");
            }
        });
    }

    @Override
    public void ShowAccountCenter() {
        Log.d(TAG, "ShowAccountCenter");
        GameSdk.getInstance().dashboardNew();
    }

    @Override
    public String GetSdkExtension() {
        return "";
    }

    @Override
    public int GetEvn() {
        // Returns 1 here, while XXSdkHelper returns 0.
        return 1;
    }
}
