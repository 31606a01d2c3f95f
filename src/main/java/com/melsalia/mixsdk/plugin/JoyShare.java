/*
 * Lazily created holder for the share plugin, which init asks PluginFactory to build for the share
 * type.
 */
package com.melsalia.mixsdk.plugin;

import com.melsalia.mixsdk.PluginFactory;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.listener.IPlugin;

/**
 * Singleton front for the share plugin, built from plugin type 4. There is no default share plugin,
 * so it stays null unless the plugin list names one.
 */
public class JoyShare {
    private static JoyShare mShare = null;
    /**
     * Null before init and whenever the factory finds no share plugin; each init call replaces it.
     */
    private IPlugin mPlugin;

    private JoyShare() {
    }

    public static JoyShare getInstance() {
        if (mShare == null) {
            mShare = new JoyShare();
        }
        return mShare;
    }

    public void init() {
        mPlugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }
}
