/*
 * Keeps pending string callbacks by key and fires each at most once. registerCallback stores a
 * callback, replacing any earlier one under that key. handleResult removes it before calling it,
 * so a repeated or unknown key only gets logged.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class JsCallbackRegistry {
    final JsBridgeWebViewClient bridge;
    Map<String, StringCallback2> map;

    JsCallbackRegistry(JsBridgeWebViewClient bridge) {
        this.bridge = bridge;
        this.map = new HashMap<String, StringCallback2>();
    }

    public void handleResult(String key, String result) {
        Log.i("WVJB", "onResultForScript: " + result);
        StringCallback2 callback = this.map.remove(key);
        if (callback != null) {
            callback.onValue(result);
        }

    }

    public void registerCallback(String key, StringCallback2 callback) {
        this.map.put(key, callback);
    }
}
