/*
 * Tests NoticeActivity's paging, its page-load errors and its close button, then the path where a
 * login shows the notices first. In that path the game activity starts the notices for a result.
 * It forwards the result to JoySDK, which then starts LoginActivity even when the notices were
 * cancelled. JoyNotice's switch and list are static, so they are reset after every test.
 */
package com.melsalia.mixsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranoro.R;
import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.defaultchannel.LoginActivity;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.model.JoyNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private NoticeActivity notice;

    /** The game's activity hands its results to the SDK. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            JoySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @After
    public void noticesOff() {
        // Both are static, so a notice left on here would turn up in later tests that log in.
        JoyNotice.NOTICE_SWITCH = false;
        JoyNotice.clear();
    }

    /**
     * Checks the "current/total" text and the resource each arrow's drawable was built from, so an
     * arrow that cannot move is told by its _unable drawable.
     */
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
        notice = Robolectric.setupActivity(NoticeActivity.class);
        assertPage("1/5", R.drawable.joy_notice_arrow_left_unable, R.drawable.joy_notice_arrow_right);
        assertEquals("title0", ((TextView) notice.findViewById(R.id.joy_notice_title)).getText().toString());
        // On page 1, the previous button changes nothing and the left arrow stays disabled.
        click(R.id.joy_notice_pre_page, 1);
        assertPage("1/5", R.drawable.joy_notice_arrow_left_unable, R.drawable.joy_notice_arrow_right);
        click(R.id.joy_notice_next_page, 2);
        assertPage("3/5", R.drawable.joy_notice_arrow_left, R.drawable.joy_notice_arrow_right);
        // From page 3, three clicks go to 4 and then 5, and the third click stays at 5, because
        // paging stops at the last page.
        click(R.id.joy_notice_next_page, 3);
        assertPage("5/5", R.drawable.joy_notice_arrow_left, R.drawable.joy_notice_arrow_right_unable);
        // Titles count from zero, so page 5 of 5 shows title4.
        assertEquals("title4", ((TextView) notice.findViewById(R.id.joy_notice_title)).getText().toString());

        WebView web = notice.findViewById(R.id.joy_notice_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        String page = shadowWeb.getLastLoadedUrl();
        // A failed image leaves the notice shown; the page itself failing shows the error view.
        shadowWeb.getWebViewClient().onReceivedError(web, MigrateActivityTest.subresource(), null);
        View error = notice.findViewById(R.id.joy_notice_error);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        web.loadUrl("http://failed.example/");
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", "http://failed.example/");
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(page, shadowWeb.getLastLoadedUrl());

        click(R.id.joy_notice_close, 1);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void firstLoginShowsNoticesThenLogsIn() {
        // The permission is granted before prepareInit runs with the game activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        JoySDK.getInstance().prepareInit(game);
        // The switch is turned on after init and before login, so this login takes the notice
        // path.
        JoyNotice.NOTICE_SWITCH = true;
        JoyUser.getInstance().login();
        ShadowActivity.IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(NoticeActivity.class.getName(), shown.intent.getComponent().getClassName());
        assertEquals(JoyNotice.SHOW_NOTICE_CODE, shown.requestCode);

        // The activity is built from the captured intent, so it opens with whatever the login put
        // into it.
        notice = Robolectric.buildActivity(NoticeActivity.class, shown.intent).setup().get();
        click(R.id.joy_notice_close, 1);
        assertTrue(notice.isFinishing());
        // The result is RESULT_CANCELED and carries no data, and the next started activity is
        // still LoginActivity.
        shadowOf(game).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
