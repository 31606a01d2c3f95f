/*
 * Wraps the support-library permission calls: request one or several permissions under a
 * caller-chosen request code, and check whether one is held. The answer to a request arrives in
 * the activity's onRequestPermissionsResult with that same code.
 */
package com.melsalia.mixsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    public static final int REQUEST_CODE_PERMISSION_1 = 20001;
    public static final int REQUEST_CODE_PERMISSION_2 = 20002;

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] perms, int requestCode) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // Below API 23 permissions are granted at install, so the result is true.
        return JoyUtils.getSDKVersion() < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
