/*
 * Static helpers for building JSON, shutting the game down, reflecting over a bean's fields, and
 * reading the app and OS versions.
 */
package com.melsalia.mixsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

public class JoyUtils {

    /**
     * The map as a JSON object; a null value is written as JSON null.
     */
    public static String createJsonDataFormHashMap(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Closes the game: finishes the activity and ends the process.
     */
    public static void exitSDK(Activity activity) {
        activity.finish();
        // The process is ended right after finish is requested, without waiting for the activity's
        // later lifecycle steps.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Names of the fields the object's class declares.
     */
    public static String[] getFiledName(Object o) {
        // Only fields declared by the object's own class, private ones included and inherited ones
        // left out; the order is not guaranteed.
        Field[] fields = o.getClass().getDeclaredFields();
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    /**
     * The value its public getter ("get" and the capitalised name) gives; null without one.
     */
    public static Object getFieldValueByName(String fieldName, Object o) {
        try {
            // For "roleId" the getter looked up is getRoleId. An empty name throws inside the try
            // and gives null, and so does a boolean that only has an is-prefixed getter.
            String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            return o.getClass().getMethod(getter).invoke(o);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the package info cannot be read.
            return "";
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
