/*
 * Single-method callback taking one string; the bridge classes pass script and message results
 * through it.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface StringCallback2 {
    void onValue(String value);
}
