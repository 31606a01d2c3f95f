package com.game.sdk.comon.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;

/**
 * Stand-in for the Vietnamese channel SDK (a sign-in and billing service, not rebuilt). Login
 * signs in a new account numbered from its own counter; a payment stays unpaid (no callback)
 * unless a test's own call to setPaid(true) marks it paid, when it reports onPaymentSuccess.
 * Every call is logged under "GameSdk".
 */
public class GameSdk {
    private static final String TAG = "GameSdk";
    private static final GameSdk instance = new GameSdk();
    private int lastUserId = 0;
    private static boolean paid = false;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static GameSdk getInstance() {
        return instance;
    }

    public void initSdk(Activity activity, String appKey) {
        Log.i(TAG, "initSdk " + appKey);
    }

    public void loginNative(Context context, ILoginListener listener) {
        lastUserId++;
        GameConfigs.getInstance().setUser(new UserObj(lastUserId, "vn" + lastUserId));
        AuthenConfigs.getInstance().setAccessToken("vn-token-" + lastUserId);
        Log.i(TAG, "loginNative vn" + lastUserId);
        listener.onLoginSuccess();
    }

    public void logOut(Context context) {
        Log.i(TAG, "logOut");
        GameConfigs.getInstance().setUser(null);
        AuthenConfigs.getInstance().setAccessToken("");
    }

    public void saveCharactor(Context context, String roleId, String serverId, ISaveCharactorListener listener) {
        Log.i(TAG, "saveCharactor " + roleId + " " + serverId);
        listener.onSuccess();
    }

    public void payment(Context context, String productId, IPaymentListener listener) {
        Log.i(TAG, "payment " + productId + (paid ? " paid" : " unpaid"));
        if (paid) {
            listener.onPaymentSuccess(new VerifyPurchaseObj());
        }
    }

    public void dashboardNew() {
        Log.i(TAG, "dashboardNew");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
