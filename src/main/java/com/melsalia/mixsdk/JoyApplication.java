/*
 * Passes each application-level event to JoySDK right after the framework's own handling.
 * attachBaseContext runs first, then onCreate, which also starts network analysis with a
 * NetworkStatusListener.
 */
package com.melsalia.mixsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ucloud.library.netanalysis.UCNetAnalysisManager;

/**
 * The proxy application: hands the application's life cycle to the SDK, which loads its
 * parameters and the game's IApplicationListener, and listens to the network analysis SDK.
 */
public class JoyApplication extends Application {

    final String TAG = "JoyApplication";

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before JoySDK receives it.
        super.attachBaseContext(base);
        JoySDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JoySDK.getInstance().onAppCreate(this);
        // Registration happens after onAppCreate returns, so the SDK's app setup has already run
        // when network analysis starts.
        UCNetAnalysisManager.createManager(this).register(new NetworkStatusListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JoySDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
