package com.game.sdk.comon.listener;

/** Stand-in for the Vietnamese channel SDK's login callback (see GameSdk). */
public interface ILoginListener {
    void onLoginSuccess();

    void onRegisterSuccess(String s);
}
