/*
 * Bridge handler that closes the payment page by finishing the activity held by its
 * PayWebViewClient, ignoring the data.
 */
package com.melsalia.mixsdk.defaultchannel;

class FinishJsCallback implements MessageHandler {
    final PayWebViewClient parent;
    FinishJsCallback(PayWebViewClient parent) {
        this.parent = parent;
    }

    public void handleMessage(Object data, ResponseCallback callback) {
        this.parent.activity.finish();
    }
}
