package com.valvobex.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.LoginController;
import com.valvobex.center.widget.AccountsDialog;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.center.widget.NormalDialog;
import com.valvobex.center.widget.PhoneBindDialog;
import com.valvobex.center.widget.RealNameDialog;
import com.valvobex.utils.SDKUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The SSP login: first login, token login, phone bind and real name, against the SSP server stand-in. */
public class LoginFlowTest extends SspTestBase {

	/**
	 * The window count tracks the floating button: a login adds one window, and a logout takes it
	 * away.
	 */
	private int windows() {
		return ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().size();
	}

	private String last() {
		return heard.get(heard.size() - 1);
	}

	@Test
	public void firstLoginUsesAccountDialogAndSavesUser() throws Exception {
		String account = unique("first");
		serverSettings(account, "isOpenedVerify=0");
		int windows = windows();
		loginThroughDialog(account, "pw1");

		UserBean user = DBHelper.getInstance().getLastLoginUser();
		assertEquals(account, user.getUName());
		// The listener receives the same token that was saved for the user.
		assertEquals("login 1000 " + user.getToken(), last());
		assertEquals(SSCenter.Status.Logined, SSCenter.getInstance().getStatus());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(account));
		// One more window than before the login: the floating button that a successful login
		// creates.
		assertEquals(windows + 1, windows());

