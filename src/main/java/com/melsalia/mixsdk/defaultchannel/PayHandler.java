/*
 * Handles messages on the thread that created it and routes PayActivity's worker results. An order
 * result calls dealWXH5RequestOrder, and a query result passes its string obj to
 * checkWXH5PayResult. Any other code is ignored.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.os.Handler;
import android.os.Message;

class PayHandler extends Handler {

    final PayActivity activity;

    PayHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PayActivity.CODE_PAY_GET_ORDER:
                activity.dealWXH5RequestOrder();
                break;
            case PayActivity.CODE_CHECK_H5WX_WEB_RESULT:
                String checkResult = (String) msg.obj;
                activity.checkWXH5PayResult(checkResult);
                break;
            default:
        }
    }
}
