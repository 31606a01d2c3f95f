/*
 * Register button handler: it picks the test or live registration page by the SDK's debug flag,
 * stores it in the activity's registerUrl, and opens it with an ACTION_VIEW intent.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsalia.mixsdk.JoySDK;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;
    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.registerUrl = JoySDK.getInstance().isDebug() ? "http://test-www.gameportal.example" : "http://www.gameportal.example/";
        Uri uri = Uri.parse(this.activity.registerUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(intent);
    }
}
