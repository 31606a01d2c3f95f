package com.game.sdk.comon.listener;

/** Stand-in for the Vietnamese channel SDK's save-character callback (see GameSdk). */
public interface ISaveCharactorListener {
    void onSuccess();
}
