package com.melsalia.mixsdk.defaultchannel;

class EmptyJsCallback implements MessageHandler {
    public void handleMessage(Object o, ResponseCallback responseCallback) {
    }
}
