package com.game.sdk.comon.config;

/** Stand-in for the Vietnamese channel SDK's token store (see GameSdk). */
public class AuthenConfigs {
    private static final AuthenConfigs instance = new AuthenConfigs();
    private String accessToken = "";

    public static AuthenConfigs getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
