/*
 * Dialog button handler that only shows a short toast on the stored context, saying the submission
 * of extended parameters was cancelled; no other state is touched.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.Context;
import android.content.DialogInterface;

class ExtParamsCancelListener implements DialogInterface.OnClickListener {
    final DefaultChannelSdk channel;
    ExtParamsCancelListener(DefaultChannelSdk channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    private final Context context;

    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.showToast(this.context, "取消提交扩展参数");
    }
}
