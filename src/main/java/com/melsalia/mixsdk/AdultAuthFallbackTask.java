/*
 * Checks real-name auth data on a cancellable background thread and sends the resulting token to
 * the SDK. JoyVerify.auth builds the token first. An "isAdult" field in the same JSON can then
 * only turn a non-adult token into an adult one. The result goes out through sendAuthResult with
 * CODE_MSG_AUTH_RESULT, unless the task was cancelled in the meantime.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.verify.JoyToken;
import com.melsalia.mixsdk.verify.JoyVerify;

import org.json.JSONException;
import org.json.JSONObject;

class AdultAuthFallbackTask extends CancelableThread {
    final JoySDKImpl sdk;
    private final String authJson;

    AdultAuthFallbackTask(JoySDKImpl joySDKImpl, String auth) {
        this.sdk = joySDKImpl;
        authJson = auth;
    }

    @Override
    public void run() {
        try {
            JoyToken tk = JoyVerify.auth(authJson);
            if (!tk.getIsAdult()) {
                JSONObject jsonAuth = new JSONObject(authJson);
                if (jsonAuth.has("isAdult")) {
                    String isAdult = jsonAuth.optString("isAdult");
                    // Matching ignores case, so "TRUE" or "1" marks the token adult, while "yes"
                    // or "2" leaves it non-adult.
                    tk.setIsAdult(isAdult.equalsIgnoreCase("true") || isAdult.equalsIgnoreCase("1"));
                }
            }
            // The check comes after verification, so a task cancelled while it was verifying sends
            // no result.
            if (isCancelled()) {
                return;
            }

            sdk.sendAuthResult(tk, Constants.CODE_MSG_AUTH_RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
