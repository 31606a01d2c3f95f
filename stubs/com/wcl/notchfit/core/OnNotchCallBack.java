package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

/** Part of the NotchFit replacement (see NotchFit): told once the notch is known. */
public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
