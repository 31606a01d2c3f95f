/*
 * Process-wide holder for the logged-in user's id, token, name, and certification and adult flags.
 * LoginTask fills it and LoginResultRunnable reads it. getInstance creates the single instance on
 * first use. Fields start as null and false and keep their values until a setter overwrites them.
 */
package com.melsalia.mixsdk.defaultchannel;

public class UserSession {
    private boolean certified;
    private boolean isAdult;
    private String userId;
    private String token;
    /**
     * Holds the account name typed at login, while userId holds the uid the server returned.
     */
    private String username;
    private static UserSession instance;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            return instance;
        } else {
            return instance;
        }
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public void setAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
