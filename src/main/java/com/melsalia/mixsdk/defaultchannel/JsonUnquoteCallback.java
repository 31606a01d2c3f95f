package com.melsalia.mixsdk.defaultchannel;

import android.webkit.ValueCallback;

/**
 * Turns a JSON string literal from evaluated script back into plain text before passing it on.
 */
class JsonUnquoteCallback implements ValueCallback {
    final JsBridgeWebViewClient bridge;
    private final StringCallback2 callback;

    JsonUnquoteCallback(JsBridgeWebViewClient bridge, StringCallback2 callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    public void onStringReceived(String value) {
        if (this.callback != null) {
            // Only a value both starting and ending with a double quote is changed. Null or
            // unquoted values pass through as they are.
            if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
                // Removes every backslash. For example "{\"k\":1}" becomes {"k":1}.
                value = value.replaceAll("\\\\", "");
            }

            this.callback.onValue(value);
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        this.onStringReceived((String) value);
    }
}
