/*
 * Background thread that runs a login through the activity's verifyLogin and hands the outcome to
 * the UI thread. Results travel through shared state rather than a return value: the reply's
 * message goes into activity.msg, and a successful login fills UserSession and the preference
 * store and sets DefaultChannelSdk.loggedIn. LoginResultRunnable reads these later. It is posted
 * in every case, failures included, so the progress dialog is always dismissed.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.text.TextUtils;

import org.json.JSONObject;

import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.utils.PreferenceStore;

class LoginTask extends CancelableThread {
    final LoginActivity activity;
    private final String account;
    private final String password;
    LoginTask(LoginActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    public void run() {
        try {
            String result = this.activity.verifyLogin(this.activity.loginUrl, this.account, this.password);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resp = new JSONObject(result);
                // optInt gives 0 when code is missing or not a number, and 0 takes the success
                // branch; a missing msg makes getString throw, which leads into the catch.
                int code = resp.optInt("code");
                this.activity.msg = resp.getString("msg");
                if (code == 0) {
                    JSONObject data = resp.getJSONObject("data");
                    String uid = data.getString("uid");
                    String token = data.getString("accessToken");
                    boolean certification = data.getBoolean("certification");
                    boolean adult = data.getBoolean("adult");
                    UserSession.getInstance().setUserId(uid);
                    UserSession.getInstance().setUsername(account);
                    UserSession.getInstance().setToken(token);
                    UserSession.getInstance().setCertified(certification);
                    UserSession.getInstance().setAdult(adult);
                    // Stores the typed account name under the key userId, while UserSession holds
                    // the uid from the server.
                    PreferenceStore.getInstance().putString("userId", account);
                    PreferenceStore.getInstance().putString("password", password);
                    // Set last, so an answer that fails to parse is no login.
                    DefaultChannelSdk.getInstance().loggedIn = true;
                }
            } else {
                this.activity.msg = "服务端请求出错";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text becomes the message shown in the toast and passed to onError.
            this.activity.msg = e.toString();
        }
        this.activity.runOnUiThread(new LoginResultRunnable(this));
    }
}
