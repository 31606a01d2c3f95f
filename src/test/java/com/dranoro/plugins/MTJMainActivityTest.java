package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melsalia.mixsdk.JoySDK;
import com.game.sdk.comon.game.GameSdk;
import com.melsalia.mixsdk.defaultchannel.LoginActivity;
import com.melsalia.mixsdk.defaultchannel.PayActivity;
import com.melsalia.mixsdk.defaultchannel.PayParams2;
import com.melsalia.mixsdk.defaultchannel.UserSession;
import com.melsalia.mixsdk.defaultchannel.WebPayActivity;
import com.unity3d.player.UnityPlayer;
import com.wanyugame.wygamesdk.common.WyGame;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The Unity activity as the app starts it and as Unity's C# calls it, through each channel helper. */
@RunWith(RobolectricTestRunner.class)
public class MTJMainActivityTest {
    /**
     * The storage permission the copy asks for; the tests expect request code 10086 with it.
     */
    private static final String WES = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * An order template: %d fills cpOrderId, so String.format(PAY, 1) orders o1, and the price 6
     * comes back as 6.0.
     */
    private static final String PAY = "{\"serverId\":\"s1\",\"itemName\":\"Gems\",\"itemId\":\"p1\",\"roleId\":\"r1\","
            + "\"level\":7,\"name\":\"Hero\",\"cpOrderId\":\"o%d\",\"price\":6,\"extension\":\"ext\"}";
    /**
     * Role data with serverID as a number and roleLevel as a string.
     */
    private static final String ROLE = "{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"7\",\"serverID\":2,\"vip\":3}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are replaced by every start, so earlier activities are no longer checked.
     */
    private ActivityController<MTJMainActivity> ctl;
    private MTJMainActivity a;

