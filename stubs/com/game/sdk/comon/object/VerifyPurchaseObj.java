package com.game.sdk.comon.object;

/** Stand-in for the Vietnamese channel SDK's verified purchase (see GameSdk), which never reports one. */
public class VerifyPurchaseObj {
}