		// a wrong password is refused: its msg shows and the dialog stays
		MainLoginDialog dialog = new MainLoginDialog(activity, false, false);
		dialog.show();
		fillAndClick(dialog, "bt_login", "et_account", account, "et_password", "wrong");
		// The refusal message comes from the server answer; waitFor is needed because the reply
		// arrives off the main thread.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		// Two entries: the one recorded before any login, plus the first login. The refused
		// attempt added nothing.
		assertEquals(2, heard.size());
	}

	@Test
	public void nextLoginUsesTokenThenAccountsAfterLogout() throws Exception {
		String account = unique("next");
		serverSettings(account, "isOpenedVerify=0");
		int windows = windows();
		loginThroughDialog(account, "pw");
		String token = DBHelper.getInstance().getLastLoginUser().getToken();

		LoginController.getInstance().login(activity);
		// Logs so far: 2 from the first login, then this token login makes 3. The logout makes 4,
		// and the pick from the accounts list makes 5.
		waitFor(() -> heard.size() == 3);
		assertEquals("login 1000 " + token, last());

		SSCenter.getInstance().logout();
		assertEquals("logout 1000", last());
		assertEquals(SSCenter.Status.Logouted, SSCenter.getInstance().getStatus());
		assertEquals(windows, windows());
		LoginController.getInstance().login(activity);
		// After a logout, login does not reuse the token without asking; it lists the saved
		// accounts instead.
		Dialog accounts = latestDialog();
		assertTrue(accounts instanceof AccountsDialog);
		ViewGroup list = (ViewGroup) accounts.findViewById(id("ll_accounts"));
		assertEquals(account, ((TextView) list.getChildAt(0)).getText().toString());
		list.getChildAt(0).performClick();
		waitFor(() -> heard.size() == 5);
		assertEquals("login 1000 " + token, last());

		// auto login off: the accounts dialog although logged in
		SDKUtils.saveSP(activity, "isAutoLogin", false);
		LoginController.getInstance().login(activity);
		assertTrue(latestDialog() instanceof AccountsDialog);
		// Auto-login is turned back on, so the refused-token case below takes the token path
		// again.
		SDKUtils.saveSP(activity, "isAutoLogin", true);

		// a refused token shows the msg and the account dialog
		UserBean stale = new UserBean();
		stale.setUId(1);
		stale.setToken("unknown-token");
		stale.setUName("stale");
		// A last-login time 100 seconds in the future puts this user after the real account, so
		// login tries its unknown token.
		stale.setLastLoginTime(System.currentTimeMillis() / 1000 + 100);
		DBHelper.getInstance().saveUser(stale);
		LoginController.getInstance().login(activity);
		waitFor(() -> latestDialog() instanceof MainLoginDialog);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Still 5: the refused token reports no login to the listener.
		assertEquals(5, heard.size());
	}

	@Test
	public void phoneBindOfferGoesOnToVerificationEveryWay() throws Exception {
		String account = unique("bind");
		serverSettings(account, "band=1&isOpenedVerify=1");
		loginThroughDialog(account, "pw");
		// skip
		Dialog offer = latestDialog();
		assertEquals(text("ssc_bind_tip"), ((TextView) offer.findViewById(id("tv_message"))).getText().toString());
		// The left button skips binding and goes straight on to real-name entry.
		offer.findViewById(id("bt_left")).performClick();
		assertTrue(latestDialog() instanceof RealNameDialog);
		// bind, then the dismissal goes on
		LoginController.getInstance().login(activity);
		waitFor(() -> latestDialog() instanceof NormalDialog);
		latestDialog().findViewById(id("bt_right")).performClick();
		Dialog bind = latestDialog();
		assertTrue(bind instanceof PhoneBindDialog);
		fillAndClick(bind, "bt_bind", "et_phone", "123");
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		// "123" is refused by the phone check; a full 11-digit number is accepted and saved on the
		// user.
		fillAndClick(bind, "bt_bind", "et_phone", "13800138000");
		waitFor(() -> latestDialog() instanceof RealNameDialog);
		assertEquals("13800138000", DBHelper.getInstance().getLastLoginUser().getPhone());
		// cancel
		LoginController.getInstance().login(activity);
		waitFor(() -> latestDialog() instanceof NormalDialog);
		// Cancelling the offer dialog also leads to real-name entry, so every way out of the offer
		// reaches verification.
		latestDialog().cancel();
		waitFor(() -> latestDialog() instanceof RealNameDialog);
	}

	private String minorIdNo() {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -10);
		// Eighteen characters: six fixed digits, a birth date ten years back, and four fixed
		// digits. The saved age of 10 below comes from that date.
		return "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0011";
	}

	@Test
	public void realNameSavesAgeThenAntiAddictionUnlessMode2() throws Exception {
		// At 23:00 a minor is blocked at night, so in mode 1 the check after real name shows the
		// night tip.
		atHour(23);
		String account = unique("real");
		serverSettings(account, "isOpenedVerify=1&antiAddicationMode=1");
		loginThroughDialog(account, "pw");
		Dialog realName = latestDialog();
		assertTrue(realName instanceof RealNameDialog);
		// A five-digit ID number is refused and the dialog stays, so the next fill goes into the
		// same dialog.
		fillAndClick(realName, "bt_submit", "et_name", "张三", "et_id_no", "12345");
		waitFor(() -> "请输入正确的姓名和身份证号码".equals(ShadowToast.getTextOfLatestToast()));
		fillAndClick(realName, "bt_submit", "et_name", "张三", "et_id_no", minorIdNo());
		waitFor(() -> latestDialog() instanceof NormalDialog);
		assertEquals(10, DBHelper.getInstance().getLastLoginUser().getAge());
		assertEquals(text("ssc_play_fail_tips3"),
				((TextView) latestDialog().findViewById(id("tv_message"))).getText().toString());

		account = unique("real2");
		serverSettings(account, "isOpenedVerify=1&antiAddicationMode=2");
		new MainLoginDialog(activity, false, false).show();
		fillAndClick(latestDialog(), "bt_login", "et_account", account, "et_password", "pw");
		waitFor(() -> latestDialog() instanceof RealNameDialog);
		Dialog realName2 = latestDialog();
		fillAndClick(realName2, "bt_submit", "et_name", "李四", "et_id_no", minorIdNo());
		waitFor(() -> !realName2.isShowing());
		assertEquals(10, DBHelper.getInstance().getLastLoginUser().getAge());
		// In mode 2, saving the age does not bring up an anti-addiction dialog.
		assertFalse(latestDialog() instanceof NormalDialog);
	}
}