    @Before
    public void grantPhoneState() {
        // Every test starts with READ_PHONE_STATE granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the activity with SDKHELPER set to helper (null: as last set, first the shipped manifest's) and registers Unity's receiver. */
    private MTJMainActivity start(String helper) throws Exception {
        // Rewriting the activity's meta-data before the build makes the new activity read this
        // SDKHELPER value.
        if (helper != null) {
            ActivityInfo info = app.getPackageManager().getActivityInfo(
                    new ComponentName(app, MTJMainActivity.class), PackageManager.GET_META_DATA);
            info.metaData.putString("SDKHELPER", helper);
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
        ctl = Robolectric.buildActivity(MTJMainActivity.class).setup();
        a = ctl.get();
        // Registered before the first idle so startup callbacks have a receiver, then cleared so
        // they never satisfy a later await.
        a.initCallBackGameObject("SdkCallback", "OnSdkMessage");
        idle();
        UnityPlayer.messages.clear();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sent() {
        List<String> texts = new ArrayList<String>();
        // Copies the texts under the list's own lock, so the test reads a snapshot.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                texts.add(m[2]);
            }
        }
        return texts;
    }

    /** Runs the main looper until Unity was sent text (SDK threads and stand-in servers answer meanwhile). */
    private static void await(String text) throws InterruptedException {
        // Up to 600 rounds of 20 ms, about 12 s, before the assertion reports what did arrive.
        for (int i = 0; i < 600 && !sent().contains(text); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(text + " in " + sent(), sent().contains(text));
        // Because of the clearing, two awaits of the same text need two separate messages, as
        // logout after switchLogin shows.
        UnityPlayer.messages.clear();
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Calls into the activity from a thread of its own, as Unity does, while the main looper runs. */
    private static <T> T fromUnity(final Callable<T> call) throws Exception {
        final Object[] out = new Object[1];
        // The call runs off the main thread while this thread idles the main looper every 5 ms, so
        // any work it posts to the UI thread runs while it waits.
        Thread t = new Thread(() -> {
            try {
                out[0] = call.call();
            } catch (Exception e) {
                // Exceptions are carried back in out and rethrown on the test thread, so the test
                // sees them as if they were thrown directly.
                out[0] = e;
            }
        });
        t.start();
        do {
            idle();
            t.join(5);
        } while (t.isAlive());
        // One more idle runs what the call posted just before it returned.
        idle();
        if (out[0] instanceof Exception) {
            throw (Exception) out[0];
        }
        return (T) out[0];
    }

    /** Signs user in on the default channel's login screen that the SDK just opened. */
    private void signIn(String user) throws Exception {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Fails early if the SDK opened anything other than the default channel's login screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(4)).setText(user);
        ((EditText) screen.findViewById(5)).setText("pw");
        // The click submits the texts set into views 4 and 5.
        screen.findViewById(2).performClick();
    }

    private void joyLogin(String user) throws Exception {
        fromUnity(() -> {
            a.login();
            return null;
        });
        // login runs on a thread of its own, and signIn then finds the login screen it started.
        signIn(user);
        await("loginSuccess");
    }

    /** Pays on the default channel's screens up to WebPayActivity, which returns with the order paid or not. */
    private PayParams2 payOnScreens(String json, boolean paid) throws Exception {
        a.Pay(json);
        Intent intent = shadowOf(a).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Reset so that a dialog left by an earlier order is not taken for this one.
        ShadowAlertDialog.reset();
        pay.findViewById(17).performClick();
        AlertDialog asked = null;
        // Progress dialogs are skipped: the loop waits for the first real alert, for about 12 s at
        // most.
        for (int i = 0; i < 600 && (asked == null || asked instanceof ProgressDialog); i++) {
            idle();
            Thread.sleep(20);
            asked = ShadowAlertDialog.getLatestAlertDialog();
        }
        // The latest toast text serves as the assertion's failure message, so a mismatch shows
        // what the screen reported.
        assertEquals(ShadowToast.getTextOfLatestToast(), "开始微信支付前，请确保已经安装微信APP！", shadowOf(asked).getMessage().toString());
        confirmLatestDialog();
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
        if (paid) {
            // Marking the order paid on the local server is what separates the two outcomes,
            // because the result below is RESULT_OK either way.
            try (InputStream in = new URL("http://127.0.0.1:18080/channel/pay?orderID=" + web.getStringExtra("order_id")).openStream()) {
                in.read();
            }
        }
        // PayActivity gets WebPayActivity's result as if that screen had closed.
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, null);
        await(paid ? "paySuccess" : "payFail");
        // The parameters PayActivity was started with, parsed from the JSON.
        return (PayParams2) intent.getSerializableExtra("pay_params");
    }

    private void offline() {
        // No active network, which the checks below see as payFail and as NO.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits (up to 10 s) until both copy workers finished. */
    private String copyStatus() throws InterruptedException {
        // An empty status means the copy has not finished.
        for (int i = 0; i < 500 && a.GetCopyStatus().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return a.GetCopyStatus();
    }

    private static void confirmLatestDialog() {
        // The positive button accepts a confirm dialog, such as the one from switchLogin or
        // logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startPicksHelperInitsItAndGoesImmersive() throws Exception {
        // Pairs of SDKHELPER value and expected helper: null leaves the shipped value, which picks
        // JoySdkHelper, while an empty or unknown name falls back to AskjSdkHelper.
        String[][] cases = {{null, "JoySdkHelper"}, {"VnSdkHelper", "VnSdkHelper"}, {"XXSdkHelper", "XXSdkHelper"},
                {"TaiYouSdkHelper", "TaiYouSdkHelper"}, {"", "AskjSdkHelper"}, {"Other", "AskjSdkHelper"}};
        // All six flags must be set; other visibility bits are masked off before the comparison.
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        for (String[] c : cases) {
            // Cleared for each case, so one start's init logs cannot pass another case's check.
            ShadowLog.clear();
            start(c[0]);
            assertEquals(c[1], ReflectionHelpers.getField(a, "_sdkHelper").getClass().getSimpleName());
            assertEquals(immersive, a.getWindow().getDecorView().getSystemUiVisibility() & immersive);
            assertEquals("false|0|0", a.GetNotchInfoStr());
            if (c[1].equals("VnSdkHelper")) {
                assertTrue(logs("GameSdk").contains("initSdk YOUR_APP_KEY"));
            } else if (c[1].equals("XXSdkHelper")) {
                assertTrue(logs("WyGame").contains("init YOUR_APP_ID"));
            } else {
                // The Joy, TaiYou and Askj helpers all hand the activity to JoySDK.
                assertEquals(a, JoySDK.getInstance().getContext());
            }
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, MTJMainActivity.class), PackageManager.GET_META_DATA);
        // With the key removed altogether, the fallback is AskjSdkHelper too.
        info.metaData.remove("SDKHELPER");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        start(null);
        assertEquals("AskjSdkHelper", ReflectionHelpers.getField(a, "_sdkHelper").getClass().getSimpleName());
    }

    @Test
    public void accountCallsReachUnity() throws Exception {
        start(null);
        a.login();
        // Backing out of the login screen reports loginFail.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().onBackPressed();
        await("loginFail");
        // nanoTime gives each run a new account name.
        joyLogin("acct" + System.nanoTime());
        // switchLogin asks first; after the confirm, the login screen opens again for a second
        // account.
        a.switchLogin();
        confirmLatestDialog();
        signIn("acct" + System.nanoTime());
        await("onSwitchAccount");
        a.logout();
        confirmLatestDialog();
        await("onSwitchAccount");
        a.ShowAccountCenter();
        assertEquals("调用[个人中心]接口成功(母包)", ShadowToast.getTextOfLatestToast());
        a.exit();
        assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        for (String helper : new String[]{"VnSdkHelper", "XXSdkHelper"}) {
            start(helper);
            a.login();
            // Vn and XX answer login at once: the first recorded message is already loginSuccess,
            // stored as object, method and text.
            assertEquals("SdkCallback.OnSdkMessage.loginSuccess", String.join(".", UnityPlayer.messages.get(0)));
            await("loginSuccess");
            // A token exists right after the helper's login.
            assertNotEquals("", a.GetSDKToken());
            a.switchLogin();
            await("onSwitchAccount");
            a.login();
            await("loginSuccess");
            a.logout();
            await("onSwitchAccount");
            a.ShowAccountCenter();
            a.exit();
        }
        // Logged by one of the GameSdk calls in the Vn round.
        assertTrue(logs("GameSdk").contains("dashboardNew"));
        // The last await cleared the messages, so ShowAccountCenter or exit on XXSdkHelper sent
        // this onSwitchAccount.
        assertTrue(sent().contains("onSwitchAccount"));
    }

    @Test
    public void payAndExtraDataTakeJson() throws Exception {
        start(null);
        joyLogin("pay" + System.nanoTime());
        a.SubmitExtraData(ROLE, MTJMainActivity.TYPE_ENTER_GAME);
        // The dialog lists the submitted fields, with dataType=3 for this enter-game call.
        assertTrue(dialogMessage(), dialogMessage().matches("(?s).*dataType=3.*roleID=r1.*serverID=2.*"));
        PayParams2 order = payOnScreens(String.format(PAY, 1), false);
        // Traces the JSON into PayParams2: itemId to productId, itemName to productName, cpOrderId
        // o1, price 6 as 6.0, roleId, name to roleName, serverId and extension.
        assertEquals("p1 Gems o1 6.0 r1 Hero s1 ext", order.getProductId() + " " + order.getProductName() + " "
                + order.getCpOrderId() + " " + order.getPrice() + " " + order.getRoleId() + " " + order.getRoleName()
                + " " + order.getServerId() + " " + order.getExtension());
        payOnScreens(String.format(PAY, 3), true);
        // A pay JSON with missing fields throws JSONException to the caller instead of reporting
        // payFail.
        assertThrows(JSONException.class, () -> a.Pay("{\"serverId\":\"s1\"}"));
        offline();
        // Offline, the order ends in payFail.
        a.Pay(String.format(PAY, 2));
        await("payFail");

        start("VnSdkHelper");
        a.login();
        a.SubmitExtraData(ROLE, MTJMainActivity.TYPE_ENTER_GAME);
        // roleID and serverID reach GameSdk's saveCharactor.
        assertTrue(logs("GameSdk").contains("saveCharactor r1 2"));
        assertThrows(JSONException.class, () -> a.SubmitExtraData("{\"roleID\":\"r1\"}", MTJMainActivity.TYPE_ENTER_GAME));
        UnityPlayer.messages.clear();
        a.Pay(String.format(PAY, 1));
        // While GameSdk reports unpaid, the helper only logs and sends nothing to Unity.
        assertTrue(logs("GameSdk").contains("payment null unpaid"));
        assertTrue(sent().isEmpty());
        GameSdk.setPaid(true);
        try {
            a.Pay(String.format(PAY, 2));
            await("paySuccess");
        } finally {
            // The paid flag is static, so it is reset even when the await fails.
            GameSdk.setPaid(false);
        }

        start("XXSdkHelper");
        a.login();
        await("loginSuccess");
        a.SubmitExtraData(ROLE, MTJMainActivity.TYPE_LEVEL_UP);
        // The role info carries the same uid that GetSdkUserId answers.
        assertTrue(logs("WyGame").contains("commitRoleInfo RoleInfo uid=" + a.GetSdkUserId() + " server=2 role=r1 name=Hero level=7"));
        // Bad JSON with TYPE_SELECT_SERVER does not throw on this helper.
        a.SubmitExtraData("{bad", MTJMainActivity.TYPE_SELECT_SERVER);
        a.Pay(String.format(PAY, 2));
        await("payFail");
        WyGame.setPaid(true);
        try {
            a.Pay(String.format(PAY, 3));
            await("paySuccess");
        } finally {
            WyGame.setPaid(false);
        }
        // Every helper rejects bad JSON from Pay and from an enter-game SubmitExtraData.
        for (String helper : new String[]{"JoySdkHelper", "VnSdkHelper", "XXSdkHelper"}) {
            start(helper);
            assertThrows(JSONException.class, () -> a.Pay("{bad"));
            assertThrows(JSONException.class, () -> a.SubmitExtraData("{bad", MTJMainActivity.TYPE_ENTER_GAME));
        }
    }

    @Test
    public void gettersAnswerFromTheSdk() throws Exception {
        start(null);
        String user = "get" + System.nanoTime();
        joyLogin(user);
        assertEquals(UserSession.getInstance().getToken(), a.GetSDKToken());
        assertEquals(user, a.GetUserName());
        assertEquals(UserSession.getInstance().getUserId(), String.valueOf(a.GetUserId()));
        // The SDK user id is the user id prefixed with 1_, and 1 is also what GetChannelId
        // answers.
        assertEquals("1_" + a.GetUserId(), a.GetSdkUserId());
        assertEquals("", a.GetSdkExtension());
        assertEquals(1, a.GetChannelId());
        assertEquals(3, a.GetSubChannelID());
        assertEquals("default", a.GetSubChannelSubName());
        assertEquals(0, a.GetEvn());
        assertEquals("V1.5.4.210517", a.GetSDKVersionCode());
        // GetCommonInfo carries the sub-channel as the string "3", while GetSubChannelID answers
        // the int 3.
        assertEquals("3", new JSONObject(a.GetCommonInfo()).getString("subChannelID"));
        a.PushOnlineTime(5);
        // The last JoySDKImp log must read pushOnlineTime: time=5, now= followed by epoch seconds
        // within 5 of the test's own clock.
        String pushed = logs("JoySDKImp").get(logs("JoySDKImp").size() - 1);
        long now = System.currentTimeMillis() / 1000;
        assertTrue(pushed, pushed.startsWith("pushOnlineTime: time=5, now=")
                && Math.abs(Long.parseLong(pushed.substring(pushed.indexOf("now=") + 4)) - now) < 5);
        // Result code 16 from JoySDK reaches Unity as getOnlineTime.
        JoySDK.getInstance().onResult(16, "get online time");
        await("getOnlineTime");
        assertEquals(1, a.isSupportExit());
        assertEquals(1, a.isSupportFunc("submitExtraData"));
        assertEquals(0, a.isSupportFunc("share"));
        // Two calls in a row answer differently.
        assertNotEquals(a.IsSupportSwitchLogin(), a.IsSupportSwitchLogin());

        start("XXSdkHelper");
        // XXSdkHelper has no common info to give.
        assertEquals("", a.GetCommonInfo());
    }

    @Test
    public void deviceInfo() throws Exception {
        start(null);
        assertEquals(android.os.Build.MODEL, new JSONObject(a.GetDevicesInfo()).getString("device"));
        // With no battery broadcast yet, the level reads as 100.
        assertEquals(100f, a.GetBatteryLevel(), 0f);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Level over scale times 100: 21 of 50 gives 42.
        assertEquals(42f, a.GetBatteryLevel(), 0.01f);
        // Any answer but java_err passes.
        assertNotEquals("java_err", a.GetCpuInfo());
        offline();
        assertEquals("NO", a.GetNetworkState());
        assertEquals(1, MTJMainActivity.getVersionCode(a));
        assertEquals(com.dranoro.R.string.joy_widget_close,
                MTJMainActivity.getResourseIdByName("com.dranoro", "string", "joy_widget_close"));
        // A missing name gives 0 rather than an exception.
        assertEquals(0, MTJMainActivity.getResourseIdByName("com.dranoro", "string", "no_such_name"));
        assertEquals("JoySdkHelper", a.GetMetaString("SDKHELPER"));
        // Missing integer meta-data reads as 0.
        assertEquals(0, a.GetMetaInt("NO_SUCH_KEY"));
    }

    @Test
    public void copiesApkAssetsAfterPermissionAndPathChange() throws Exception {
        start(null);
        // A small zip shaped like an APK, with two files under assets/data and one outside it.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"assets/data/a.bin", "assets/data/sub/b.bin", "assets/other/c.bin"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, which lets the checks below see which
                // entry landed where.
                zip.write(name.getBytes("UTF-8"));
            }
        }
        // Pointing sourceDir at the zip makes the copy read it as the app's APK.
        a.getApplicationInfo().sourceDir = apk.getPath();
        File out = new File(a.getExternalFilesDir(null), "assets");
        fromUnity(() -> {
            a.StartCopy("data/", out.getPath());
            return null;
        });
        // Without the storage permission, the copy first asks for it with code 10086.
        assertEquals(10086, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WES);
        a.onRequestPermissionsResult(10086, new String[]{WES}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission result reaches Unity as OnPermissionChange.
        assertTrue(sent().contains("OnPermissionChange"));
        Thread.sleep(200);
        // Even with the permission, the copy has not finished before SetFinishChangePath is
        // called.
        assertEquals("", a.GetCopyStatus());
        a.SetFinishChangePath();
        assertEquals("ok", copyStatus());
        // Only a.bin and sub/b.bin are under data/, so two files are copied.
        assertEquals(2, a.GetCopyNum());
        // The data/ prefix is dropped: assets/data/sub/b.bin lands at out/sub/b.bin.
        assertEquals("assets/data/sub/b.bin", new String(Files.readAllBytes(new File(out, "sub/b.bin").toPath()), "UTF-8"));
        assertTrue(!new File(out, "c.bin").exists() && !new File(out, "other").exists());

        // With the permission already granted, a copy waits for the path change and then goes
        // where it was asked to.
        start(null);
        a.getApplicationInfo().sourceDir = apk.getPath();
        File asked = new File(a.getFilesDir(), "unity");
        a.StartCopy("data/", asked.getPath());
        assertEquals("", a.GetCopyStatus());
        a.SetFinishChangePath();
        assertEquals("ok", copyStatus());
        assertTrue(new File(asked, "sub/b.bin").exists());

        // A missing APK ends the copy with a status that names the path.
        a.getApplicationInfo().sourceDir = apk.getPath() + ".missing";
        a.StartCopy("data/", out.getPath());
        assertTrue(a.GetCopyStatus(), copyStatus().contains(".missing"));
        // LoadAB answers the packaged asset's bytes, compared here with the file in
        // src/main/assets.
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/joy_plugins.properties").toPath()), "UTF-8"),
                new String(a.LoadAB("joy_plugins.properties"), "UTF-8"));
    }

    @Test
    public void storageDenialsAskThenExplain() throws Exception {
        start(null);
        // A first denial asks again for the same permission.
        a.onRequestPermissionsResult(10086, new String[]{WES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(WES, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Denied again with no rationale to show, the dialog has one text; with the rationale flag
        // set, the next denial shows the other.
        a.onRequestPermissionsResult(10086, new String[]{WES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("游戏中需要用到存储权限,请在开启权限后点击确认。", dialogMessage());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WES, true);
        a.onRequestPermissionsResult(10086, new String[]{WES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("游戏中需要用到存储权限,请允许存储权限使用。", dialogMessage());
    }

    @Test
    public void clipboardAndCallStringMethod() throws Exception {
        start(null);
        // The clipboard is checked after fromUnity has idled the looper.
        fromUnity(() -> {
            a.CopyTextToClipboard("copied");
            return null;
        });
        assertEquals("copied", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // The method's return value comes back as result: append("x") on a new StringBuilder gives
        // x.
        assertEquals("{\"exist\":\"true\",\"result\":\"x\"}",
                fromUnity(() -> a.callStringMethod("java.lang.StringBuilder", "append", "x")));
        // An empty argument calls the method without parameters, here toString.
        assertEquals("{\"exist\":\"true\",\"result\":\"\"}",
                fromUnity(() -> a.callStringMethod("java.lang.StringBuilder", "toString", "")));
        // A void method answers exist true with no result.
        assertEquals("{\"exist\":\"true\"}", fromUnity(() -> a.callStringMethod("java.util.ArrayList", "clear", "")));
        // Unknown methods and unknown classes both answer exist false instead of throwing.
        assertEquals("{\"exist\":\"false\"}", fromUnity(() -> a.callStringMethod("java.util.ArrayList", "nope", "")));
        assertEquals("{\"exist\":\"false\"}", fromUnity(() -> a.callStringMethod("no.such.Clazz", "run", "x")));
    }

    @Test
    public void lifecycleReachesTheHelper() throws Exception {
        start("XXSdkHelper");
        // Cleared after start, so only the calls below are compared.
        ShadowLog.clear();
        Configuration turned = new Configuration(a.getResources().getConfiguration());
        // Flipping the orientation makes configurationChange a real change.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        ctl.windowFocusChanged(false).pause().stop().restart().resume().windowFocusChanged(true)
                .newIntent(new Intent()).configurationChange(turned);
        // Both calls go straight to the helper, which logs their codes.
        a.onRequestPermissionsResult(7, new String[0], new int[0]);
        a.onActivityResult(5, 0, null);
        ctl.pause().stop().destroy();
        assertEquals(Arrays.asList("onWindowFocusChanged false", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onWindowFocusChanged true", "onNewIntent", "onConfigurationChanged",
                "onRequestPermissionsResult 7", "onActivityResult 5", "onPause", "onStop", "onDestroy"), logs("WyGame"));

        // On Android 8+ VnSdkHelper.onDestroy ends the process with System.exit(0), which Robolectric
        // does not intercept: the exit is refused here so that the test JVM lives on.
        start("VnSdkHelper");
        ctl.windowFocusChanged(true);
        final int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ctl.pause().stop().destroy();
        } catch (RuntimeException refused) {
            // the refused exit, as Robolectric hands it back
        } finally {
            System.setSecurityManager(before);
        }
        // 0 shows that the helper tried to exit with status 0.
        assertEquals(0, exit[0]);
        assertTrue(logs("GameSdk").contains("onWindowFocusChanged true") && logs("GameSdk").contains("onDestroy"));
    }
}
