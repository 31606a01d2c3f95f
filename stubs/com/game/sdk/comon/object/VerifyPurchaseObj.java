package com.game.sdk.comon.object;

/** Stand-in for the Vietnamese channel SDK's verified purchase (see GameSdk). */
public class VerifyPurchaseObj {
}
