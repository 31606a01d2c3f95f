/*
 * Each Call state marks a request made; the state after it marks that request's completion.
 */
package com.melsalia.mixsdk.constants;

/**
 * Login states in the order they are reached; JoyStatus compares their ordinals.
 */
public enum JoyStatusLogin {
    Uninitialized,
    CallInitialized,
    Initialized,
    CallLogin,
    LoginComplete,
    CallAuth,
    AuthComplete
}
