package com.game.sdk.comon.config;

import com.game.sdk.comon.object.UserObj;

/** Stand-in for the Vietnamese channel SDK's session state (see GameSdk): the signed-in user. */
public class GameConfigs {
    private static final GameConfigs instance = new GameConfigs();
    private UserObj user;

    public static GameConfigs getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return user != null;
    }

    public UserObj getUser() {
        return user;
    }

    public void setUser(UserObj user) {
        this.user = user;
    }
}
