/*
 * Holds the action string a receiver filters on to learn that login succeeded.
 */
package com.melsalia.mixsdk.constants;

/**
 * Actions of the broadcasts JoyOpenApi sends to the game.
 */
public class JoyBroadCastEvent {
    public static final String LOGIN_SUCCESS = "com.melsalia.mixsdk.LOGIN_SUCCESS";
}
