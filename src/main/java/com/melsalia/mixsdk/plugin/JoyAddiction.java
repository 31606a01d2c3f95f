/*
 * Wraps the addiction plugin in a dynamic proxy so every call passes through
 * AddictionInvocationHandler before it reaches the plugin. init() must run first. It asks
 * PluginFactory for the addiction plugin, falls back to DefaultAddiction when none comes back, and
 * builds the proxy. Until then each public method returns early with a fixed default. All callers
 * share one lazily created instance.
 */
package com.melsalia.mixsdk.plugin;

import android.util.Log;

import com.melsalia.mixsdk.PluginFactory;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.impl.DefaultAddiction;
import com.melsalia.mixsdk.listener.IAddiction;
import com.melsalia.mixsdk.listener.IAddictionListener;
import com.melsalia.mixsdk.model.BehaviorParams;
import com.melsalia.mixsdk.proxy.AddictionInvocationHandler;

import java.lang.reflect.Proxy;

public class JoyAddiction {
    private static final String TAG = "JoyAddiction";
    private static JoyAddiction mAddiction = null;
    private IAddiction mPlugin;
    /**
     * Holds the proxy, not the plugin itself. It stays null until init() runs, and every public
     * method checks it.
     */
    private IAddiction impInstance;

    private JoyAddiction() {
    }

    public static JoyAddiction getInstance() {
        if (mAddiction == null) {
            mAddiction = new JoyAddiction();
        }

        return mAddiction;
    }

    public void endTime() {
        if (impInstance == null) {
            return;
        }
        impInstance.endTime();

    }

    public void init() {
        mPlugin = (IAddiction) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADDICTION);
        if (mPlugin == null) {
            mPlugin = new DefaultAddiction();
        }

        AddictionInvocationHandler addictionHandler = new AddictionInvocationHandler(mPlugin);
        // The cast holds only when the plugin's own class lists IAddiction among its directly
        // implemented interfaces, because getInterfaces leaves out those inherited from
        // superclasses.
        impInstance = (IAddiction) Proxy.newProxyInstance(mPlugin.getClass().getClassLoader(),
                mPlugin.getClass().getInterfaces(), addictionHandler);
    }

    public boolean isSupport(String methodName) {
        if (impInstance == null) {
            return false;
        }
        return impInstance.isSupportMethod(methodName);

    }

    /**
     * Before init() this reports true, while isSupport reports false in the same state.
     */
    public boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds) {
        if (impInstance == null) {
            return true;
        }
        return impInstance.pushOnlineTime(elapsedMinutes, serverTimeSeconds);
    }

    public void reportBehavior(BehaviorParams params) {
        if (impInstance == null) {
            return;
        }
        // params.toString() dereferences params, so once init() has run a null params throws here
        // before the plugin is reached.
        Log.w(TAG, "reportBehavior: " + params.toString());
        impInstance.reportBehavior(params);

    }

    public void startTime(IAddictionListener listener) {
        if (impInstance == null) {
            return;
        }
        impInstance.startTime(listener);

    }

}
