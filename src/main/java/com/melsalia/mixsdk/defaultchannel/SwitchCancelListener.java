/*
 * Dialog button handler that only shows a short toast on the stored context, saying the switch was
 * cancelled; session and SDK state stay unchanged.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Context;
import android.content.DialogInterface;

class SwitchCancelListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    SwitchCancelListener(DefaultChannelSdk channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    private final Context context;

    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.showToast(this.context, "切换取消");
    }
}
