/*
 * Implements the same IBaseSdkHelper contract over the static WyGame API. InitSdk registers the
 * app and a switch-account listener, and each activity lifecycle callback is forwarded together
 * with the activity. Login, account switch, exit and pay run on the UI thread, and their results
 * return as message strings through UnitySendMessage. A successful login stores uid and token: the
 * getters return them, and SubmitExtraData and Pay attach uid to the role and payment data.
 * SetActivity must come first, since nearly every method uses _context.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dranoro.plugins.MTJMainActivity;
import com.wanyugame.wygamesdk.bean.cp.LoginInfo;
import com.wanyugame.wygamesdk.bean.cp.PaymentInfo;
import com.wanyugame.wygamesdk.bean.cp.RoleInfo;
import com.wanyugame.wygamesdk.common.WyGame;
import com.wanyugame.wygamesdk.result.IResult;
import com.wanyugame.wygamesdk.result.OnExitListener;
import com.wanyugame.wygamesdk.result.SwitchAccountListener;

import org.json.JSONException;
import org.json.JSONObject;

public class XXSdkHelper implements IBaseSdkHelper {
    private MTJMainActivity _context = null;
    /**
     * Both stay null until WyGame login succeeds. GetUserName and GetSdkUserId both return uid.
     */
    private String uid;
    private String token;

    @Override
    public void InitSdk() {
        Log.d("Unity", "InitSdk");
        // onCreate is passed the same activity before init.
        WyGame.onCreate(_context);
        WyGame.init("YOUR_APP_ID", "YOUR_APP_KEY", _context, new IResult<String>() {
            @Override
            public void onSuccess(String o) {
                Log.i("WYSDK_LOG", "初始化成功");
            }

            @Override
            public void onFail(String errMsg) {
                Log.i("WYSDK_LOG", "初始化失败");
            }
        });
        // When the SDK logs the user out itself, the game receives the same "onSwitchAccount"
        // message that switchLogin and logout produce.
        WyGame.setSwitchAccountListener(new SwitchAccountListener() {

            @Override
            public void onLogout() {
                _context.UnitySendMessage("onSwitchAccount");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WyGame.onActivityResult(_context, requestCode, resultCode, data);
    }

    @Override
    public void SetActivity(Context activity) {
        this._context = (MTJMainActivity) activity;
    }

    @Override
    public void exit() {
        // Exit goes through logout, so the game gets "onSwitchAccount" once WyGame's exit callback
        // fires.
        logout();
    }

    @Override
    public int isSupportExit() {
        return 1;
    }

    @Override
    public int GetSubChannelID() {
        Log.d("Unity", "GetSubChannel" + WyGame.getWyPackageId());

        // The package id must be a decimal string: "1001" gives 1001, while a non-numeric or null
        // value throws NumberFormatException.
        return Integer.parseInt(WyGame.getWyPackageId());
    }

    @Override
    public String GetSubChannelSubName() {
        return "xx";
    }

    @Override
    public int GetChannelId() {
        return 0;
    }

    /**
     * Any other type code is ignored. serverID must be an integer or a numeric string. roleLevel,
     * roleName and roleID are optional: isNull is true both for an absent key and for JSON null,
     * and the setter is then skipped.
     */
    @Override
    public void SubmitExtraData(String jsonData, int type) throws JSONException {
        // 对应角色升级成功和客户端登录成功必填
        if (type == MTJMainActivity.TYPE_LEVEL_UP || type == MTJMainActivity.TYPE_ENTER_GAME) {
            // uid stays null until login succeeds.
            JSONObject jsonObject = new JSONObject(jsonData);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setUid(uid);
            // Converted back to a string, so 7 becomes "7".
            int serverID = jsonObject.getInt("serverID");
            roleInfo.setGameServerId(serverID + "");
            if (!jsonObject.isNull("roleLevel")) {
                roleInfo.setRoleLev(jsonObject.getString("roleLevel"));
            }
            if (!jsonObject.isNull("roleName")) {
                roleInfo.setRoleName(jsonObject.getString("roleName"));
            }
            if (!jsonObject.isNull("roleID")) {
                roleInfo.setRoleId(jsonObject.getString("roleID"));
            }
            WyGame.commitRoleInfo(roleInfo);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WyGame.onConfigurationChanged(_context, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        WyGame.onStart(_context);
    }

    @Override
    public void onRestart() {
        WyGame.onRestart(_context);
    }

    @Override
    public void onResume() {
        WyGame.onResume(_context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        WyGame.onNewIntent(_context, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        WyGame.onWindowFocusChanged(_context, hasFocus);
    }

    @Override
    public void onPause() {
        WyGame.onPause(_context);
    }

    @Override
    public void onStop() {
        WyGame.onStop(_context);
    }

    @Override
    public void onDestroy() {
        WyGame.onDestroy(_context);

    }

    @Override
    public String GetSDKToken() {
        return token;
    }

    @Override
    public String GetUserName() {
        return uid;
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
        // The message is sent on the calling thread before switchAccount is posted, so the game
        // hears of the switch whatever the SDK then does.
        _context.UnitySendMessage("onSwitchAccount");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WyGame.switchAccount();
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
                // "onSwitchAccount" is sent only if the SDK calls onExit.
                WyGame.exit(_context, new OnExitListener() {
                    @Override
                    public void onExit() {
                        _context.UnitySendMessage("onSwitchAccount");
                    }
                });
            }
        });

    }

    @Override
    public int isSupportFunc(String funcName) {
        return 0;
    }

    @Override
    public String GetSdkUserId() {
        Log.d("Unity", String.valueOf(uid));

        return uid;
    }

    @Override
    public void login() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WyGame.login(_context, new IResult<LoginInfo>() {
                    @Override
                    public void onFail(String errMsg) {
                        // On failure uid and token keep whatever values they held before.
                        _context.UnitySendMessage("loginFail");
                        Log.i("WYSDK_LOG", errMsg);
                    }

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        uid = loginInfo.getUid();
                        Log.d("Unity", uid);
                        token = loginInfo.getToken();
                        _context.UnitySendMessage("loginSuccess");
                    }

                });
            }
        });
    }

    @Override
    public void Pay(String jsonData) throws JSONException {
        // Every key is required: a missing one throws JSONException before any UI work starts.
        // level and price must be integers, and price 600 is sent as "600".
        JSONObject jsonObject = new JSONObject(jsonData);
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setServerId(jsonObject.getString("serverId"));  // 游戏区服id
        paymentInfo.setSubject(jsonObject.getString("itemName")); // 商品名
        paymentInfo.setSubjectId(jsonObject.getString("itemId"));//商品id
        paymentInfo.setRoleId(jsonObject.getString("roleId")); // 角色id
        paymentInfo.setRoleLevel(jsonObject.getInt("level") + "");// 角色等级
        paymentInfo.setRoleName(jsonObject.getString("name")); // 角色名
        paymentInfo.setCpBillNo(jsonObject.getString("cpOrderId")); // cp订单号
        paymentInfo.setOrderAmount(jsonObject.getInt("price") + ""); // 支付金额
        paymentInfo.setExtraInfo(jsonObject.getString("extension")); // 游戏扩展透传字段
        // uid is null if Pay runs before a successful login.
        paymentInfo.setUid(uid);

        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WyGame.pay(_context, paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String o) {
                        // The game learns the outcome only from "paySuccess" or "payFail".
                        _context.UnitySendMessage("paySuccess");
                    }

                    @Override
                    public void onFail(String s) {
                        _context.UnitySendMessage("payFail");
                    }
                });
            }
        });
    }

    @Override
    public void ShowAccountCenter() {


    }

    @Override
    public String GetSdkExtension() {
        return "";
    }

    @Override
    public int GetEvn() {
        return 0;
    }
}
