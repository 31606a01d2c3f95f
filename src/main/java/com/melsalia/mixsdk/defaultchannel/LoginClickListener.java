/*
 * Login button handler: it trims the account and password fields, shows a toast and stops if the
 * account is empty or else if the password is empty, and calls login on the activity only when
 * both are filled.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.text.TextUtils;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String account = this.activity.et_account.getText().toString().trim();
        String password = this.activity.et_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            DialogUtil.showToast(this.activity, "帐号不能为空");
            return;
        } else if (TextUtils.isEmpty(password)) {
            DialogUtil.showToast(this.activity, "密码不能为空");
            return;
        }
        this.activity.login(account, password);
    }
}
