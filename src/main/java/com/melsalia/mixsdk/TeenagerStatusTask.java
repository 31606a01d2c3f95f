/*
 * Posts the report parameters to the SDK's report URL. From the "data" object of the reply it sets
 * the shared under-age-login and holiday flags in Constants.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.utils.JoyHttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报参数并获取未成年登录、节假日状态
 */
class TeenagerStatusTask extends CancelableThread {
    final JoySDKImpl sdk;
    private final HashMap reportParams;

    TeenagerStatusTask(JoySDKImpl sdk, HashMap param) {
        this.sdk = sdk;
        reportParams = param;
    }

    @Override
    public void run() {
        try {
            String ret = new JoyHttpUtils().httpPostByConnect(sdk.getReportURL(), reportParams);
            JSONObject response = new JSONObject(ret);
            JSONObject json = response.getJSONObject("data");
            // A missing key reads as 0, which means false, and any non-zero value means true. Any
            // failure, such as a network error or a missing "data" object, leaves both flags as
            // they were.
            Constants.underAgeLogin = json.optInt("underAgeLogin") != 0;
            Constants.isHoliday = json.optInt("isHoliday") != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
