// Stand-in for the SSP platform SDK (a sign-in and billing service): its settings, read from the
// asset ssp_config.properties (DOMAIN, GAME_ID, CHANNEL_ID, EXIT_UI, and wxAppId, customerQQ and
// wxOfficeNo, which SSCenter.init stores for the floating menu).
package com.valvobex.psdk.plugin;

import android.content.Context;
import android.util.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginFactory {
    private static PluginFactory instance;
    private final ArrayMap<String, String> devInfo = new ArrayMap<>();

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void load(Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("ssp_config.properties")) {
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : props.stringPropertyNames()) {
            devInfo.put(name, props.getProperty(name));
        }
    }

    /**
     * Empty until SSPSDK.onCreate has read the settings.
     */
    public ArrayMap<String, String> getDevInfo() {
        return devInfo;
    }
}
