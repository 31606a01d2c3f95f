/*
 * Forwards debug messages to Android's Log.d unchanged, under the given tag.
 */
package com.valvobex.utils;

import android.util.Log;

public class SDKLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
