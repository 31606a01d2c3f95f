/*
 * Static entry for the network type string, which DeviceUtil.getNetworkType reads from the given
 * context.
 */
package com.dranoro.plugins;

import android.content.Context;

import com.melsalia.mixsdk.utils.DeviceUtil;

public class IntenetUtil {

    /**
     * "WIFI", "2G", "3G", "4G", the mobile subtype's name, or "NO" without a connection.
     */
    public static String GetNetworkState(Context context) {
        return DeviceUtil.getNetworkType(context);
    }
}
