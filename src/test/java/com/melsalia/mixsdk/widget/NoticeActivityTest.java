package com.melsalia.mixsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranoro.R;
import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.model.JoyNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private NoticeActivity notice;

    private void assertPage(String page, int left, int right) {
        assertEquals(page, ((TextView) notice.findViewById(R.id.joy_notice_page)).getText().toString());
        assertEquals(left, shadowOf(((ImageButton) notice.findViewById(R.id.joy_arrow_left)).getDrawable()).getCreatedFromResId());
        assertEquals(right, shadowOf(((ImageButton) notice.findViewById(R.id.joy_arrow_right)).getDrawable()).getCreatedFromResId());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) notice.findViewById(id).performClick();
    }

    @Test
    public void noticePagesRetriesAndCloses() {
        JoySDK.getInstance().getSDKParams().put("isHorizontal", "portrait");
        notice = Robolectric.setupActivity(NoticeActivity.class);
        assertPage("1/5", R.drawable.joy_notice_arrow_left_unable, R.drawable.joy_notice_arrow_right);
        assertEquals("title0", ((TextView) notice.findViewById(R.id.joy_notice_title)).getText().toString());
        click(R.id.joy_notice_pre_page, 1);
        assertPage("1/5", R.drawable.joy_notice_arrow_left_unable, R.drawable.joy_notice_arrow_right);
        click(R.id.joy_notice_next_page, 2);
        assertPage("3/5", R.drawable.joy_notice_arrow_left, R.drawable.joy_notice_arrow_right);
        click(R.id.joy_notice_next_page, 3);
        assertPage("5/5", R.drawable.joy_notice_arrow_left, R.drawable.joy_notice_arrow_right_unable);
        assertEquals("title4", ((TextView) notice.findViewById(R.id.joy_notice_title)).getText().toString());

        WebView web = notice.findViewById(R.id.joy_notice_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        String page = shadowWeb.getLastLoadedUrl();
        web.loadUrl("http://failed.example/");
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", "http://failed.example/");
        View error = notice.findViewById(R.id.joy_notice_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(page, shadowWeb.getLastLoadedUrl());

        click(R.id.joy_notice_close, 1);
        assertTrue(notice.isFinishing());
    }
}
