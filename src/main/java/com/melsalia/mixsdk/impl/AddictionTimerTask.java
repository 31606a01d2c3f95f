/*
 * Timer task that asks the listener to push its online time on each scheduled tick; with a null
 * listener each tick does nothing. It runs on the Timer's own thread.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.listener.IAddictionListener;

import java.util.TimerTask;

class AddictionTimerTask extends TimerTask {
    final DefaultAddiction addiction;
    private final IAddictionListener listener;

    AddictionTimerTask(DefaultAddiction addiction, IAddictionListener listener) {
        this.addiction = addiction;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.pushTime();
        }
    }
}
