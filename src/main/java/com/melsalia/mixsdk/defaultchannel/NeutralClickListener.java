/*
 * Adapts a View click listener to a dialog button: any press calls the wrapped listener with a
 * null View, so that listener must not use its argument.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;
import android.view.View;

class NeutralClickListener implements DialogInterface.OnClickListener {
    private final View.OnClickListener listener;
    NeutralClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.listener.onClick(null);
    }
}
