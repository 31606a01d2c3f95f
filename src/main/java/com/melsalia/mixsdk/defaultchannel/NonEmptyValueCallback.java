/*
 * Forwards a received string to the bridge's processMessages, dropping null and empty values so
 * only real message text is parsed.
 */
package com.melsalia.mixsdk.defaultchannel;

class NonEmptyValueCallback implements StringCallback2 {
    final JsBridgeWebViewClient bridge;

    NonEmptyValueCallback(JsBridgeWebViewClient bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onValue(String value) {
        if (value != null) {
            if (value.length() != 0) {
                this.bridge.processMessages(value);
            }
        }
    }
}
