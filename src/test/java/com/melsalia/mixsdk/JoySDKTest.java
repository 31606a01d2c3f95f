/*
 * Drives the SDK core through its JoySDK front with Robolectric, covering init with the
 * phone-state permission, login and account-switch auth, minor play-time limits, status moves from
 * result codes, test-channel access reports and the stored device UUID. Every test first nulls the
 * SDK's singletons by reflection. It then installs a Recorder whose callbacks append to the shared
 * events and tokens lists. Asynchronous work is awaited with waitFor, which polls a condition
 * while draining the main looper, so results posted there from background threads get delivered.
 * init must run before login, since auth needs the init's plugins and SDK parameters.
 */
package com.melsalia.mixsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.constants.JoyBroadCastEvent;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.JoyNotice;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.plugin.JoyAddiction;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyShare;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.utils.DES;
import com.melsalia.mixsdk.utils.PermissionUtil;
import com.melsalia.mixsdk.utils.PreferenceStore;
import com.melsalia.mixsdk.verify.JoyToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The JoySDK core as the game drives it through the JoySDK front, over the default channel and the
 * JoySDK backend's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JoySDKTest {

    /**
     * Guarded by synchronizing on events, because listener callbacks can arrive from other
     * threads; tokens is appended under the same lock.
     */
    private final List<String> events = new ArrayList<>();
    private final List<JoyToken> tokens = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in singletons; every test starts from a fresh process's state.
        for (Object[] f : new Object[][]{{JoySDKImpl.class, "instance"}, {JoySDK.class, "instance"},
                {JoyStatus.class, "mInstance"}, {JoyUser.class, "mUser"}, {JoyPay.class, "mPay"},
                {JoyAddiction.class, "mAddiction"}, {JoyShare.class, "mShare"}, {PreferenceStore.class, "preferences"}}) {
            // Each pair names a static field that is set to null, so the next getInstance builds a
            // new object; setUp is also called mid-test to act as a fresh start.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These statics survive between tests, and init's report sets the two flags, so they are
        // put back before each test.
        PluginFactory.pluginListAsset = "joy_plugins.properties";
        JoyNotice.NOTICE_SWITCH = false;
        Constants.underAgeLogin = false;
        Constants.isHoliday = false;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before any init so the init result already reaches the Recorder.
        JoySDK.getInstance().setSDKListener(new Recorder(tokens));
    }

    /** A game listener: results, logouts and switches go to events, auth results to its list. */
    private class Recorder implements IJoySDKListener {
        final List<JoyToken> tokens;

        Recorder(List<JoyToken> tokens) {
            this.tokens = tokens;
        }

        /**
         * Records code, message and the login status seen at callback time, for example "1:init
         * success:Initialized", so tests can check how each code moved the status.
         */
        public void onResult(int code, String msg) {
            add(code + ":" + msg + ":" + JoyStatus.getInstance().mLoginStatus);
        }

        public void onLogout() {
            add("logout");
        }

        public void onSwitchAccount(String data) {
            add("switch:" + data);
        }

        /**
         * Locks events rather than tokens, so token appends share one lock with event appends.
         */
        public void onAuthResult(JoyToken token) {
            synchronized (events) {
                tokens.add(token);
            }
        }
    }

    private void add(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Prefix match, so has("switch:") matches a switch event whatever its data.
     */
    private boolean has(String prefix) {
        synchronized (events) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Fails the test once 8000 ms pass; each round idles the main looper and sleeps 20 ms so
     * background work can post its results.
     */
    private void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Granting the permission first lets prepareInit init without asking; underAgeLogin turning
     * true shows the init report's answer was applied.
     */
    private void init() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        JoySDK.getInstance().prepareInit(activity);
        waitFor("init report", () -> Constants.underAgeLogin);
    }

    /**
     * Sends a login with token "t" plus uid and returns the first auth result that arrives after
     * it; count is read first so earlier tokens are skipped.
     */
    private JoyToken login(String uid, String isAdult) throws Exception {
        int count = tokens.size();
        JoySDK.getInstance().onLoginResult("{\"uid\":\"" + uid + "\",\"token\":\"t" + uid + "\",\"username\":\"n\",\"isAdult\":\"" + isAdult + "\"}");
        waitFor("auth result", () -> tokens.size() > count);
        return tokens.get(count);
    }

    /**
     * Epoch seconds for today at hour:30 in the default time zone, so at(12) is today at 12:30.
     */
    private static String at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    @Test
    public void initAsksPhoneStateOnlyWithoutUuidAndRunsOnEitherAnswer() throws Exception {
        JoySDK.getInstance().prepareInit(activity);
        // With no grant and no stored UUID, prepareInit asks for READ_PHONE_STATE and holds back
        // the init.
        assertEquals(PermissionUtil.REQUEST_CODE_PERMISSION_1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(JoySDK.getInstance().isInitialized());
        assertFalse(JoyUser.getInstance().isSupport("login"));

        // A denial still completes the init, after which the plugins report their features as
        // supported.
        JoySDK.getInstance().onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_PERMISSION_1, new String[]{READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(JoySDK.getInstance().isInitialized());
        assertTrue(has("1:init success:Initialized"));
        assertTrue(JoyUser.getInstance().isSupport("login"));
        assertTrue(JoyPay.getInstance().isSupport("pay"));
        assertTrue(JoyAddiction.getInstance().isSupport("startTime"));
        waitFor("init report", () -> Constants.underAgeLogin && Constants.isHoliday);

        // The init stored a UUID, so the next start asks nothing and inits at once.
        setUp();
        JoySDK.getInstance().prepareInit(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(JoySDK.getInstance().isInitialized());
    }

    @Test
    public void loginResultIsAuthenticatedOrRefusedByTheServer() throws Exception {
        List<JoyToken> second = new ArrayList<>();
        init();
        // Replaces the first Recorder, so results from here on go to the second list only.
        JoySDK.getInstance().setSDKListener(new Recorder(second));
        JoyToken token = login("u2", "1");
        assertTrue(token.isSuccess());
        assertEquals("tu2", token.getToken());
        // The token carries the raw token and the SDK user id 1_u2, which also becomes the SDK's
        // current user id.
        assertEquals("1_u2", token.getSdkUserId());
        assertTrue(token.getIsAdult());
        assertEquals("1_u2", JoySDK.getInstance().getSDKUserID());
        assertSame(token, JoySDK.getInstance().getUToken());
        assertEquals(JoyStatusLogin.AuthComplete, JoyStatus.getInstance().mLoginStatus);
        assertEquals(1, second.size());

        // An empty adult flag in the answer is still a login, and not an adult one.
        token = login("u6", "");
        assertTrue(token.isSuccess());
        assertEquals("tu6", token.getToken());
        assertFalse(token.getIsAdult());

        // A wrong app key makes a signature the server refuses.
        JoySDK.getInstance().getSDKParams().put("JOY_APPKEY", "other");
        // A refused auth is still delivered to the listener, which brings second to three tokens.
        token = login("u2", "1");
        assertFalse(token.isSuccess());
        assertEquals("signature error", token.getErrorMsg());
        assertEquals(3, second.size());

        // With no auth URL set, a login is not sent for auth; params that lack an int read 0.
        JoySDK.getInstance().getSDKParams().put("JOY_AUTH_URL", "");
        // No auth runs, so there is nothing to wait for; the sleep and looper idle give a stray
        // result time to appear before the count is checked.
        JoySDK.getInstance().onLoginResult("{\"uid\":\"u7\",\"token\":\"tu7\"}");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, second.size());
        // A fresh params object has no JOY_APPID, and getInt answers 0 for it.
        assertEquals(0, new JoySDKParams().getInt("JOY_APPID"));
    }

    @Test
    public void switchAccountTellsListenersThenAuthsTheNewUser() throws Exception {
        init();
        String data = "{\"uid\":\"u3\",\"token\":\"tu3\"}";
        // The switch event is recorded before the auth starts; the auth then delivers one token
        // for u3.
        JoySDK.getInstance().onSwitchAccount(data);
        assertTrue(has("switch:" + data));
        waitFor("auth result", () -> tokens.size() == 1);
        assertEquals("1_u3", tokens.get(0).getSdkUserId());

        // Empty data still reaches the listener's onSwitchAccount but starts no auth, so the token
        // count stays at one.
        JoySDK.getInstance().onSwitchAccount("");
        assertTrue(has("switch:"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokens.size());
    }

    @Test
    public void minorIsTimedAndLimitedAdultIsNot() throws Exception {
        init();
        // Before any auth there is no token, and no limit.
        assertTrue(JoySDK.getInstance().pushOnlineTime("999", at(23)));
        assertFalse(login("u4", "0").getIsAdult());
        // Waits for a result with code 16 and message "get online time", which shows the minor's
        // timer has reported.
        waitFor("online time tick", () -> has("16:get online time"));

        // Cleared because the init report may have set it true.
        Constants.isHoliday = false;
        // On a weekday 89 passes and 90 fails; 8:30 is allowed while 7:30 and 22:30 are refused.
        assertTrue(JoySDK.getInstance().pushOnlineTime("89", at(12)));
        assertTrue(JoySDK.getInstance().pushOnlineTime("10", at(8)));
        assertFalse(JoySDK.getInstance().pushOnlineTime("10", at(7)));
        assertFalse(JoySDK.getInstance().pushOnlineTime("10", at(22)));
        // The toast is posted to the main looper, so the looper is drained before reading it; the
        // refusal also sends code 5, drops the status to Initialized and logs out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.TEENAGER_NO_ENTRY_TIPS, ShadowToast.getTextOfLatestToast());
        assertTrue(has("5:触发未成年防沉迷限制:Initialized"));
        assertTrue(has("logout"));
        // After the refusal the addiction plugin's timer field is null, so the periodic report has
        // stopped.
        Field mPlugin = JoyAddiction.class.getDeclaredField("mPlugin");
        mPlugin.setAccessible(true);
        Field timer = mPlugin.get(JoyAddiction.getInstance()).getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        assertNull(timer.get(mPlugin.get(JoyAddiction.getInstance())));

        assertFalse(JoySDK.getInstance().pushOnlineTime("90", at(12)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.TEENAGER_WEEKDAY_TIPS, ShadowToast.getTextOfLatestToast());
        // On a holiday the limit moves: 179 passes and 180 is refused with the holiday tip.
        Constants.isHoliday = true;
        assertTrue(JoySDK.getInstance().pushOnlineTime("179", at(12)));
        assertFalse(JoySDK.getInstance().pushOnlineTime("180", at(12)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.TEENAGER_HOLIDAY_TIPS, ShadowToast.getTextOfLatestToast());

        // After an adult login the late 999 a minor was refused is allowed again.
        assertTrue(login("u5", "1").getIsAdult());
        assertTrue(JoySDK.getInstance().pushOnlineTime("999", at(23)));
    }

    @Test
    public void resultCodesMoveTheStatusAndUnansweredLoginCompletes() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(JoyBroadCastEvent.LOGIN_SUCCESS), Context.RECEIVER_NOT_EXPORTED);
        init();
        // Code 2 leaves Uninitialized and 1 sets Initialized; 10 keeps AuthComplete, while 5 and 8
        // drop it back to Initialized.
        JoySDK.getInstance().onResult(2, "a");
        JoySDK.getInstance().onResult(1, "b");
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.AuthComplete);
        JoySDK.getInstance().onResult(10, "c");
        JoySDK.getInstance().onResult(5, "d");
        JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.AuthComplete);
        JoySDK.getInstance().onResult(8, "e");
        assertTrue(has("2:a:Uninitialized") && has("1:b:Initialized") && has("10:c:AuthComplete")
                && has("5:d:Initialized") && has("8:e:Initialized"));

        // The default channel's login screen stays open, so after a second the SDK takes the login
        // as complete.
        JoyUser.getInstance().login();
        // login() moves the status to CallLogin at once; completion comes later with the
        // LOGIN_SUCCESS broadcast.
        assertEquals(JoyStatusLogin.CallLogin, JoyStatus.getInstance().mLoginStatus);
        waitFor("login broadcast", () -> broadcasts.contains(JoyBroadCastEvent.LOGIN_SUCCESS));
        assertEquals(JoyStatusLogin.LoginComplete, JoyStatus.getInstance().mLoginStatus);
    }

    private static JSONArray accessReports() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/joy/access").openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token, which is parsed
            // as a JSON array of reports.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Matches by exact action, content substring and a timestamp no earlier than since, so reports
     * from earlier runs are ignored; since is in milliseconds from currentTimeMillis.
     */
    private static boolean reported(String action, String text, long since) throws Exception {
        JSONArray reports = accessReports();
        for (int i = 0; i < reports.length(); i++) {
            JSONObject r = reports.getJSONObject(i);
            if (r.getString("action").equals(action) && r.getString("content").contains(text)
                    && Long.parseLong(r.getString("timestamp")) >= since) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes one call each to login, submitExtraData, pay and pushOnlineTime, tagging the role and
     * order with id so their reports can be picked out.
     */
    private static void callProxies(String id) {
        JoyUser.getInstance().login();
        UserExtraData data = new UserExtraData();
        data.setDataType(UserExtraData.TYPE_ENTER_GAME);
        data.setRoleID(id);
        JoyUser.getInstance().submitExtraData(data);
        PayParams order = new PayParams();
        order.setOrderID(id);
        order.setPrice(6);
        JoyPay.getInstance().pay(order);
        JoyAddiction.getInstance().pushOnlineTime("1", at(12));
    }

    @Test
    public void testChannelReportsProxyCallsToTheAccessServer() throws Exception {
        long start = System.currentTimeMillis();
        init();
        // Setting the flag after init is enough to make the proxies report their calls.
        JoySDK.getInstance().getSDKParams().put("JOY_TEST_CHANNEL", "true");
        String id = UUID.randomUUID().toString();
        callProxies(id);
        waitFor("access reports", () -> reported("submitExtraData", "\"roleID\":\"" + id + "\"", start)
                && reported("pay", "\"orderID\":\"" + id + "\"", start) && reported("pushOnlineTime", "", start)
                && reported("login", "", start));

        JoySDK.getInstance().getSDKParams().put("JOY_TEST_CHANNEL", "false");
        String other = UUID.randomUUID().toString();
        callProxies(other);
        // Gives any report 500 ms to arrive before checking that none carries the new id.
        Thread.sleep(500);
        assertFalse(accessReports().toString().contains(other));
    }

    @Test
    public void deviceInfoCarriesChannelAndUuidIsKeptEncrypted() throws Exception {
        init();
        JSONObject info = new JSONObject(JoySDK.getInstance().getCommonInfo());
        // The common info JSON carries channelID 1, subChannelID 3 and the device UUID.
        assertEquals("1", info.getString("channelID"));
        assertEquals("3", info.getString("subChannelID"));
        String uuid = info.getString("deviceUID");
        UUID.fromString(uuid);
        // The preference holds the UUID encrypted with DES under the key "devices_", not the plain
        // value. Reading it twice gives the same string, so the UUID is kept and not regenerated.
        String stored = PreferenceStore.getInstance(activity).getUuid();
        assertNotEquals(uuid, stored);
        assertEquals(uuid, DES.decrypt(stored, "devices_"));
        assertEquals(uuid, JoySDK.getInstance().getDeviceID());
        assertEquals(stored, PreferenceStore.getInstance(activity).getUuid());
    }
}
