/*
 * Handles account-switch results like LoginCallback, building the same uid, token, username and
 * sdkVersion map, but hands the JSON to onSwitchAccount instead of onLoginResult.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.LoginListener;
import com.melsalia.mixsdk.utils.JoyUtils;

import java.util.HashMap;
import java.util.Map;

class SwitchLoginCallback implements LoginListener {
    final DefaultUser user;

    SwitchLoginCallback(DefaultUser user) {
        this.user = user;
    }

    @Override
    public void onLoginSuccess(String uid, String token, String username) {
        Map<String,Object> returnDataMap = new HashMap<String,Object>();
        returnDataMap.put("token",token);
        returnDataMap.put("uid",uid);
        returnDataMap.put("username",username);
        //添加母包版本号参数
        returnDataMap.put("sdkVersion","20190212");

        JoySDK.getInstance().onSwitchAccount(JoyUtils.createJsonDataFormHashMap(returnDataMap));

        // Same code 4 and message as a normal login, so only the earlier onSwitchAccount call
        // marks this as a switch.
        JoySDK.getInstance().onResult(4, "login success");
    }

    @Override
    public void onError(String error) {
        JoySDK.getInstance().onResult(5, error);
    }
}
