/*
 * Wraps a handler's reply in a new BridgeMessage with the stored handler name and the response
 * data, then sends it through the bridge; all other message fields stay null.
 */
package com.melsalia.mixsdk.defaultchannel;

class ResponseHandlerCallback implements ResponseCallback {
    private final String handlerName;
    final JsBridgeWebViewClient bridge;

    ResponseHandlerCallback(JsBridgeWebViewClient bridge, String handlerName) {
        this.bridge = bridge;
        this.handlerName = handlerName;
    }

    @Override
    public void onResponse(Object responseData) {
        BridgeMessage message = new BridgeMessage(this.bridge);
        message.handlerName = this.handlerName;
        message.responseData = responseData;
        this.bridge.sendMessage(message);
    }
}
