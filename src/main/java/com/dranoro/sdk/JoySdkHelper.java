/*
 * Adapts the game's channel-SDK calls to the mix SDK. Queries read JoySDK or JoyUser state and
 * return at once. Account, pay and exit calls are posted to the UI thread through the activity.
 * Results come back through the IJoySDKListener methods, and each one becomes a UnitySendMessage
 * call. After onAuthResult, Unity reads its login data from JoySDK's token through GetSDKToken,
 * GetUserName and GetUserId. _context is the only state and is shared by every call.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dranoro.plugins.MTJMainActivity;
import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.verify.JoyToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges IBaseSdkHelper calls to the mix SDK (JoySDK, JoyUser, JoyPay) and hands its results on
 * to Unity. SetActivity must run first, since every call passes _context.
 */
public class JoySdkHelper implements IBaseSdkHelper, IJoySDKListener {
    private static final String TAG = "JoySdkHelper";
    private MTJMainActivity _context = null;

    @Override
    public void InitSdk() {
        Log.d(TAG, "InitSdk");
        // The listener is registered before prepareInit and onCreate, so results from those init
        // steps can reach onResult and onAuthResult.
        JoySDK.getInstance().setSDKListener(this);
        JoySDK.getInstance().prepareInit(_context);
        JoySDK.getInstance().onCreate();
    }

