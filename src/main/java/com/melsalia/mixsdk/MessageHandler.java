/*
 * Handler that passes each message's obj and what back to JoySDKImpl.dispatchMessage, on the
 * thread of its looper.
 */
package com.melsalia.mixsdk;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final JoySDKImpl  sdk;

    MessageHandler(JoySDKImpl parent) {
        this.sdk = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        this.sdk.dispatchMessage(msg.obj, msg.what);
    }

}
