/*
 * Dialog button handler that ends the app at once by killing the current process, whichever button
 * was pressed.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    ExitClickListener(DefaultChannelSdk channel) {
        this.channel = channel;
    }

    public void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
