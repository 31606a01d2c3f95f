/*
 * On confirm, clears loggedIn on the shared instance, so pay() refuses until the next login, then
 * calls onSuccess; a null callback throws after the flag is already cleared.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    private final PayCallback callback;

    LogoutConfirmListener(DefaultChannelSdk channel, PayCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DefaultChannelSdk.getInstance().loggedIn = false;
        this.callback.onSuccess();
    }
}
