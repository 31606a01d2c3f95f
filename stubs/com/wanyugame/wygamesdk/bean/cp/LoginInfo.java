package com.wanyugame.wygamesdk.bean.cp;

/** Stand-in for WyGame's signed-in account (see WyGame). */
public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
