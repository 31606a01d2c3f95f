/*
 * Checks with Robolectric that the proxy application loads the SDK parameters and meta-data at
 * startup. It then checks that the proxy forwards attachBaseContext, onCreate and
 * onConfigurationChanged to the game listener named by the JOY_Game_Application meta-data entry.
 * GameApp records each forwarded call in a shared static list. startApp rewrites the package
 * meta-data and then drives a second proxy through the system's callback order, and logged scans
 * the captured log. A listener name that cannot be loaded must add no calls and must log a
 * failure.
 */
package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsalia.mixsdk.listener.IApplicationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoyApplicationTest {

    public static class GameApp implements IApplicationListener {
        /**
         * Static, so calls made on the instance the proxy creates itself are visible to the test;
         * nothing clears it, so the expected counts assume it starts empty.
         */
        static final List<String> calls = new ArrayList<>();

        public void onProxyAttachBaseContext(Context base) { calls.add("attach"); }

        public void onProxyCreate() { calls.add("create"); }

        public void onProxyConfigurationChanged(Configuration config) { calls.add("config"); }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Starts a second proxy application as the system would, with the game listener named in the meta-data. */
    private static JoyApplication startApp(String gameApplication) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("JOY_Game_Application", gameApplication);
        // Replaces the whole meta-data bundle in the shadow package info, so the next proxy sees
        // only this entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        JoyApplication proxy = new JoyApplication();
        proxy.attachBaseContext(app);
        proxy.onCreate();
        proxy.onConfigurationChanged(new Configuration());
        return proxy;
    }

    @Test
    public void proxyLoadsSdkAndHandsOnToGameListener() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JoyApplication);
        assertTrue(JoySDK.getInstance().getSDKParams().contains("JOY_APPID"));
        assertNotNull(JoySDK.getInstance().getMetaData());
        assertTrue(logged("JoyApplication", "onRegister"));

        startApp(".JoyApplicationTest$GameApp");
        assertEquals("[attach, create, config]", GameApp.calls.toString());
        assertEquals(".JoyApplicationTest$GameApp", JoySDK.getInstance().getMetaData().getString("JOY_Game_Application"));

        startApp("com.melsalia.mixsdk.NoSuchApp");
        // Still three: the unknown class adds no calls and the earlier three remain.
        assertEquals(3, GameApp.calls.size());
        assertTrue(logged("JoySDKImp", "faile"));
    }
}
