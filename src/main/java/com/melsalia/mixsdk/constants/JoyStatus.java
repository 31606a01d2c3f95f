/*
 * Tracks the login lifecycle as one JoyStatusLogin value in a lazily created singleton. The status
 * checks compare enum ordinals, so the order in which states are declared defines progress.
 * Setting CallLogin starts a one-second timer. If nothing else changed the status by then, the
 * timer promotes it to LoginComplete, broadcasts LOGIN_SUCCESS, and shows the float button when
 * the SDK is initialized.
 */
package com.melsalia.mixsdk.constants;

import com.melsalia.mixsdk.JoyOpenApi;
import com.melsalia.mixsdk.JoySDK;

import java.util.Timer;
import java.util.TimerTask;

public class JoyStatus {
    private static JoyStatus mInstance;
    public JoyStatusLogin mLoginStatus;

    public static JoyStatus getInstance() {
        if (mInstance == null) {
            mInstance = new JoyStatus();
        }

        return mInstance;
    }

    public JoyStatus() {
        mLoginStatus = JoyStatusLogin.Uninitialized;
    }

    public boolean hasInitialized() {
        // True for Initialized and every state declared after it.
        return mLoginStatus.ordinal() >= JoyStatusLogin.Initialized.ordinal();
    }

    public boolean hasLoginAuthCompelte() {
        return mLoginStatus.ordinal() >= JoyStatusLogin.AuthComplete.ordinal();
    }

    public boolean isLoggingIn() {
        // True only in CallLogin, LoginComplete or CallAuth.
        return mLoginStatus.ordinal() == JoyStatusLogin.CallLogin.ordinal() || mLoginStatus.ordinal() == JoyStatusLogin.LoginComplete.ordinal() || mLoginStatus.ordinal() == JoyStatusLogin.CallAuth.ordinal();
    }


    public void setJoyStatus(JoyStatusLogin status) {
        mLoginStatus = status;
        if (mLoginStatus == JoyStatusLogin.CallLogin) {
            // Each CallLogin gets its own Timer, which runs on that Timer's thread. If the status
            // moves on within 1000 ms, the task does nothing.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mLoginStatus.ordinal() == JoyStatusLogin.CallLogin.ordinal()) {
                        mLoginStatus = JoyStatusLogin.LoginComplete;
                        JoyOpenApi.getInstance().sendBroadcastEvent(JoyBroadCastEvent.LOGIN_SUCCESS);
                        if (JoySDK.getInstance().isInitialized()) {
                            JoySDK.getInstance().showFloatButton();
                        }
                    }
                }
            }, 1000L);
        }
    }
}
