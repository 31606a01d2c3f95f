/*
 * Collects device and network facts (CPU model and maximum frequency, IMEI, Android ID, Wi-Fi MAC
 * address, serial, network class, build fields) and bundles them with SDK and channel values into
 * a JSON string. getUdid combines identifiers and hardware strings into two base-31 hashes that
 * form a UUID. It keeps the UUID in PreferenceStore through DES, and on later calls decrypts the
 * stored copy instead of recomputing. The CPU frequency is read from the file once per process
 * when the read succeeds, then served from a static cache.
 */
package com.melsalia.mixsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Stack;
import com.melsalia.mixsdk.JoySDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Passed as the second argument to both DES.encrypt and DES.decrypt in getUdid, so the stored
     * value is written and read with the same argument.
     */
    private static final String DEVICE_KEY_PREFIX = "devices_";
    /**
     * "N/A" doubles as the not-read-yet marker: getCpuMaxFreq returns any other value at once and
     * retries the file while the value is still "N/A".
     */
    private static String cachedCpuMaxFreq = "N/A";

    public static String getCpuModel() {
        String cpu_abi;
        // Before Lollipop only the single Build.CPU_ABI exists; later the first entry of
        // SUPPORTED_ABIS is the device's preferred ABI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpu_abi = Build.CPU_ABI;
        } else {
            cpu_abi = Build.SUPPORTED_ABIS[0];
        }
        try {
            BufferedReader reader;
            String line;
            // Any ABI containing "ar", such as "armeabi-v7a" or "arm64-v8a", takes this branch; it
            // returns the first "model name" line if there is one, else the value captured from
            // the first line.
            if (cpu_abi.contains("arm") || cpu_abi.contains("ar")) {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                // Without a "model name" line, the value of the first line is used
                String firstValue = "N/A";
                // Makes only the first cpuinfo line feed the fallback; a first line "Processor :
                // X" makes the fallback "X".
                boolean once = true;
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        reader.close();
                        return firstValue;
                    }
                    if (line.contains("model name")) {
                        reader.close();
                        // The text after the first colon is returned untrimmed, so "model name :
                        // X" yields " X"; a matching line with no colon throws, and the outer
                        // catch turns that into "N/A".
                        return line.split(":", 2)[1];
                    }
                    if (once) {
                        String[] strings = line.split(":\\s+", 2);
                        if (strings.length > 1) {
                            firstValue = strings[1];
                        }
                        once = false;
                    }
                }
            } else if (cpu_abi.contains("mip")) {
                // On MIPS the loop reads up to the first "cpu model" line and returns "N/A" if the
                // file ends first.
                reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                do {
                    line = reader.readLine();
                    if (line == null) {
                        if (reader != null) {
                            reader.close();
                        }
                        return "N/A";
                    }
                } while (!line.contains("cpu model"));
                reader.close();
                return line.split(":", 2)[1];
            } else if (!cpu_abi.contains("x86") && !cpu_abi.startsWith("i6")) {
                return "N/A";
            } else {
                // x86 reads up to the first "model name" line, with the same split as ARM but no
                // first-line fallback.
                reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                do {
                    line = reader.readLine();
                    if (line == null) {
                        if (reader != null) {
                            reader.close();
                        }
                        return "N/A";
                    }
                } while (!line.contains("model name"));
                reader.close();
                return line.split(":", 2)[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, for example when /proc/cpuinfo cannot be opened.
        return "N/A";
    }

    public static String getImei(Context context) {
        String retVal = "";
        try {
            // "phone" is the TELEPHONY_SERVICE name; a missing manager gives "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            retVal = tm != null ? Stack.getDeviceId(tm) : "";
            // A null id becomes "", so callers that concatenate the result do not get the text
            // "null".
            if (retVal == null) {
                return "";
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, leaving retVal as "".
            Log.w("JoyDeviceUtil", "--------------------getDeviceId with exception!-------------");
        }
        return retVal;
    }

    public static String getAndroidId(Context context) {
        return Stack.secureGetString(context.getContentResolver(), "android_id");
    }

    public static String getDeviceInfoJson(Context context) {
        // If any put throws JSONException, the keys added before it are still serialized and
        // returned.
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("sdkVersion", "V1.5.4.210517");
            jsb.put("sdkVersionCode", 10014);
            jsb.put("packageVersion", JoyUtils.getAppVersionName(context));
            jsb.put("osVersion", Build.VERSION.RELEASE);
            jsb.put("device", getModel());
            jsb.put("networkType", getNetworkType(context));
            // getUdid may generate and persist the device UUID on first use, so this call can
            // write to shared preferences.
            jsb.put("deviceUID", getUdid(context));
            jsb.put("imei", getImei(context));
            jsb.put("groupID", "3");
            jsb.put("channelID", String.valueOf(JoySDK.getInstance().getCurrChannel()));
            jsb.put("subChannelID", String.valueOf(JoySDK.getInstance().getCurrChannelSub()));
            jsb.put("platformTag", "exampleplatform");
            jsb.put("osType", "2");
            jsb.put("androidID", getAndroidId(context));
            jsb.put("manufacturer", getManufacturer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsb.toString();
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getMacAddress(Context context) {
        try {
            // Three paths by API level: below M the WifiManager reports the address, M up to N
            // reads the wlan0 sysfs file, and N and later scan the interface list for wlan0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiInfo info = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
                // When info is null below M, control falls through to the final return "".
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Try-with-resources closes the reader; only the first line is returned, and an
                // empty file gives null.
                try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
                    return reader.readLine();
                }
            } else {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null) {
                            StringBuilder mac = new StringBuilder();
                            int length = macBytes.length;
                            for (int i = 0; i < length; i++) {
                                // Each byte becomes two uppercase hex digits and a colon; %X on a
                                // Byte adds 256 to negative values, so -1 prints "FF", and {0x0A,
                                // 0x1B} builds "0A:1B:" before the trailing colon is removed.
                                mac.append(String.format("%02X:", macBytes[i]));
                            }
                            // Guards deleteCharAt(-1) when the interface reports an empty address.
                            if (mac.length() > 0) {
                                mac.deleteCharAt(mac.length() - 1);
                            }
                            return mac.toString();
                        }
                    }
                }
                // No wlan0 interface, or one with no hardware address, gives "".
                return "";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        // "NO" is returned for no active network, a disconnected one, or any connected type other
        // than Wi-Fi and mobile, such as Ethernet.
        String networkType = "NO";
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return networkType;
        }
        // The subtype name is kept as the answer for subtypes the switch does not list.
        networkType = info.getSubtypeName();
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                // Unlisted subtypes are classified by name: the three named 3G standards map to
                // "3G", and anything else, such as an NR subtype, returns its raw subtype name.
                if (networkType.equalsIgnoreCase("TD-SCDMA") || networkType.equalsIgnoreCase("WCDMA") || networkType.equalsIgnoreCase("CDMA2000")) {
                    return "3G";
                }
                return networkType;
        }
    }

    public static String getSerial() {
        try {
            // From O the serial comes from Build.getSerial(), which throws SecurityException
            // without phone-state permission; the catch turns that into "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUdid(Context context) {
        // getInstance(context) binds the shared preferences here; a non-empty stored value means a
        // UUID was already generated, and empty means first run.
        String deviceUuid = PreferenceStore.getInstance(context).getUuid();
        if (deviceUuid == null || "".equals(deviceUuid)) {
            try {
                String imei = getImei(context);
                // The identity string concatenates IMEI, MAC, serial and Android ID in that order;
                // an empty piece adds nothing.
                String uId = imei + getMacAddress(context);
                String serialNumber = getSerial();
                // A serial that is empty or "unknown" in any letter case is left out of the
                // identity string.
                if (serialNumber != null && !serialNumber.isEmpty() && !serialNumber.toLowerCase().equals("unknown")) {
                    uId = uId + serialNumber;
                }
                uId = uId + getAndroidId(context);
                // This hardware string alone feeds the second hash, so devices with identical
                // hardware strings share the low UUID half.
                String hardware = getManufacturer() + getModel() + getDeviceName() + getCpuModel() + getCpuMaxFreq();
                long identityHash = hashString(uId + hardware);
                long hardwareHash = hashString(hardware);
                // identityHash becomes the most significant 64 bits, and hardwareHash shifted
                // right by 10 with sign extension the least; a hardware hash of 3105 gives 3105 >>
                // 10 = 3.
                UUID uuid = new UUID(identityHash, hardwareHash >> 10);
                // Only the encrypted form is stored; the caller gets the plain UUID string.
                PreferenceStore.getInstance(context).setUuid(DES.encrypt(uuid.toString(), DEVICE_KEY_PREFIX));
                return uuid.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // Later calls decrypt the stored text rather than recomputing, so the id stays
                // fixed even if the inputs change.
                return DES.decrypt(deviceUuid, DEVICE_KEY_PREFIX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when generation or decryption throws: the result is the stored value as read, ""
        // on first run or the undecrypted text otherwise.
        return deviceUuid;
    }

    // Polynomial string hash with base 31
    private static long hashString(String value) {
        // Long arithmetic wraps on overflow; for "ab" the hash is 31 * 97 + 98 = 3105, and null or
        // empty input gives 0.
        long hash = 0;
        if (value == null || value.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < value.length(); i++) {
            try {
                hash = (31 * hash) + value.charAt(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    public static String getCpuMaxFreq() {
        if (!cachedCpuMaxFreq.equals("N/A")) {
            return cachedCpuMaxFreq;
        }
        FileReader fileReader;
        try {
            // The kernel reports this value in kHz.
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader reader = new BufferedReader(fileReader);
            // A missing first line throws NullPointerException here, and the catch returns the
            // cache, still "N/A".
            String line = reader.readLine().trim();
            // If parsing below fails, this raw text stays cached and is returned from then on.
            cachedCpuMaxFreq = line;
            float maxFreq = Float.valueOf(line).floatValue() / 1000.0f;
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            reader.close();
            fileReader.close();
            // Two divisions by 1000 turn kHz into GHz: "1800000" becomes 1800.0, then 1.8,
            // formatted with two decimals as "1.80".
            cachedCpuMaxFreq = decimalFormat.format((double) (maxFreq / 1000.0f)).trim();
            return cachedCpuMaxFreq;
        } catch (Exception e) {
            e.printStackTrace();
            return cachedCpuMaxFreq;
        }
    }
}
