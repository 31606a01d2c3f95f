/*
 * Drives JoySDK, JoyUser and JoyPay with the SSP plugin list loaded, and checks outcomes in two
 * places: the listener entries collected in results, and the lines logged under the SSPSDK tag.
 * start() swaps the plugin asset, attaches and creates the SDK, installs the listener and runs
 * prepareInit on a fresh Activity; restore() puts the shared singletons back for other test
 * classes. Tests call SSCenter's listener directly to play callbacks from the SSP side. KillShadow
 * turns a process kill into an exception, so exit paths can be asserted without ending the JVM.
 */
package com.melsalia.mixsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;

import com.dranoro.plugins.MTJMainActivity;
import com.melsalia.mixsdk.listener.IJoySDKListener;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.utils.PreferenceStore;
import com.melsalia.mixsdk.verify.JoyToken;
import com.valvobex.center.SSCenter;
import com.valvobex.center.controller.LoginController;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.psdk.SSPPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * JoySDK run over the SSP channel: the plugin list names YinXiangUser and YinXiangPay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YinXiangSDKTest.KillShadow.class)
public class YinXiangSDKTest {

    /**
     * On a device killProcess(myPid()) ends the process there; this records the kill and stops the
     * caller the same way, so the System.exit after it is never reached in the test JVM.
     */
    @Implements(Process.class)
    public static class KillShadow extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // The pid is recorded before the throw, so ShadowProcess.wasKilled(myPid()) still
            // holds after the exception has left the caller.
            ShadowProcess.killProcess(pid);
            // exitEndsProcess... expects a RuntimeException from a direct exit() and an
            // IllegalStateException out of the looper; this one type satisfies both.
            throw new IllegalStateException("killed");
        }
    }

    /**
     * Each listener callback appends one entry: "code:msg" for onResult, "logout", or "auth:" plus
     * the token's extend text. last() reads the newest entry.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Set before onAppAttachBaseContext so that the attach sees the SSP list; restore() relies
        // on the same order to bring the default back.
        PluginFactory.pluginListAsset = "ssp_plugins.properties";
        // With the phone permission granted up front, init() does not stop to ask for it; the
        // first-launch test denies it again to force the request.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        JoySDK.getInstance().onAppAttachBaseContext(app, app);
        JoySDK.getInstance().onAppCreate(app);
        JoySDK.getInstance().setSDKListener(new IJoySDKListener() {
            public void onResult(int code, String msg) {
                results.add(code + ":" + msg);
            }

            public void onLogout() {
                results.add("logout");
            }

            public void onSwitchAccount(String data) {
            }

            public void onAuthResult(JoyToken token) {
                results.add("auth:" + token.getExtend());
            }
        });
        activity = init();
    }

    @After
    public void restore() {
        // The SDK singletons outlive the test: give the default plugin list and unpaid billing back.
        PluginFactory.pluginListAsset = "joy_plugins.properties";
        // The pay test switches billing to paid; without this reset, later tests would see
        // payments succeed.
        SSPPay.setPaid(false);
        JoySDK.getInstance().onAppAttachBaseContext(app, app);
    }

    private Activity init() {
        // A plain Activity is enough as host for prepareInit. The exit test calls init() again to
        // get a fresh, unfinished activity.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JoySDK.getInstance().prepareInit(a);
        return a;
    }

    private String sspLog() {
        StringBuilder sb = new StringBuilder();
        // ShadowLog keeps every log call made during the test. Joining the SSPSDK messages lets
        // the assertions match substrings such as "onStart" or a full RoleInfo text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSPSDK")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private String last() {
        // Throws if no callback has arrived yet, which fails the test.
        return results.get(results.size() - 1);
    }

    @Test
    public void firstLaunchInitsOnTheAnswerAndAsksMissingPermissions() {
        // A first launch: the phone permission missing and no UUID stored.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        PreferenceStore.getInstance(app).setUuid("");
        // Drops the init result left by start(), so the emptiness check below covers only this
        // launch.
        results.clear();
        MTJMainActivity game = Robolectric.buildActivity(MTJMainActivity.class).setup().get();
        PermissionsRequest ask = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, ask.requestedPermissions);
        // Nothing is reported while the permission request is open: init waits for the player's
        // answer.
        assertTrue(results.isEmpty());
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Android hands the player's answer back through the activity's own dispatch.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[1]);
        // dispatchRequestPermissionsResult is not public, so it is reached by reflection, with the
        // extras a real answer carries; new int[1] holds one 0, which is PERMISSION_GRANTED.
        ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, ask.requestCode), ClassParameter.from(Intent.class, answer));
        assertTrue(results.contains("1:初始化成功."));
        assertEquals(1, game.isSupportExit());
        // After init succeeds, a second request with code 10008 asks for the phone and storage
        // permissions together; the lifecycle test feeds this same code back.
        assertEquals(10008, shadowOf(game).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // A non-success SSP init code, 1005, reaches the game as result code 2 with the text
        // "code=1005".
        SSCenter.getInstance().getListener().onInit(1005);
        assertEquals("2:code=1005", last());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once both permissions are granted, a fresh init() requests nothing, so the new activity
        // has no recorded request.
        assertNull(shadowOf(init()).getLastRequestedPermission());
    }

    @Test
    public void loginKeepsTokenAndStartsAuth() throws Exception {
        // login() only opens the SSP MainLoginDialog; nothing is reported until LoginController
        // answers.
        JoyUser.getInstance().login();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainLoginDialog);

        // A successful SSP login is reported at once as code 4 with the token, and it triggers an
        // anti-addiction query on the SSP side.
        LoginController.getInstance().loginSuccess(activity, new JSONObject(
                "{\"userId\":71,\"token\":\"sid-71\",\"userName\":\"u71\",\"age\":20,\"phone\":\"\"}"));
        assertTrue(results.contains("4:sid-71"));
        assertTrue(sspLog().contains("queryAntiAddiction"));
        // The core auth sends onLoginResult's JSON to the Joy server stand-in and reports back.
        for (int i = 0; i < 200 && !results.contains("auth:{\"token\":\"sid-71\"}"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.contains("auth:{\"token\":\"sid-71\"}"));

        // A failed SSP login code, 1002, is passed on as code 5 with the SSP message as its text.
        SSCenter.getInstance().getListener().onLogin(1002, "denied");
        assertEquals("5:denied", last());
    }

    @Test
    public void logoutReportsOnlySuccess() {
        JoyUser.getInstance().logout();
        // logout() reports code 8 and onLogout at once, right after the init result from start(),
        // without waiting for SSP.
        assertEquals("[1:初始化成功., 8:登出成功., logout]", results.toString());
        SSCenter.getInstance().getListener().onLogout(1001);
        // The SSP logout callback adds nothing, so onLogout fires once per logout.
        assertEquals(3, results.size());

        JoyUser.getInstance().switchLogin();
        // switchLogin logs out first, then reopens the SSP login dialog.
        assertEquals("logout", last());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainLoginDialog);
    }

    @Test
    public void exitEndsProcessThroughJoySDKOrSSPExit() {
        // With EXIT_UI unset, exit() finishes the activity and kills the process straight away, so
        // KillShadow's exception comes out of the call itself.
        assertThrows(RuntimeException.class, () -> JoyUser.getInstance().exit());
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // Clears the recorded kill so that the second half must cause its own.
        ShadowProcess.clearKilledProcesses();
        activity = init();
        // EXIT_UI set to "1" in the SSP device info makes exit() show a confirmation dialog
        // instead of ending at once.
        com.valvobex.psdk.plugin.PluginFactory.getInstance().getDevInfo().put("EXIT_UI", "1");
        JoyUser.getInstance().exit();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The kill runs only after the confirm click's work is drained from the main looper, so
        // the exception surfaces while idling.
        assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The type also shapes the role ID (r plus type) and the create time (1000 plus type), so each
     * submission can be found in the log on its own.
     */
    private UserExtraData role(int type, String party) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setServerID(9);
        data.setServerName("S9");
        data.setRoleID("r" + type);
        data.setRoleName("Ann");
        data.setRoleLevel("30");
        data.setPartyname(party);
        data.setMoneyNum(50);
        data.setVipLevel(4);
        data.setCreateRoleTime(1000 + type);
        return data;
    }

    /**
     * Price 6.5 with ratio 10 and 65 coins. The vip text varies per call to show how the level is
     * read: "vip12" gives 12, "v3" gives 3, "VIP5" gives 0.
     */
    private PayParams order(String id, String vip) {
        PayParams params = new PayParams();
        params.setOrderID(id);
        params.setProductId("p1");
        params.setProductName("Gem");
        params.setProductDesc("60 gems");
        params.setPrice(6.5f);
        params.setRatio(10);
        params.setCoinNum(65);
        params.setRoleId("r1");
        params.setRoleName("Ann");
        params.setRoleLevel(30);
        params.setServerId("9");
        params.setServerName("S9");
        params.setVip(vip);
        params.setExtension("ext");
        return params;
    }

    @Test
    public void submitExtraDataSendsRoleStatusForTypes2To5() {
        // Types 1 to 6 are all submitted, but only 2 to 5 are forwarded, with roleStatus = type -
        // 1; for example, type 3 goes out with roleStatus 2.
        for (int type = 1; type <= 6; type++) {
            JoyUser.getInstance().submitExtraData(role(type, "party" + type));
        }
        String log = sspLog();
        for (int type = 2; type <= 5; type++) {
            assertTrue(log.contains("RoleInfo{roleStatus=" + (type - 1) + ", serverId=9, serverName=S9, roleId=r" + type
                    + ", roleName=Ann, roleLevel=30, partyName=party" + type + ", balance=50, vipLevel=4, createTime="
                    + (1000 + type) + "}"));
        }
        assertFalse(log.contains("roleId=r1,") || log.contains("roleId=r6,"));
        // SSCenter keeps the last forwarded role, r5, not the dropped r6.
        assertEquals("r5", SSCenter.getInstance().getRoleBean().getRoleId());

        // Pay builds its RoleInfo from the last submitted data even though type 6 was not
        // forwarded: party6 and createTime 1006 come from it. Balance comes from the order's
        // coinNum 65, and vipLevel from "vip1", read as 1.
        JoyPay.getInstance().pay(order("o6", "vip1"));
        assertTrue(sspLog().contains("partyName=party6, balance=65, vipLevel=1, createTime=1006}"));
    }

    @Test
    public void payReportsUnpaidPaidAndBuildFailure() {
        // Sub-channel 2530044 changes the ratio sent to 200; with sub-channel "1", the order's own
        // ratio of 10 is sent.
        JoySDK.getInstance().getSDKParams().put("Joy_ChannelSub", "2530044");
        JoyPay.getInstance().pay(order("o1", "vip12"));
        // With billing unpaid, the payment is reported as code 11 with the order id.
        assertEquals("11:o1", last());
        String log = sspLog();
        // The price goes out in hundredths (6.5 becomes 650), and the role status in a payment is
        // 2.
        assertTrue(log.contains("Payment{orderId=o1, productId=p1, productName=Gem, productDesc=60 gems, ratio=200, price=650,"
                + " extension=ext} RoleInfo{roleStatus=2, serverId=9, serverName=S9, roleId=r1, roleName=Ann, roleLevel=30,"));
        assertTrue(log.contains("vipLevel=12,"));

        JoySDK.getInstance().getSDKParams().put("Joy_ChannelSub", "1");
        SSPPay.setPaid(true);
        JoyPay.getInstance().pay(order("o2", "v3"));
        // Once billing is paid, success is reported as code 10 with the order id.
        assertEquals("10:o2", last());
        JoyPay.getInstance().pay(order("o3", "VIP5"));
        log = sspLog();
        // "v3" is read as level 3, while "VIP5" gives 0.
        assertTrue(log.contains("ratio=10, price=650") && log.contains("vipLevel=3,") && log.contains("vipLevel=0,"));

        JoySDK.getInstance().getSDKParams().put("Joy_ChannelSub", "x");
        JoyPay.getInstance().pay(order("o4", "v1"));
        // A bad sub-channel fails while building: reported as 11 with its message before anything reaches SSPPay.
        assertEquals("11:For input string: \"x\"", last());
        assertFalse(sspLog().contains("orderId=o4"));
    }

    @Test
    public void lifecycleReachesSSPSDK() {
        // Each lifecycle call below must reach the SSP side; onActivityResult and
        // onRequestPermissionsResult log their request and result codes after the name.
        JoySDK sdk = JoySDK.getInstance();
        sdk.onStart();
        sdk.onPause();
        sdk.onRestart();
        sdk.onResume();
        sdk.onStop();
        sdk.onDestroy();
        sdk.onNewIntent(new Intent("n"));
        sdk.onActivityResult(3, 4, null);
        sdk.onConfigurationChanged(new Configuration());
        sdk.onRequestPermissionsResult(10008, new String[0], new int[0]);
        String log = sspLog();
        for (String call : new String[]{"onStart", "onPause", "onRestart", "onResume", "onStop", "onDestroy",
                "onNewIntent", "onActivityResult 3 4", "onConfigurationChanged", "onRequestPermissionsResult 10008"}) {
            // The call name is the assertion message, so a failure names the call that did not
            // reach the log.
            assertTrue(call, log.contains(call));
        }
    }
}
