/*
 * Runnable posted to the main thread when a play limit is hit: it shows the given message as a
 * long toast, reports result code 5, then triggers logout through the SDK singleton.
 */
package com.melsalia.mixsdk.impl;

import android.widget.Toast;

import com.melsalia.mixsdk.JoySDK;

class AddictionLimitTask implements Runnable {
    final DefaultAddiction addiction;
    private final String message;

    AddictionLimitTask(DefaultAddiction addiction, String message) {
        this.addiction = addiction;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(JoySDK.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
        JoySDK.getInstance().onResult(5, "触发未成年防沉迷限制");
        JoySDK.getInstance().onLogout();
    }
}
