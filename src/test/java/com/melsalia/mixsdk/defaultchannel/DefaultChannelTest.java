/*
 * Runs the default channel's login, logout, account switch, extra-data, exit and payment flows
 * through JoySDK, JoyUser and JoyPay, and follows them into LoginActivity, PayActivity and
 * WebPayActivity. setUp resets static state, reloads the shipped plugin list, installs a listener
 * that records results in events and the token in auth, and requires the init result before any
 * test runs. Login and payment talk to a local HTTP server off the main thread, so await() polls
 * while draining the main looper. Each test builds a fresh user name from the nano clock, so every
 * run works with a new account.
 */
package com.melsalia.mixsdk.defaultchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.PluginFactory;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.JoyNotice;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.verify.JoyToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The default channel's jobs, driven from JoySDK's front against the channel's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DefaultChannelTest {
    /**
     * Thread-safe list, with auth volatile, since await() polls them while network work runs on
     * other threads. Entries are "code msg", "onLogout", or "switch " plus the data.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile JoyToken auth;
    private Activity game;

    @Before
    public void setUp() {
        // Static state outlives a test: start each one from the shipped plugin list, no notice and
        // no channel login.
        JoyNotice.NOTICE_SWITCH = false;
        PluginFactory.pluginListAsset = "joy_plugins.properties";
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        // loggedIn lives on the DefaultChannelSdk singleton; clearing it makes pay treat the
        // player as logged out until loginAs runs.
        DefaultChannelSdk.getInstance().loggedIn = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JoySDK.getInstance().setSDKListener(new IJoySDKListener() {
            public void onResult(int code, String msg) { events.add(code + " " + msg); }
            public void onLogout() { events.add("onLogout"); }
            public void onSwitchAccount(String data) { events.add("switch " + data); }
            public void onAuthResult(JoyToken token) { auth = token; }
        });
        JoySDK.getInstance().prepareInit(game);
        idle();
        // Code 1 must be present after one drain of the main looper, or every test stops here.
        assertTrue(events.contains("1 init success"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for background HTTP(S) calls to the stand-in and what they post to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls of 50 ms, about 10 seconds. The final idle and check fail the test if
        // the condition never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next intent the source activity queued and builds the target from it, so its
        // extras reach the new activity as in a real start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void submit(LoginActivity login, String account, String password) {
        login.et_account.setText(account);
        login.et_password.setText(password);
        // Ids 2 (submit) and 3 (register) are the ids LoginActivity gives its buttons.
        login.findViewById(2).performClick();
    }

    private static void click(int button) {
        // An AlertDialog must be showing. Idling afterwards runs whatever the button posted to the
        // main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private LoginActivity openLogin() {
        JoyUser.getInstance().login();
        return started(game, LoginActivity.class);
    }

    private String loginAs(String user) throws InterruptedException {
        LoginActivity login = openLogin();
        submit(login, user, "pw");
        // LoginActivity finishes itself on a successful login, so its finishing marks the login as
        // done.
        await(login::isFinishing);
        return UserSession.getInstance().getUserId();
    }

    private static String user(String job) {
        // For example, user("pay") gives "h4pay" followed by the current nano time.
        return "h4" + job + System.nanoTime();
    }

    @Test
    public void login() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "", "pw");
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, "someone", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty account or a blank password (a lone space counts) is rejected locally with a
        // toast; no dialog opens and no request is made.
        assertNull(ShadowAlertDialog.getLatestDialog());

        String user = user("login");
        submit(login, user, "secret");
        // Success needs both the code 4 result and the auth token from the server round trip.
        await(() -> events.contains("4 login success") && auth != null);
        assertTrue(login.isFinishing());
        assertEquals(user, UserSession.getInstance().getUsername());
        assertTrue(auth.isSuccess());
        assertEquals(user, auth.getUserName());
        assertEquals(UserSession.getInstance().getToken(), auth.getToken());
        assertEquals(UserSession.getInstance().getUserId(), String.valueOf(auth.getUserId()));

        login = openLogin();
        assertEquals(user, login.et_account.getText().toString());
        // Reopening the login fills in the account and password of the last success.
        assertEquals("secret", login.et_password.getText().toString());
        submit(login, user, "other");
        await(() -> events.contains("5 密码错误"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password reports code 5 with the server's message, shows the same text as a
        // toast, and keeps the activity open for another try.
        assertFalse(login.isFinishing());
        login.onBackPressed();
        // Backing out of the login screen reports a cancel as code 5.
        assertTrue(events.contains("5 登录取消."));
    }

    @Test
    public void registerOpensPortal() {
        LoginActivity login = openLogin();
        // Register opens the portal address with ACTION_VIEW instead of a screen of its own.
        login.findViewById(3).performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.gameportal.example/", view.getDataString());
    }

    @Test
    public void logout() {
        JoyUser.getInstance().logout();
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming the logout gives code 8, then onLogout, right after init's code 1.
        assertEquals("[1 init success, 8 logout success, onLogout]", events.toString());
        JoyUser.getInstance().logout();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Declining the logout reports code 9 instead.
        assertTrue(events.contains("9 登出取消"));
    }

    @Test
    public void switchAccount() throws Exception {
        JoyUser.getInstance().switchLogin();
        click(DialogInterface.BUTTON_POSITIVE);
        LoginActivity login = started(game, LoginActivity.class);
        String user = user("switch");
        submit(login, user, "pw");
        await(() -> events.contains("4 login success"));
        // The new account comes first through onSwitchAccount, as a JSON object holding the
        // username at index 1 right after init, and then as code 4.
        assertTrue(events.get(1).startsWith("switch {") && events.get(1).contains("\"username\":\"" + user + "\""));
        assertTrue(login.isFinishing());

        JoyUser.getInstance().switchLogin();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Declining the switch shows a toast.
        assertEquals("切换取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitExtraData() {
        UserExtraData data = new UserExtraData();
        data.setDataType(UserExtraData.TYPE_ENTER_GAME);
        data.setRoleLevel("7");
        JoyUser.getInstance().submitExtraData(data);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(data.toString(), shadowOf(dialog).getMessage().toString());
        // Entering the game shows the data's toString in a dialog and reports code 14 with the
        // same text before the player confirms; confirming only shows a toast.
        assertTrue(events.contains("14 Upload Extend Data success.data:" + data));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("提交扩展参数成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAndAccountCenter() {
        JoyUser.getInstance().showAccountCenter();
        // In the default channel, the account center only shows a toast and reports itself
        // supported.
        assertEquals("调用[个人中心]接口成功(母包)", ShadowToast.getTextOfLatestToast());
        assertTrue(JoyUser.getInstance().isSupport("showAccountCenter"));

        JoyUser.getInstance().exit();
        // exit() asks first in a dialog titled with the exit text; confirming kills the process,
        // which ShadowProcess records.
        assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Price 4.99 and 60 coins. The web page later shows 4.99, and PayActivity's summary shows
     * coin=60.
     */
    private static PayParams order(String cpOrderId) {
        PayParams params = new PayParams();
        params.setOrderID(cpOrderId);
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setProductDesc("a bag of gems");
        params.setPrice(4.99f);
        params.setCoinNum(60);
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setRoleLevel(9);
        params.setServerId("s1");
        params.setServerName("one");
        params.setExtension("ext");
        return params;
    }

    /** Pays from the game's front up to the WeChat H5 dialog of a new PayActivity. */
    private PayActivity payDialog(String uid) throws InterruptedException {
        JoyPay.getInstance().pay(order("cp" + System.nanoTime()));
        PayActivity pay = started(game, PayActivity.class);
        // TextView 20 lists the order as key=value lines, starting with the logged-in user id.
        String shown = ((TextView) pay.findViewById(20)).getText().toString();
        assertTrue(shown, shown.startsWith("userId=" + uid + "\n") && shown.contains("coin=60\n"));
        // Resetting first means a dialog from an earlier payment cannot end the wait below.
        ShadowAlertDialog.reset();
        // Button 17 asks the server to create the order. A ProgressDialog shows meanwhile, so the
        // wait ends only when a real choice dialog replaces it.
        pay.findViewById(17).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return pay;
    }

    private static Intent webPay(PayActivity pay) {
        // The positive choice picks web pay and starts WebPayActivity for a result. Its webUrl
        // points at the H5 page for the created order id.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUrl").endsWith("/android/h5/index?orderID=" + web.getStringExtra("order_id")));
        return web;
    }

    @Test
    public void pay() throws Exception {
        JoyPay.getInstance().pay(null);
        JoyPay.getInstance().pay(order("cp0"));
        // A null order reports code 11. An order made before login only shows a toast and reports
        // nothing, so just two events exist.
        assertEquals("[1 init success, 11 支付参数为空]", events.toString());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        JoyPay.getInstance().pay(order("cp1"));
        // With no active network, pay fails as code 11 before any other check.
        assertEquals("11 网络不可用，请检查网络设置", events.get(2));
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.Uninitialized);
        JoyPay.getInstance().pay(order("cp2"));
        // A channel status of Uninitialized gives another code 11.
        assertEquals("11 渠道初始化未完成", events.get(3));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Restoring the network and running prepareInit again brings the status back for the real
        // payments.
        JoySDK.getInstance().prepareInit(game);

        String uid = loginAs(user("pay"));
        PayActivity pay = payDialog(uid);
        Intent web = webPay(pay);
        // When the web page comes back canceled, PayActivity queries the order, finds it still
        // unpaid and reports 11.
        shadowOf(pay).receiveResult(web, Activity.RESULT_CANCELED, null);
        await(pay::isFinishing);
        assertTrue(events.contains("11 查询结果：未支付"));

        pay = payDialog(uid);
        web = webPay(pay);
        String orderId = web.getStringExtra("order_id");
        // Calling the server's pay endpoint marks the order paid before the page returns, so the
        // query then reports code 10 with the order id.
        try (InputStream in = new URL("http://127.0.0.1:18080/channel/pay?orderID=" + orderId).openStream()) {
            in.read();
        }
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, null);
        await(pay::isFinishing);
        assertTrue(events.contains("10 " + orderId));

        pay = payDialog(uid);
        click(DialogInterface.BUTTON_NEUTRAL);
        // The neutral choice cancels: PayActivity finishes at once, and code 11 is the last event.
        assertTrue(pay.isFinishing());
        assertEquals("11 取消支付", events.get(events.size() - 1));
    }

    @Test
    public void payPage() throws Exception {
        PayActivity pay = payDialog(loginAs(user("page")));
        Intent intent = webPay(pay);
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        // The WebView is the first child of WebPayActivity's root layout inside the content frame.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(intent.getStringExtra("webUrl"), shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = new URL(intent.getStringExtra("webUrl")).openStream()) {
            // Fetching the page URL directly shows that the server renders the order's price,
            // 4.99.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("￥4.99"));
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link into another app goes out as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?x=1", out.getDataString());

        // A file picked for the page's chooser reaches its callback once.
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        // The chooser intent is the next one WebPayActivity started; answering it twice shows the
        // callback is not repeated.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent result = new Intent().setData(Uri.parse("content://images/1"));
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, result);
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, result);
        assertEquals(1, picked.size());
        assertEquals("content://images/1", picked.get(0)[0].toString());
        // A photo from the camera comes back with no data: the prepared file is handed on.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("file", picked.get(1)[0].getScheme());

        // The page's script is injected, then its queued message to callH5WXWebPayResult arrives
        // (no app handles the bridge's own scheme), its data JSON text with escaped quotes.
        client.onPageFinished(webView, intent.getStringExtra("webUrl"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // the bridge URL below must be handled inside WebPayActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        // Handling the queue URL asks the page to hand over its queued messages; the reply arrives
        // through the evaluate callback.
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(web.isFinishing());
        // The value is a JSON string literal that wraps the message array. A result of 0 sent to
        // callH5WXWebPayResult closes the web page.
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"[{\\\"handlerName\\\":\\\"callH5WXWebPayResult\\\",\\\"data\\\":\\\"{\\\\\\\"result\\\\\\\":0}\\\"}]\"");
        assertTrue(web.isFinishing());
    }
}
