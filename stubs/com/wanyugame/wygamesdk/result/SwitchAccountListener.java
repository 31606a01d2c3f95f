package com.wanyugame.wygamesdk.result;

/** Stand-in for WyGame's account-switch callback (see WyGame). */
public interface SwitchAccountListener {
    void onLogout();
}
