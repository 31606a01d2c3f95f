/*
 * Wraps a View click listener as a dialog button handler for DialogUtil.showDialog; the wrapped
 * listener always receives a null View.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements DialogInterface.OnClickListener {
    private final View.OnClickListener listener;
    PositiveClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.listener.onClick(null);
    }
}
