/*
 * Handles the cancel choice of the pay dialog: shows a toast, reports the cancellation as an error
 * to the SDK pay listener, and closes the pay screen.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.view.View;

class CancelPayListener implements View.OnClickListener {
    final PayActivity activity;

    CancelPayListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showToast(this.activity, "取消支付");
        DefaultChannelSdk.getInstance().payListener.onError("取消支付");
        this.activity.finish();
    }
}
