/*
 * Receives the reply data a bridge handler produces for one message.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface ResponseCallback {
    void onResponse(Object responseData);
}
