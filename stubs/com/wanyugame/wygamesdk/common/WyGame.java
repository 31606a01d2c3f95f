package com.wanyugame.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.wanyugame.wygamesdk.bean.cp.LoginInfo;
import com.wanyugame.wygamesdk.bean.cp.PaymentInfo;
import com.wanyugame.wygamesdk.bean.cp.RoleInfo;
import com.wanyugame.wygamesdk.result.IResult;
import com.wanyugame.wygamesdk.result.OnExitListener;
import com.wanyugame.wygamesdk.result.SwitchAccountListener;

/**
 * Stand-in for the WyGame channel SDK (a sign-in and billing service, not rebuilt). Login fails
 * before init and otherwise signs in a new account numbered from its own counter; switchAccount
 * and exit sign it out. A payment answers unpaid (onFail) unless a test's own call to
 * setPaid(true) marks it paid. Every call is logged under "WyGame".
 */
public class WyGame {
    private static final String TAG = "WyGame";
    private static boolean initialized = false;
    private static int lastUid = 0;
    private static LoginInfo account;
    private static boolean paid = false;
    private static SwitchAccountListener switchAccountListener;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void init(String appId, String appKey, Activity activity, IResult<String> result) {
        Log.i(TAG, "init " + appId);
        initialized = true;
        result.onSuccess(appId);
    }

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static String getWyPackageId() {
        return "1";
    }

    public static void login(Activity activity, IResult<LoginInfo> result) {
        if (!initialized) {
            Log.i(TAG, "login before init");
            result.onFail("not initialized");
            return;
        }
        lastUid++;
        account = new LoginInfo("wy" + lastUid, "wy-token-" + lastUid);
        Log.i(TAG, "login " + account.getUid());
        result.onSuccess(account);
    }

    public static void switchAccount() {
        Log.i(TAG, "switchAccount");
        account = null;
        if (switchAccountListener != null) {
            switchAccountListener.onLogout();
        }
    }

    public static void exit(Activity activity, OnExitListener listener) {
        Log.i(TAG, "exit");
        account = null;
        listener.onExit();
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        Log.i(TAG, "pay " + paymentInfo + (paid ? " paid" : " unpaid"));
        if (paid) {
            result.onSuccess("paid");
        } else {
            result.onFail("unpaid");
        }
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        Log.i(TAG, "commitRoleInfo " + roleInfo);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
