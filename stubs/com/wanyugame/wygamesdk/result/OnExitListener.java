package com.wanyugame.wygamesdk.result;

/** Stand-in for WyGame's exit callback (see WyGame). */
public interface OnExitListener {
    void onExit();
}
