/*
 * Plain holder for one bridge message: payload, callback and response ids, handler name and
 * response data, each null until set.
 */
package com.melsalia.mixsdk.defaultchannel;

class BridgeMessage {
    final JsBridgeWebViewClient bridge;
    Object data = null;
    String callbackId = null;
    String responseId = null;
    String handlerName = null;
    Object responseData = null;

    BridgeMessage(JsBridgeWebViewClient bridge) {
        this.bridge = bridge;
    }
}
