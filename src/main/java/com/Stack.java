/*
 * Thin static wrappers around two platform reads, the telephony device id and a Settings.Secure
 * string, each passing its argument straight through and returning the platform's result.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads device identifiers. Either call may throw on a device that withholds them; DeviceUtil
 * handles that.
 */
public class Stack {

    public static String getDeviceId(TelephonyManager manager) {
        return manager.getDeviceId();
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
