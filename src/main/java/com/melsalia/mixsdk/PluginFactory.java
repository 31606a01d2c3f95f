/*
 * Turns two asset files into SDK configuration. getSDKParams wraps the parameter properties in a
 * new JoySDKParams. loadPluginInfo reads the plugin list into a type-to-class-name map, which
 * initPlugin later uses to build plugins by reflection. getMetaData reads the manifest meta-data.
 * The map is shared state, so loadPluginInfo has to run before initPlugin, or every type looks
 * unconfigured.
 */
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.melsalia.mixsdk.model.JoySDKParams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK parameters and the plugin list from the assets and builds the configured plugins.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    /**
     * The SDK parameters: the JOY_* keys, gameName and isHorizontal, one "key=value" a line.
     */
    private static final String SDK_PARAMS_ASSET = "joy_sdk_params.properties";
    /**
     * The plugin list: one "type=class name" a line, type 1 user, 2 pay, 4 share, 8 addiction.
     * The shipped list configures none, so the default plugins run. A channel's build, or a test,
     * names its own list asset here before loadPluginInfo runs (prepareInit or
     * onAppAttachBaseContext).
     */
    public static String pluginListAsset = "joy_plugins.properties";
    private static PluginFactory instance;
    /**
     * Maps plugin type to fully qualified class name, and stays empty until loadPluginInfo runs.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Properties plugins = loadAsset(context, pluginListAsset);
        // Cleared first so a second load replaces the old list instead of merging with it. A
        // missing asset leaves the map empty.
        supportedPlugins.clear();
        for (String type : plugins.stringPropertyNames()) {
            // The line "1=com.melsalia.mixsdk.YinXiangUser " becomes key 1 and the class name
            // without its trailing space. A type that isn't a whole number throws
            // NumberFormatException out of this method.
            supportedPlugins.put(Integer.valueOf(type.trim()), plugins.getProperty(type).trim());
        }
    }

    public JoySDKParams getSDKParams(Context context) {
        // Reads the asset again on every call and returns a fresh JoySDKParams. Without the asset
        // it wraps empty properties.
        return new JoySDKParams(loadAsset(context, SDK_PARAMS_ASSET));
    }

    /**
     * The application's meta-data; an empty Bundle when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Builds the plugin configured for the type with its (Activity) constructor, handing it the
     * current activity. Gives null when none is configured or it can't be built, so the caller
     * uses its default plugin.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            // The class needs a constructor taking exactly Activity, as YinXiangUser and
            // YinXiangPay declare. Any lookup or constructor failure is logged and turned into
            // null below.
            return Class.forName(className).getDeclaredConstructor(Activity.class)
                    .newInstance(JoySDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "plugin " + className + " failed", e);
            return null;
        }
    }

    private Properties loadAsset(Context context, String name) {
        Properties properties = new Properties();
        try {
            // Loading through a UTF-8 Reader reads non-ASCII values as written, where the
            // InputStream form of load would read them as ISO-8859-1.
            Reader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8");
            properties.load(reader);
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged. Callers get empty properties and fall
            // back as they would for an empty file.
            Log.e(TAG, "no asset " + name);
        }
        return properties;
    }
}
