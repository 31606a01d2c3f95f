/*
 * Receives a login's outcome: the user id, token and name, or an error message.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface LoginListener {
    void onLoginSuccess(String uid, String token, String username);
    void onError(String msg);
}
