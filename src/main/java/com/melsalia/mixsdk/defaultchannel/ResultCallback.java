/*
 * Reports that an operation succeeded, or that it failed, with a message.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface ResultCallback {
    void onSuccess();
    void onError(String msg);
}
