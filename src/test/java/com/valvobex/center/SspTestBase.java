/*
 * Base for the SSP tests: before each test it sets the clock to noon and clears the login
 * controller. It marks the centre as initialised, starts a plain activity and registers a
 * listener. That listener logs init, login and logout calls into heard, and only those. After each
 * test it tears down the controller and the floating button and restores the time zone. The static
 * helpers move the clock, wait for asynchronous answers while draining the main looper, and look
 * up views and strings by resource name.
 */
package com.valvobex.center;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.valvobex.center.controller.Floating;
import com.valvobex.center.controller.LoginController;
import com.valvobex.psdk.GameListener;
import com.valvobex.psdk.SSPSDK;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the SSP centre as the platform SDK does, with a listener that records what it hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class SspTestBase {

	static final String DOMAIN = "http://127.0.0.1:18080";
	/**
	 * Captured once when the class loads, so stopCentre can undo any atHour shift.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	protected Activity activity;
	protected final List<String> heard = new ArrayList<String>();

	@Before
	public void startCentre() {
		// Noon keeps the night rule out of a test unless the test calls atHour itself.
		atHour(12);
		// The controller is a singleton, so any user, timer or dialog left from an earlier test is
		// dropped here.
		LoginController.getInstance().destroy();
		SSCenter.getInstance().setStatus(SSCenter.Status.Inited);
		activity = Robolectric.setupActivity(Activity.class);
		SSPSDK.getInstance().setGameListener(new GameListener() {
			public void onInit(int status) { heard.add("init " + status); }
			public void onLogin(int status, String sid) { heard.add("login " + status + " " + sid); }
			public void onRealName(int status) { }
			public void onAntiAddiction(int status) { }
			public void onPay(int status, String orderId) { }
			public void onLogout(int status) { heard.add("logout " + status); }
			public void onExit(int status) { }
		});
		SSPSDK.getInstance().onCreate(activity);
	}

	@After
	public void stopCentre() {
		LoginController.getInstance().destroy();
		Floating.getInstance().removeFloat();
		TimeZone.setDefault(ZONE);
	}

	/** Makes the local clock read the given hour, so night-time rules are tested either way. */
	static void atHour(int hour) {
		int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The shift is put in the range 0 to 23, then turned into an offset from -11 to +12 hours.
		// For example, 23:00 wanted at 05:00 UTC gives a shift of 18, so the offset is -6 hours.
		int shift = ((hour - now) % 24 + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone((shift > 12 ? shift - 24 : shift) * 3600000, "h" + hour));
	}

	protected static String unique(String name) {
		// nanoTime makes every account name new, so the server keeps no state from earlier runs or
		// tests.
		return "h7" + name + System.nanoTime();
	}

	/** Sets what this account's login answers carry, e.g. "band=1&isOpenedVerify=0". */
	static void serverSettings(String account, String query) throws Exception {
		// the stand-in starts with the run: waits until it answers
		waitFor(() -> !SDKUtils.httpConnect(DOMAIN + "/ssp-test/settings?account=" + account + "&" + query,
				"GET", "text/plain", null).isEmpty());
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 10 ms, about ten seconds. The main looper is drained each round, so
		// callbacks posted from network threads run before the condition is checked.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	static void minutesPass(int minutes) {
		// idleFor moves the looper's clock forward, so delayed per-minute tasks run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the named fields of a dialog (pairs of id and text), then clicks the named button. */
	void fillAndClick(Dialog dialog, String button, String... fields) {
		// Fields come in id and text pairs; an odd count would throw on the missing text.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dialog.findViewById(id(fields[i]))).setText(fields[i + 1]);
		}
		dialog.findViewById(id(button)).performClick();
	}

	int id(String name) {
		return ResourceHelper.getIdByName(activity, "id", name);
	}

	String text(String name) {
		return ResourceHelper.getStringById(activity, name);
	}

	/** First login through the account dialog; waits for the listener to hear it. */
	protected void loginThroughDialog(String account, String password) throws Exception {
		LoginController.getInstance().login(activity);
		// The size is taken after login and before the click, so only an event caused by this
		// login attempt ends the wait.
		final int before = heard.size();
		fillAndClick(latestDialog(), "bt_login", "et_account", account, "et_password", password);
		waitFor(() -> heard.size() > before);
	}
}
