/*
 * Adapts a WebView ValueCallback to a StringCallback2. Script results arrive as JSON text, so a
 * value wrapped in double quotes is decoded to its plain string before it is passed on.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.util.Log;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONTokener;

class JsonUnquoteCallback implements ValueCallback<String> {
    final JsBridgeWebViewClient bridge;
    private final StringCallback2 callback;

    JsonUnquoteCallback(JsBridgeWebViewClient bridge, StringCallback2 callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    public void onStringReceived(String value) {
        if (this.callback != null) {
            // Only quoted values are decoded; null and unquoted text such as numbers pass through
            // unchanged, and a literal that fails to parse is logged and forwarded as received.
            if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                try {
                    // Decodes the literal's escapes. For example "{\"k\":\"a\\nb\"}" becomes
                    // {"k":"a\nb"}.
                    value = (String) new JSONTokener(value).nextValue();
                } catch (JSONException e) {
                    Log.e("WVJB", "bad script result: " + value, e);
                }
            }

            this.callback.onValue(value);
        }
    }

    @Override
    public void onReceiveValue(String value) {
        this.onStringReceived(value);
    }
}
