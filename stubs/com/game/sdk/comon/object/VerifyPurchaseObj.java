package com.game.sdk.comon.object;

/** Stand-in for the Vietnamese channel SDK's verified purchase (see GameSdk): the order it paid. */
public class VerifyPurchaseObj {
    private final String orderId;

    public VerifyPurchaseObj(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
