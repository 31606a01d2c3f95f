/*
 * Queries the server about one order on its own thread. It builds parameters from the user
 * session, the activity's pay params and SdkConfig, signs them, and posts them to the activity's
 * checkUrl. The response text returns through sendMsg with the check-result code.
 */
package com.melsalia.mixsdk.defaultchannel;

import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.utils.DeviceUtil;

import java.util.HashMap;

class OrderCheckTask extends CancelableThread {
    final PayActivity activity;

    OrderCheckTask(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = "";

        try {
            HashMap params = new HashMap();
            params.put("uid", UserSession.getInstance().getUserId());
            params.put("accessToken", UserSession.getInstance().getToken());
            params.put("payChannel", "wechatH5");
            params.put("orderID", this.activity.payParams.getOrderId());
            params.put("appID", SdkConfig.getAppId());
            params.put("channelID", SdkConfig.getChannelId());
            params.put("subChannelID", SdkConfig.getChannelSubId());
            // Unix time in whole seconds; for example 1700000000123 ms becomes "1700000000".
            params.put("timestamp", System.currentTimeMillis() / 1000L + "");
            // sign receives the map holding the eight entries put so far; commonData is added
            // afterward, so it is outside the signed set.
            params.put("signature", SignUtil.sign(params, SdkConfig.getAppKey()));
            params.put("commonData", DeviceUtil.getDeviceInfoJson(this.activity));
            result = HttpUtil.httpPost(this.activity.checkUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any exception the result stays "", so the handler for CODE_CHECK_H5WX_WEB_RESULT must
        // accept an empty string.
        this.activity.sendMsg(result, PayActivity.CODE_CHECK_H5WX_WEB_RESULT);
    }
}
