/*
 * Receives a bridge message payload and answers through the ResponseCallback passed with it.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface MessageHandler {
    void handleMessage(Object data, ResponseCallback callback);
}
