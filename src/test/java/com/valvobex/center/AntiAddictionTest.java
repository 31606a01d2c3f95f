/*
 * Checks LoginController's anti-addiction rules with the user stored as id 7. Each case saves the
 * age, the minutes already played and the last login time, then feeds a login answer with a mode
 * and a holiday flag. Guests skip the login path and go straight to doAntiAddiction. The tests
 * then let minutes pass on the main looper and read the saved minutes, the latest dialog's message
 * and the listener's log.
 */
package com.valvobex.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.LoginController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** LoginController's anti-addiction rules, from the stored user and the login answer. */
public class AntiAddictionTest extends SspTestBase {

	/**
	 * In seconds, matching the stored last-login times; YESTERDAY is one day of 86400 seconds
	 * earlier.
	 */
	private static final long TODAY = System.currentTimeMillis() / 1000;
	private static final long YESTERDAY = TODAY - 86400;

	private void store(int age, int minutes, long lastLogin) {
		UserBean user = new UserBean();
		user.setUId(7);
		user.setToken("t7");
		user.setUName("player");
		user.setAge(age);
		user.setLoginedTime(minutes);
		user.setLastLoginTime(lastLogin);
		DBHelper.getInstance().saveUser(user);
	}

	/** A login answer for the stored user with the given anti-addiction settings. */
	private void login(int age, int minutes, long lastLogin, int mode, int holiday) throws Exception {
		store(age, minutes, lastLogin);
		LoginController.getInstance().loginSuccess(activity, new JSONObject("{userId:7,token:'t7',userName:'player',age:"
				+ age + ",phone:'',antiAddiction:{isOpenedVerify:1,antiAddicationMode:" + mode + ",isHoliday:" + holiday + "}}"));
	}

	/** A guest is never verified by the login path, so the rules are entered directly. */
	private void guest(int minutes, int mode) throws Exception {
		store(0, minutes, TODAY);
		// Destroying the controller and then calling getCurrUser makes it read the just-stored
		// user again, rather than keep one from an earlier case.
		LoginController.getInstance().destroy();
		LoginController.getInstance().getCurrUser();
		LoginController.getInstance().doAntiAddiction(activity, new JSONObject("{antiAddicationMode:" + mode + "}"));
	}

	private int minutes() {
		return DBHelper.getInstance().getUserById(7).getLoginedTime();
	}

	private String message() {
		return ((TextView) latestDialog().findViewById(id("tv_message"))).getText().toString();
	}

	private void click(String button) {
		latestDialog().findViewById(id(button)).performClick();
	}

	@Test
	public void mode0AndAdultsHaveNoLimit() throws Exception {
		// The first call is a minor in mode 0, the second an adult in mode 1. Two minutes later
		// there is still no dialog, and the minute count is still 200, so nothing ticked.
		login(15, 200, TODAY, 0, 0);
		login(20, 200, TODAY, 1, 0);
		minutesPass(2);
		assertNull(latestDialog());
		assertEquals(200, minutes());
	}

	@Test
	public void guestHas60MinutesThenModesLogOutOrReset() throws Exception {
		guest(59, 1);
		// A guest has 60 minutes in all; 59 have been played, so the toast shows 1 minute left.
		assertEquals(String.format(text("ssc_time_remaining"), 1), ShadowToast.getTextOfLatestToast());
		minutesPass(1);
		assertEquals(60, minutes());
		assertEquals(text("ssc_time_over_tip2"), message());
		click("bt_left");
		assertEquals("logout 1000", heard.get(heard.size() - 1));
		assertEquals(SSCenter.Status.Logouted, SSCenter.getInstance().getStatus());

		// In mode 3, the left button resets the count to 0 and keeps playing, and the next tick
		// makes it 1.
		guest(60, 3);
		assertEquals(text("ssc_time_over_tip1"), message());
		click("bt_left");
		assertEquals(0, minutes());
		minutesPass(1);
		assertEquals(1, minutes());
	}

	@Test
	public void minorLimitsOf90And180MinutesAndTheDailyReset() throws Exception {
		// With no holiday, 95 minutes is over the 90-minute limit, and in mode 1 the right button
		// logs out.
		login(15, 95, TODAY, 1, 0);
		assertEquals(text("ssc_play_fail_tips1"), message());
		click("bt_right");
		assertEquals("logout 1000", heard.get(heard.size() - 1));

		// On a holiday, 185 minutes is over the 180-minute limit; in mode 3 the right button
		// resets the count instead of logging out.
		login(15, 185, TODAY, 3, 1);
		assertEquals(text("ssc_play_fail_tips2"), message());
		click("bt_right");
		assertEquals(0, minutes());

		// the first login of the day starts from 0 minutes, and each tick adds one and saves it
		login(15, 185, YESTERDAY, 1, 1);
		// The stored 185 minutes are dropped because the last login was yesterday.
		assertEquals(0, minutes());
		assertFalse(latestDialog().isShowing());
		minutesPass(2);
		assertEquals(2, minutes());
	}

	@Test
	public void nightTimeShowsItsTip() throws Exception {
		// 23:00 local time with 0 minutes played, so only the night rule can raise this tip.
		atHour(23);
		login(15, 0, TODAY, 2, 0);
		assertEquals(text("ssc_play_fail_tips3"), message());
		click("bt_right");
		assertEquals("logout 1000", heard.get(heard.size() - 1));
	}

	@Test
	public void mode2ShowsRemainingTimeFirstAndWarnsAtTenMinutesLeft() throws Exception {
		login(15, 79, TODAY, 2, 0);
		// 90 minutes minus 79 played leaves 11, which shows as 0 hours 11 minutes next to the
		// 1.5-hour limit.
		assertEquals(String.format(text("ssc_real_name_tips2"), "1.5", "0小时11分钟"), message());
		click("bt_right");
		minutesPass(1);
		assertEquals(80, minutes());
		// At 80 minutes exactly 10 are left, so the warning appears; one minute later it is no
		// longer showing.
		assertEquals(text("ssc_time_remaining2"), message());
		minutesPass(1);
		assertEquals(81, minutes());
		assertFalse(latestDialog().isShowing());
	}
}
