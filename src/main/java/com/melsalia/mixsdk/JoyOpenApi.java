/*
 * Holds one lazily built instance. Its sendBroadcastEvent turns an event name into a broadcast
 * action sent from JoySDK's current activity.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells the game about SDK events through broadcasts within the app's own package.
 */
public class JoyOpenApi {
    private static JoyOpenApi instance;

    public static JoyOpenApi getInstance() {
        if (instance == null) {
            instance = new JoyOpenApi();
        }
        return instance;
    }

    /**
     * Sends a broadcast whose action is the event, e.g. JoyBroadCastEvent.LOGIN_SUCCESS.
     */
    public void sendBroadcastEvent(String event) {
        Activity context = JoySDK.getInstance().getContext();
        Intent intent = new Intent(event);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
