/*
 * Message handler that ignores every message and never answers the callback.
 */
package com.melsalia.mixsdk.defaultchannel;

class EmptyJsCallback implements MessageHandler {
    public void handleMessage(Object data, ResponseCallback callback) {
    }
}
