/*
 * Handles channel login results. On success it packs uid, token, username and a fixed sdkVersion
 * into a map, hands its JSON form to the SDK's login-result handler, then reports result code 4;
 * on error it reports code 5 with the channel's message.
 */
package com.melsalia.mixsdk.impl;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.LoginListener;
import com.melsalia.mixsdk.utils.JoyUtils;

import java.util.HashMap;
import java.util.Map;

class LoginCallback implements LoginListener {
    final DefaultUser user;

    LoginCallback(DefaultUser user) {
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

        //将相应的参数封装成json字符串回调给SDK
        JoySDK.getInstance().onLoginResult(JoyUtils.createJsonDataFormHashMap(returnDataMap));

        // Sent after onLoginResult, so the login data is passed on before the success code.
        JoySDK.getInstance().onResult(4, "login success");
    }

    @Override
    public void onError(String error) {
        //表示SDK登陆失败
        JoySDK.getInstance().onResult(5, error);
    }
}
