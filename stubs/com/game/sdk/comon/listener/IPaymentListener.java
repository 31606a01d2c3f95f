package com.game.sdk.comon.listener;

import com.game.sdk.comon.object.VerifyPurchaseObj;

/** Stand-in for the Vietnamese channel SDK's payment callback (see GameSdk). */
public interface IPaymentListener {
    void onPaymentSuccess(VerifyPurchaseObj verifyPurchaseObj);
}
