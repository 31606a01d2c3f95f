/*
 * Handles the confirm button of the extra-data dialog by showing a success toast on the stored
 * context; the dialog and button index are ignored.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Context;
import android.content.DialogInterface;

class ExtraDataConfirmListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    private final Context context;

    ExtraDataConfirmListener(DefaultChannelSdk channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.showToast(this.context, "提交扩展参数成功");
    }
}
