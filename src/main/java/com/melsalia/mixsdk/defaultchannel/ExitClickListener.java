package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    ExitClickListener(DefaultChannelSdk channel) {
        this.channel = channel;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
