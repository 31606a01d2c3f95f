/*
 * Accept action of the H5 pay dialog. It starts WebPayActivity with the order id and the mweb_url
 * page, using request code CODE_PAY_WX_H5, so PayActivity.onActivityResult queries the payment
 * result when that activity returns.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Intent;
import android.view.View;

class WxH5ClickListener implements View.OnClickListener {
    final PayActivity activity;
    private final String url;

    WxH5ClickListener(PayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        intent.putExtra("wxH5", 100);
        intent.putExtra("order_id", activity.payParams.getOrderId());
        intent.putExtra("webUrl", url);
        intent.setClass(activity, WebPayActivity.class);
        activity.startActivityForResult(intent,
                PayActivity.CODE_PAY_WX_H5);

    }
}
