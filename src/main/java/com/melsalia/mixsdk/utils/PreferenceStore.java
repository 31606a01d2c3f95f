/*
 * Singleton over the app's default SharedPreferences with typed getters and setters, an
 * access-state flag and the stored device UUID. The preferences reference is static and is set
 * only by getInstance(Context), so that call must come before any accessor, including those
 * reached through getInstance(). Every write uses commit(), which writes synchronously before
 * returning.
 */
package com.melsalia.mixsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private static final String KEY_ACCESS_STATE = "access_state";
    private static final String KEY_UUID = "melsalia_uuid";
    private static PreferenceStore instance = new PreferenceStore();
    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance(Context ctx) {
        // Once preferences is set, contexts passed in later calls are ignored.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return instance;
    }

    /**
     * Returns the singleton without binding preferences; if no getInstance(Context) call came
     * first, any accessor throws NullPointerException.
     */
    public static PreferenceStore getInstance() {
        return instance;
    }

    public void setAccessState(boolean grant) {
        // Uses the literal "access_state", the same text as KEY_ACCESS_STATE; isAccessState reads
        // false while it is unset.
        putBoolean("access_state", grant);
    }

    public boolean isAccessState() {
        return getBoolean("access_state", false);
    }

    public void putString(String key, String value) {
        // The key is removed and rewritten in two separate commits, so each put costs two
        // synchronous writes and a reader between them sees the default.
        preferences.edit().remove(key).commit();
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, Boolean value) {
        preferences.edit().remove(key).commit();
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().remove(key).commit();
        preferences.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        preferences.edit().remove(key).commit();
        preferences.edit().putLong(key, value).commit();
    }

    public void putFloat(String key, float value) {
        preferences.edit().remove(key).commit();
        preferences.edit().putFloat(key, value).commit();
    }

    public void setUuid(String uuid) {
        // Unlike the generic setters, this writes in one commit without removing the key first.
        preferences.edit().putString(KEY_UUID, uuid).commit();
    }

    public String getUuid() {
        // "" when no UUID was ever stored, which getUdid treats as first run.
        return preferences.getString(KEY_UUID, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
