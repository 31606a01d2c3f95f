/*
 * Drives MigrateActivity under Robolectric. The "isHorizontal" SDK parameter, set before each
 * launch, decides the requested orientation. The WebView's client is then fed errors by hand: a
 * failing subresource leaves the page up, while a failing page swaps in the error view, and
 * tapping that view reloads the first page. The back key leaves the activity open; only the close
 * button finishes it.
 */
package com.melsalia.mixsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dranoro.R;
import com.melsalia.mixsdk.JoySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MigrateActivityTest {

    /** A request for one of the page's images, scripts or icons: not for the main frame. */
    static WebResourceRequest subresource() {
        // Every method of the proxy answers false, so isForMainFrame reports a subresource;
        // NoticeActivityTest reuses this helper for the same check.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
    }

    private static MigrateActivity open(String isHorizontal) {
        // The parameter must be in place before setupActivity runs creation, because by the time
        // it returns the asserted orientation is already set.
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

        // A failed image leaves the page shown.
        shadowWeb.getWebViewClient().onReceivedError(web, subresource(), null);
        View error = migrate.findViewById(R.id.joy_migrate_error);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // A link inside the page fails: the error view replaces the page, and a tap reloads the page.
        web.loadUrl("http://failed.example/");
        // This older four-argument callback gives a code and the failing URL instead of a request.
        // At this point the last loaded URL is the failed one, so the later equality with page
        // shows the retry goes back to the first page.
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", "http://failed.example/");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(page, shadowWeb.getLastLoadedUrl());

        // Back is pressed first, so that only the close button's click can explain the finishing
        // state below.
        migrate.onBackPressed();
        assertTrue(!migrate.isFinishing());
        migrate.findViewById(R.id.joy_migrate_close).performClick();
        assertTrue(migrate.isFinishing());
    }
}
