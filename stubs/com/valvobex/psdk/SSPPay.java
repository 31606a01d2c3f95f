// Stand-in for the SSP platform SDK (a sign-in and billing service): billing. It answers unpaid
// unless a test's own call has set it paid.
package com.valvobex.psdk;

import android.util.Log;

import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;

public class SSPPay {
    private static final int UNPAID = 1001;
    private static SSPPay instance;
    private static boolean paid;

    public static synchronized SSPPay getInstance() {
        if (instance == null) {
            instance = new SSPPay();
        }
        return instance;
    }

    /**
     * For tests only: the next orders answer paid (1000) instead of unpaid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void pay(RoleInfo roleInfo, Payment payment) {
        Log.d(SSPSDK.TAG, "pay " + payment + " " + roleInfo);
        SSPSDK.getInstance().getGameListener().onPay(paid ? 1000 : UNPAID, payment.getOrderId());
    }
}
