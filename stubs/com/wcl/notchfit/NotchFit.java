package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

/**
 * Small working replacement for the NotchFit library (not served): lays the window out full screen
 * into the cutout and, once the window is attached, reports the first bounding rect of the window's
 * real display cutout (API 28+). Without a cutout the notch is reported disabled, 0 by 0.
 */
public class NotchFit {
    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        final View decor = window.getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                Rect notch = new Rect();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        notch = cutout.getBoundingRects().get(0);
                    }
                }
                callBack.onNotchReady(new NotchProperty(!notch.isEmpty(), notch.width(), notch.height()));
            }
        });
    }
}
