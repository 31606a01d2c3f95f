/*
 * Reports a cancelled logout through the stored callback's onError and leaves loggedIn unchanged;
 * a null callback throws on click.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    private final PayCallback callback;

    LogoutCancelListener(DefaultChannelSdk channel, PayCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onError("登出取消");
    }
}
