// Stand-in for the SSP platform SDK (a sign-in and billing service): the game's callback.
package com.valvobex.psdk;

/**
 * Status 1000 is success for every callback.
 */
public interface GameListener {

    void onInit(int status);

    void onLogin(int status, String sid);

    void onRealName(int status);

    void onAntiAddiction(int status);

    void onPay(int status, String orderId);

    void onLogout(int status);

    void onExit(int status);
}
