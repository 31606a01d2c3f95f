/*
 * Covers what the activity forwards to a channel SDK: the Android lifecycle and result callbacks,
 * the account calls, payment and role data as JSON strings, and queries for channel, user, token
 * and environment. In JoySdkHelper, SetActivity has to come first, because its other calls use the
 * activity.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;

/**
 * A channel SDK behind MTJMainActivity: the activity hands it Unity's calls and its own lifecycle.
 */
public interface IBaseSdkHelper {

    void InitSdk();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void SetActivity(Context activity);

    void exit();

    /**
     * JoySdkHelper answers the int flags (isSupportExit, IsSupportSwitchLogin, isSupportFunc) with
     * 1 for yes and 0 for no.
     */
    int isSupportExit();

    int GetSubChannelID();

    String GetSubChannelSubName();

    int GetChannelId();

    /**
     * Throws JSONException when jsonData doesn't parse. JoySdkHelper parses before it posts
     * anything, so a failed call submits nothing.
     */
    void SubmitExtraData(String jsonData, int type) throws JSONException;

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onRestart();

    void onResume();

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onPause();

    void onStop();

    void onDestroy();

    String GetSDKToken();

    String GetUserName();

    int GetUserId();

    String GetSDKVersionCode();

    void switchLogin();

    int IsSupportSwitchLogin();

    void logout();

    int isSupportFunc(String funcName);

    String GetSdkUserId();

    void login();

    void Pay(String jsonData) throws JSONException;

    void ShowAccountCenter();

    String GetSdkExtension();

    /**
     * JoySdkHelper returns 1 when the SDK reports debug mode and 0 otherwise.
     */
    int GetEvn();
}
