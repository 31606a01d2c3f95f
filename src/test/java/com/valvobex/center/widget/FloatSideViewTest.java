/*
 * Tests the floating button and its menu over a started SSP centre, with a role set so the menu
 * URL carries roleId and serverId. The button lives in the window manager and is found by its
 * WebView. Its drag, dock and slide-out are driven by touches and by advancing the main looper,
 * and its state reaches the page through javascript:callBack. Tapping it opens a popup menu whose
 * WebView client and "android" JavaScript object are called directly. The checks cover error tips,
 * reload, item actions, and a gate that ignores calls once the page leaves the side origin. The
 * last test delivers a WeChat auth code through WXEntryActivity to the menu page.
 */
package com.valvobex.center.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranoro.R;
import com.dranoro.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvobex.center.SSCenter;
import com.valvobex.center.SspTestBase;
import com.valvobex.center.bean.RoleBean;
import com.valvobex.center.controller.Floating;
import com.valvobex.utils.SDKUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating menu, over the SSP centre as the platform SDK starts it (SspTestBase). */
@RunWith(RobolectricTestRunner.class)
public class FloatSideViewTest extends SspTestBase {

	private static final String HOST = "http://127.0.0.1:18080";
	private static final String SIDE = HOST + "/side?gameId=1";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The role must be set before createFloat, because the menu URL asserted later ends in its
		// ids.
		SSCenter.getInstance().setRoleBean(new RoleBean("r1", "s1"));
		// As LoginController.loginSuccess does with the login answer's floatInfo.
		Floating.getInstance().createFloat(activity, HOST + "/account", HOST + "/customer", SIDE);
	}

	private List<View> buttons() {
		List<View> found = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
			// Only the button's window holds game_float_wv, so this skips other windows such as
			// dialogs; removeFloat should leave the list empty.
			if (v.findViewById(R.id.game_float_wv) != null) {
				found.add(v.findViewById(R.id.game_float_wv));
			}
		}
		return found;
	}

	private WebView button() {
		return (WebView) buttons().get(0);
	}

	private WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) button().getRootView().getLayoutParams();
	}

	private void touch(int action, float x, float y) {
		button().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap() {
		// A down and an up at the same point, with no move between, counts as a tap rather than a
		// drag.
		touch(MotionEvent.ACTION_DOWN, 5, 300);
		touch(MotionEvent.ACTION_UP, 5, 300);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String last(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	private PopupWindow pop() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private <T extends View> T popView(int id) {
		return pop().getContentView().findViewById(id);
	}

	private static WebResourceRequest request(final String url, final boolean mainFrame) {
		// Unlike the proxy in MigrateActivityTest, this request answers getUrl too, so the client
		// can compare the failing URL with the page it loaded.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	private static WebResourceResponse status(int code) {
		return new WebResourceResponse("text/html", "UTF-8", code, "x", null, null);
	}

	@Test
	public void buttonDragsDocksSlidesOutAndRedocks() {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(0, params().x);
		// The button starts at the left edge, halfway down the screen.
		assertEquals(height / 2, params().y);

		touch(MotionEvent.ACTION_DOWN, 10, 250);
		touch(MotionEvent.ACTION_MOVE, 12, 251);
		// A 2-pixel move is inside the touch slop, so the button stays put.
		assertEquals(0, params().x); // inside the touch slop
		touch(MotionEvent.ACTION_MOVE, width - 20, 260);
		// Past the slop, the button follows the finger: a touch at width-20 puts it at width-32.
		assertEquals(width - 32, params().x);
		touch(MotionEvent.ACTION_UP, width - 20, 260);
		// Released nearer the right edge, the button snaps to width+1.
		assertEquals(width + 1, params().x); // docked right

		idle(2500);
		assertEquals("javascript:callBack(0)", last(button()));
		idle(1200);
		// 2500 ms after docking, callBack(0) fires, and 1200 ms later callBack(2) moves the button
		// to half-hidden.
		assertEquals("javascript:callBack(2)", last(button()));

		// A tap on the half-hidden button only brings it back out, and the 3700 ms timer (2500 +
		// 1200) starts again from here.
		tap(); // the half-hidden button comes back, no menu
		assertNull(pop());
		assertEquals("javascript:callBack(0)", last(button()));
		idle(3700);
		assertEquals("javascript:callBack(2)", last(button()));

		RuntimeEnvironment.setQualifiers("+land");
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		// After rotation, the dock is worked out again from the new display width.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels + 1, params().x);

		Floating.getInstance().removeFloat();
		assertTrue(buttons().isEmpty());
	}

	@Test
	public void menuOpensWithRoleClosesAndRetries() {
		tap();
		assertTrue(pop().isShowing());
		assertEquals(R.style.ssc_bottom_fade, pop().getAnimationStyle());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((WindowManager.LayoutParams) pop().getContentView().getRootView().getLayoutParams()).gravity);
		// The button is hidden while the menu is open and shown again when the menu closes.
		assertEquals(View.INVISIBLE, button().getRootView().getVisibility());
		WebView web = popView(R.id.wv_float);
		assertEquals(SIDE + "&roleId=r1&serverId=s1", last(web));

		View tips = popView(R.id.ll_tips);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, request(HOST + "/side/page2", true));
		client.onReceivedHttpError(web, request(HOST + "/favicon.ico", false), status(404));
		// A 404 for a non-main-frame request is ignored, and so is a 403 for the main frame; only
		// the 500 brings up the tips and hides the page.
		client.onReceivedHttpError(web, request(HOST + "/side/page2", true), status(403));
		assertEquals(View.GONE, tips.getVisibility());
		client.onReceivedHttpError(web, request(HOST + "/side/page2", true), status(500));
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(View.GONE, popView(R.id.rl_web).getVisibility());

		popView(R.id.bt_reload).performClick();
		assertEquals(View.GONE, tips.getVisibility());
		// Reload loads page2, the URL last passed to shouldOverrideUrlLoading, not the first menu
		// URL.
		assertEquals(HOST + "/side/page2", last(web));

		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
			public CharSequence getDescription() { return "down"; }
		};
		// The same split holds for network errors: the script failing is ignored, while the page
		// failing shows the tips.
		client.onReceivedError(web, request(HOST + "/a.js", false), error);
		assertEquals(View.GONE, tips.getVisibility());
		client.onReceivedError(web, request(HOST + "/side/page2", true), error);
		assertEquals(View.VISIBLE, tips.getVisibility());

		popView(R.id.rl_float_close).performClick();
		assertFalse(pop().isShowing());
		assertEquals(View.VISIBLE, button().getRootView().getVisibility());
	}

	@Test
	public void landscapeMenuAtLeftAndNewLoginReplacesTheOld() {
		RuntimeEnvironment.setQualifiers("+land");
		// A second createFloat still leaves one button, so the new float replaces the old one.
		Floating.getInstance().createFloat(activity, HOST + "/account", HOST + "/customer", SIDE);
		assertEquals(1, buttons().size());
		tap();
		assertEquals(R.style.ssc_left_fade, pop().getAnimationStyle());
		assertEquals(Gravity.LEFT,
				((WindowManager.LayoutParams) pop().getContentView().getRootView().getLayoutParams()).gravity);

		// Removed while the menu is open: the button goes, and no slide-out runs on it later.
		Floating.getInstance().removeFloat();
		// 4000 ms is past the 3700 ms slide-out, so a timer left on the removed button would have
		// run by now.
		idle(4000);
		assertTrue(buttons().isEmpty());
	}

	@Test
	public void pageCallsFromTheSideOriginOnly() {
		tap();
		WebView web = popView(R.id.wv_float);
		// The test calls the page-facing object directly, just as page script would through the
		// "android" name.
		FloatSideView.ObjectJS js = (FloatSideView.ObjectJS) shadowOf(web).getJavascriptInterface("android");

		js.showItem(1);
		Intent account = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), account.getComponent().getClassName());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, account).setup().get();
		// Item 1 opens the account URL in a WebActivity whose only content child is its WebView,
		// and it closes the menu.
		assertEquals(HOST + "/account", last((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)));
		assertFalse(pop().isShowing());

		tap();
		js.showItem(4);
		assertEquals(HOST + "/customer", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

		tap();
		js.showItem(2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SettingDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sw_auto_login).performClick();
		// The auto-login switch starts on, so one click saves false.
		assertFalse(SDKUtils.getSP(activity, "isAutoLogin", true));

		tap();
		js.showItem(3);
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 3 copies this ID and shows a dialog; its right button launches WeChat's launcher
		// activity, which is registered here so it can resolve.
		assertEquals("GameHubOffice", clip.getPrimaryClip().getItemAt(0).getText().toString());
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
		assertEquals(weChat, shadowOf(app).getNextStartedActivity().getComponent());

		// WeChat here is not the signed app, so login and share end at the "install WeChat" toast.
		tap();
		js.showItem(5);
		js.shareWx("{\"url\":\"" + HOST + "/s\",\"title\":\"t\"}");
		// Two toasts, one from the login item and one from the share, both telling the user to
		// install WeChat; the menu stays open.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.ssc_wx_not_installed), ShadowToast.getTextOfLatestToast());
		assertTrue(pop().isShowing());

		clip.setPrimaryClip(ClipData.newPlainText(null, "a\"b"));
		js.showItem(0);
		// Item 0 passes the clipboard text to icCallBack as a JSON string, so the quote in a"b is
		// escaped.
		assertEquals("javascript:icCallBack(\"a\\\"b\")", last(web));
		assertTrue(pop().isShowing());

		web.loadUrl("http://127.0.0.1:18081/side");
		js.showItem(1);
		js.shareWx("{}");
		// Port 18081 is a different origin from HOST, so neither call starts anything or adds a
		// toast.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(pop().isShowing());
	}

	@Test
	public void contactsShowTheSettingsAfterALogin() throws Exception {
		loginThroughDialog(unique("menu"), "pw");
		tap();
		TextView qq = popView(R.id.tv_qq);
		TextView wx = popView(R.id.tv_wx);
		// After a real login, the QQ and WeChat contacts shown are the ones from the settings.
		assertEquals("800012345", qq.getText().toString());
		assertEquals("GameHubOffice", wx.getText().toString());
		qq.performClick();
		// Tapping the QQ number starts an activity whose data holds that number, while WeChat
		// shows a dialog.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("800012345"));
		wx.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NormalDialog);
	}

	@Test
	public void weChatCodeReachesTheMenuPage() {
		tap();
		SendAuth.Resp resp = new SendAuth.Resp();
		// The response is sent to this app's own package, so the started activity is its
		// WXEntryActivity.
		resp.code = "C0DE";
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = activity.getPackageName();
		args.bundle = answer;
		MMessageActV2.send(activity, args);

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The entry activity finishes at once, and its code is passed on to the open menu.
		assertTrue(entry.isFinishing());
		// Zero-length idling runs the tasks already posted, including the one that passes the code
		// to the menu page.
		idle(0);
		assertEquals("javascript:callBack('C0DE')", last((WebView) popView(R.id.wv_float)));
	}
}
