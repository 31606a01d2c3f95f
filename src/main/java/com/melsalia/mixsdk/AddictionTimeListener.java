/*
 * Forwards an online-time push from the anti-addiction module to the SDK's listeners: each call to
 * pushTime notifies every listener in the SDK's listener collection once, with code 16.
 */
package com.melsalia.mixsdk;

import android.util.Log;

import com.melsalia.mixsdk.listener.IAddictionListener;
import com.melsalia.mixsdk.listener.IJoySDKListener;

import java.util.Iterator;

class AddictionTimeListener implements IAddictionListener {
    final JoySDKImpl sdk;

    AddictionTimeListener(JoySDKImpl joySDKImpl) {
        this.sdk = joySDKImpl;
    }

    @Override
    public void pushTime() {
        Log.e("JoySDKImp", "checkTeenager");
        // Each pushTime call sends the same fixed code and message to every listener, so a
        // listener registered twice hears it twice.
        Iterator<IJoySDKListener> iterator = sdk.sdkListeners.iterator();
        while (iterator.hasNext()) {
            IJoySDKListener listener = iterator.next();
            listener.onResult(16, "get online time");
        }

    }
}
