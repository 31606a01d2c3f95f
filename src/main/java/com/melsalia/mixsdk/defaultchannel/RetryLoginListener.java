/*
 * Dialog button handler that starts a new login with the stored context and listener. It clears
 * the shared loggedIn flag before calling login, so the new attempt starts from a logged-out
 * state.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Context;
import android.content.DialogInterface;

class RetryLoginListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    RetryLoginListener(DefaultChannelSdk channel, Context context, LoginListener listener) {
        this.channel = channel;
        this.context = context;
        this.listener = listener;
    }

    private final Context context;
    private final LoginListener listener;

    public void onClick(DialogInterface dialog, int which) {
        DefaultChannelSdk.getInstance().loggedIn = false;
        DefaultChannelSdk.getInstance().login(this.context, this.listener);
    }
}
