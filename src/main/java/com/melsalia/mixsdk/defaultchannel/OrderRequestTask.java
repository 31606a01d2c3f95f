/*
 * Background work for the pay button. It fetches an order through PayActivity.getOrder and parses
 * the JSON reply into the activity's msg, isSuccess and payParams fields. It always posts
 * CODE_PAY_GET_ORDER to the activity handler, so the result is acted on from the main thread.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.text.TextUtils;

import com.melsalia.mixsdk.utils.CancelableThread;

import org.json.JSONObject;

class OrderRequestTask extends CancelableThread {
    final PayActivity activity;

    OrderRequestTask(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String orderStr = null;
        try {
            orderStr = activity.getOrder(activity.payParams);
            if (!TextUtils.isEmpty(orderStr)) {
                JSONObject msgObject = new JSONObject(orderStr);
                // optInt returns 0 when code is absent, so a reply without code takes the success
                // path. A missing msg, data, orderID or extension throws and lands in the catch.
                int code = msgObject.optInt("code");
                activity.msg = msgObject.getString("msg");
                if (code == 0) {
                    activity.isSuccess = true;
                    JSONObject dataObject = msgObject.getJSONObject("data");
                    String orderId = dataObject.getString("orderID");
                    String extension = dataObject
                            .getString("extension");
                    activity.payParams.setOrderId(orderId);
                    activity.payParams.setSdkExt(extension);
                }
            } else {
                activity.msg = "服务端请求出错";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text becomes the message shown to the user and passed to the pay
            // listener.
            activity.msg = e.toString();
        }
        activity.sendMsg(null, PayActivity.CODE_PAY_GET_ORDER);
    }
}