    // Results 3 and 5 are failed logins, 10 and 11 the pay outcome, and 16 asks the game for its
    // online time, which it answers with PushOnlineTime. A login succeeds for Unity once its token
    // is verified in onAuthResult, so GetSDKToken already holds it.
    @Override
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        // Any code other than these five only gets logged above and sends nothing to Unity.
        switch (code) {
            case 3:
            case 5:
                _context.UnitySendMessage("loginFail");
                break;
            case 10:
                _context.UnitySendMessage("paySuccess");
                break;
            case 11:
                _context.UnitySendMessage("payFail");
                break;
            case 16:
                _context.UnitySendMessage("getOnlineTime");
                break;
        }
    }

    @Override
    public void onLogout() {
        // A logout reaches Unity as the same onSwitchAccount message as an account switch, so the
        // game handles both alike.
        _context.UnitySendMessage("onSwitchAccount");
    }

    @Override
    public void onSwitchAccount(String data) {
        _context.UnitySendMessage("onSwitchAccount");
    }

    @Override
    public void onAuthResult(JoyToken token) {
        // A token that failed verification reaches Unity as loginFail, the same message as result
        // codes 3 and 5.
        _context.UnitySendMessage(token.isSuccess() ? "loginSuccess" : "loginFail");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JoySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void SetActivity(Context activity) {
        // The cast accepts only an MTJMainActivity. Any other Context throws ClassCastException
        // here, and _context keeps its old value.
        this._context = (MTJMainActivity) activity;
    }

    @Override
    public void exit() {
        // runOnUiThread runs the call on the main thread and returns at once, so a caller on
        // another thread doesn't wait for the SDK's screen. login, logout, switchLogin and
        // ShowAccountCenter follow the same pattern.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().exit();
            }
        });
    }

    @Override
    public int isSupportExit() {
        // JoyUser.isSupport answers a boolean, which becomes 1 for supported and 0 otherwise.
        return JoyUser.getInstance().isSupport("exit") ? 1 : 0;
    }

    @Override
    public int GetSubChannelID() {
        return JoySDK.getInstance().getCurrChannelSub();
    }

    @Override
    public String GetSubChannelSubName() {
        return JoySDK.getInstance().getCurrentChannelSubName();
    }

    @Override
    public int GetChannelId() {
        return JoySDK.getInstance().getCurrChannel();
    }

    @Override
    public void SubmitExtraData(String jsonData, int type) throws JSONException {
        // Parsed on the caller's thread, so malformed JSON throws to the caller. Missing keys stay
        // empty or 0.
        JSONObject jsonObject = new JSONObject(jsonData);
        // Declared final so the posted Runnable can capture it. It is filled completely before the
        // post, so the UI thread sees finished data.
        final UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID(jsonObject.optString("roleID"));
        data.setRoleName(jsonObject.optString("roleName"));
        data.setRoleLevel(jsonObject.optString("roleLevel"));
        data.setServerID(jsonObject.optInt("serverID"));
        data.setVipLevel(jsonObject.optInt("vip"));
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().submitExtraData(data);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        JoySDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JoySDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This and the lifecycle forwards below pass each event straight to JoySDK and keep no state
     * of their own.
     */
    @Override
    public void onStart() {
        JoySDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        JoySDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        JoySDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        JoySDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
        JoySDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        JoySDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        JoySDK.getInstance().onDestroy();
    }

    @Override
    public String GetSDKToken() {
        JoyToken token = JoySDK.getInstance().getUToken();
        // A null token yields an empty string. GetUserName follows the same rule, and GetUserId
        // gives 0.
        return token == null ? "" : token.getToken();
    }

    @Override
    public String GetUserName() {
        JoyToken token = JoySDK.getInstance().getUToken();
        return token == null ? "" : token.getUserName();
    }

    @Override
    public int GetUserId() {
        JoyToken token = JoySDK.getInstance().getUToken();
        return token == null ? 0 : token.getUserId();
    }

    @Override
    public String GetSDKVersionCode() {
        return JoySDK.getInstance().getSDKVersionCode();
    }

    @Override
    public void switchLogin() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().switchLogin();
            }
        });
    }

    @Override
    public int IsSupportSwitchLogin() {
        return JoyUser.getInstance().isSupport("switchLogin") ? 1 : 0;
    }

    @Override
    public void logout() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().logout();
            }
        });
    }

    @Override
    public int isSupportFunc(String funcName) {
        // The name is passed to JoyUser.isSupport unchanged, so isSupportFunc("exit") gives the
        // same answer as isSupportExit.
        return JoyUser.getInstance().isSupport(funcName) ? 1 : 0;
    }

    @Override
    public String GetSdkUserId() {
        return JoySDK.getInstance().getSDKUserID();
    }

    @Override
    public void login() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().login();
            }
        });
    }

    @Override
    public void Pay(String jsonData) throws JSONException {
        // Parsed on the caller's thread with the keys XXSdkHelper reads; each one is required. The
        // item name also describes the product, and the JSON names no server, so that stays empty.
        JSONObject jsonObject = new JSONObject(jsonData);
        final PayParams params = new PayParams();
        params.setServerId(jsonObject.getString("serverId"));
        params.setProductName(jsonObject.getString("itemName"));
        params.setProductDesc(jsonObject.getString("itemName"));
        params.setServerName("");
        params.setProductId(jsonObject.getString("itemId"));
        params.setRoleId(jsonObject.getString("roleId"));
        params.setRoleLevel(jsonObject.getInt("level"));
        params.setRoleName(jsonObject.getString("name"));
        params.setOrderID(jsonObject.getString("cpOrderId"));
        // The price is read as a double and narrowed to float. A price such as 6 becomes 6.0f, and
        // one such as 0.1 becomes the nearest float.
        params.setPrice((float) jsonObject.getDouble("price"));
        params.setExtension(jsonObject.getString("extension"));
        // This point is reached only when every key above was found, so JoyPay never receives a
        // partly filled PayParams.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyPay.getInstance().pay(params);
            }
        });
    }

    @Override
    public void ShowAccountCenter() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().showAccountCenter();
            }
        });
    }

    @Override
    public String GetSdkExtension() {
        return JoySDK.getInstance().getSDKExtension();
    }

    @Override
    public int GetEvn() {
        // The debug flag becomes 1 when true and 0 when false.
        return JoySDK.getInstance().isDebug() ? 1 : 0;
    }

    /**
     * This method is not part of IBaseSdkHelper, so a caller reaches it only through a
     * JoySdkHelper reference. The same holds for PushOnlineTime.
     */
    public String GetCommonInfo() {
        return JoySDK.getInstance().getCommonInfo();
    }

    /**
     * Hands the game's online minutes to JoySDK with the time now in seconds.
     */
    public void PushOnlineTime(int minutes) {
        // For minutes 30 at 12345678 ms, JoySDK receives "30" and "12345", since the division
        // drops the milliseconds.
        JoySDK.getInstance().pushOnlineTime(String.valueOf(minutes), String.valueOf(System.currentTimeMillis() / 1000));
    }
}
