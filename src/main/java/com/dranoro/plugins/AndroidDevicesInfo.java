/*
 * Gives the game device details through one shared instance. Init stores the application context,
 * and the JSON device info and the battery reading both use it. The CPU model is static and needs
 * no context.
 */
package com.dranoro.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.melsalia.mixsdk.utils.DeviceUtil;

/**
 * Device details for the game. Init must run before the instance methods.
 */
public class AndroidDevicesInfo {
    private static AndroidDevicesInfo instance;
    private Context context;

    /**
     * Builds the single instance on first call and returns the same one afterwards.
     */
    public static AndroidDevicesInfo instance() {
        if (instance == null) {
            instance = new AndroidDevicesInfo();
        }
        return instance;
    }

    public void Init(Context context) {
        // Keeping the application context instead of the one passed in lets this long-lived
        // instance outlive any activity handed to Init.
        this.context = context.getApplicationContext();
    }

    public String GetDevicesInfo() {
        return DeviceUtil.getDeviceInfoJson(context);
    }

    /**
     * Battery charge in percent, from the sticky battery broadcast. Throws while none was sent.
     */
    public float GetBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With level 45 and scale 50 this gives 45 * 100 / 50 = 90.0. The scale falls back to 100
        // when the extra is absent.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100f
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    public static String GetCpuInfo() {
        return DeviceUtil.getCpuModel();
    }
}
