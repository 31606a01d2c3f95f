/*
 * Forwards a tap on the pay button to PayActivity.pay, which starts the order request.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.view.View;

class PayButtonListener implements View.OnClickListener {

    final PayActivity activity;

    PayButtonListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.pay();
    }
}
