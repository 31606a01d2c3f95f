/*
 * Dialog button handler that does nothing, so pressing its button only closes the dialog in the
 * usual way.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    NoOpClickListener(DefaultChannelSdk channel) {
        this.channel = channel;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
