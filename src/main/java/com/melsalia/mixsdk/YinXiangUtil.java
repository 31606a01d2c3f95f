/*
 * Permission helpers for YinXiangSDK, built on PermissionUtil.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.utils.PermissionUtil;

/**
 * Permission checks for YinXiangSDK, done by PermissionUtil on JoySDK's activity.
 */
class YinXiangUtil {

    /**
     * Returns false at the first permission not held. An empty array returns true. The check uses
     * JoySDK's activity, not a passed one.
     */
    static boolean hasPermissions(String[] perms) {
        for (String perm : perms) {
            if (!PermissionUtil.hasPermission(JoySDK.getInstance().getContext(), perm)) {
                return false;
            }
        }
        return true;
    }

    static void requestPermissions(Activity activity, String[] perms, int requestCode) {
        PermissionUtil.requestPermissions(activity, perms, requestCode);
    }
}
