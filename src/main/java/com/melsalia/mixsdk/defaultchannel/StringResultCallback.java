/*
 * Success-or-error callback; pay() stores it and calls onError when given no context.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface StringResultCallback {
    void onSuccess(String result);

    void onError(String message);
}
