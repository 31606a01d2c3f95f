package com.melsalia.mixsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.dranoro.R;
import com.melsalia.mixsdk.JoySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MigrateActivityTest {

    private static MigrateActivity open(String isHorizontal) {
        JoySDK.getInstance().getSDKParams().put("isHorizontal", isHorizontal);
        return Robolectric.setupActivity(MigrateActivity.class);
    }

    @Test
    public void migrateLoadsPageRetriesAndCloses() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, open("portrait").getRequestedOrientation());
        MigrateActivity migrate = open("Landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, migrate.getRequestedOrientation());
        WebView web = migrate.findViewById(R.id.joy_migrate_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        String page = shadowWeb.getLastLoadedUrl();
        assertTrue(page.startsWith("http"));

        // A link inside the page fails: the error view replaces the page, and a tap reloads the page.
        web.loadUrl("http://failed.example/");
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", "http://failed.example/");
        View error = migrate.findViewById(R.id.joy_migrate_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(page, shadowWeb.getLastLoadedUrl());

        migrate.onBackPressed();
        assertTrue(!migrate.isFinishing());
        migrate.findViewById(R.id.joy_migrate_close).performClick();
        assertTrue(migrate.isFinishing());
    }
}
