/*
 * Small static helpers for empty-string and connectivity checks, plus two lifecycle hooks that
 * only log.
 */
package com.melsalia.mixsdk.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class JoyTools {
    private static final String TAG = "JoyTools";

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and thus false; a network that exists but is not yet
        // connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void onCreateCalled(Application application) {
        Log.d(TAG, "onCreate called");
    }

    public static void onStopCalled(Application application) {
        Log.d(TAG, "onStop called");
    }
}
