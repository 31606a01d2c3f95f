/*
 * Robolectric tests for three utilities in this package: CrashHandler, ForegroundCallbacks and
 * OAIDHelper. The crash test fires the installed default uncaught handler and checks two things:
 * the crash reaches the handler that was set before init, and it is saved under the
 * SharedPreferences key "ssp_game_crash". A second init with the configured DOMAIN must then clear
 * that key and place the report on the server. The foreground test drives an Activity through
 * pauses and resumes and reads the counted seconds. The OAID test swaps the manufacturer and
 * registers a content provider. The crash test changes the shared PluginFactory settings and the
 * JVM default handler, and restores both in its finally block.
 */
package com.valvobex.utils;

import static com.valvobex.center.SspTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.valvobex.psdk.plugin.PluginFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** The SSP utilities: crash report, foreground time and OAID. */
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void crashIsSavedHandedOnAndSentUntilTheServerAnswers() throws Exception {
		// Loads the settings first, so DOMAIN is read from the loaded settings; finally restores
		// that value.
		PluginFactory.getInstance().load(app);
		String domain = PluginFactory.getInstance().getDevInfo().get("DOMAIN");
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// Records the throwable instead of ending the process, so the test can check that
		// CrashHandler hands the crash on.
		Thread.UncaughtExceptionHandler earlier = (t, e) -> handedOn[0] = e;
		// nanoTime makes the mark unique, so a crash from an earlier run, still saved or already
		// on the server, cannot satisfy the checks.
		String mark = "h7crash" + System.nanoTime();
		try {
			// no server answers: the crash stays saved
			PluginFactory.getInstance().getDevInfo().put("DOMAIN", "http://127.0.0.1:1");
			// Set as the default before init, so init sees it as the previous handler; assertSame
			// below expects the crash to be forwarded to it.
			Thread.setDefaultUncaughtExceptionHandler(earlier);
			CrashHandler.getInstance().init(app);
			IllegalStateException crash = new IllegalStateException(mark);
			// Calls the installed handler directly on the test thread, which simulates a crash
			// without ending the thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertTrue(SDKUtils.getSP(app, "ssp_game_crash", "").contains(mark));

			// the next init sends it, and the answer clears it
			PluginFactory.getInstance().getDevInfo().put("DOMAIN", domain);
			// The first init made CrashHandler's own handler the default. Resetting here means the
			// second init again sees the recording handler as the one to forward to.
			Thread.setDefaultUncaughtExceptionHandler(earlier);
			CrashHandler.getInstance().init(app);
			// The send happens off this thread, so the test polls until the answer has cleared the
			// saved crash.
			waitFor(() -> SDKUtils.getSP(app, "ssp_game_crash", "").isEmpty());
			// Reads the stored reports back from the same server to confirm the crash text and the
			// gameId field arrived.
			String reports = SDKUtils.httpConnect(domain + "/report/heartbeat", "GET", "text/plain", null);
			assertTrue(reports.contains(mark));
			assertTrue(reports.contains("\"gameId\":\"1001\""));
		} finally {
			// Restores the settings and the JVM handler, so later tests see neither the dead
			// address nor this test's handlers.
			PluginFactory.getInstance().getDevInfo().put("DOMAIN", domain);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void foregroundSecondsSkipShortPausesAndBackground() throws Exception {
		ForegroundCallbacks callbacks = new ForegroundCallbacks(app);
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		// Reset after setup, so the create, start and resume done by setup() are not part of the
		// total.
		callbacks.resetTime();
		// a pause answered by a resume within 500 ms is no leave, however long it took in seconds
		game.pause();
		// idleFor advances only the main looper's clock. These 400 ms stay under the 500 ms limit,
		// so the pending leave does not run. Thread.sleep then adds 2.2 s of wall time, which
		// still counts as foreground.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(2200);
		game.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		game.pause();
		// A full 500 ms lets the pending leave run, so from here the app counts as in the
		// background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// background time does not count, however often the total is read
		Thread.sleep(1500);
		// Two reads while in the background must agree, so reading does not add the time since the
		// pause.
		assertEquals(callbacks.getTime(), callbacks.getTime());
		Thread.sleep(1000);
		game.resume();
		long seconds = callbacks.getTime();
		// Trace: about 2.2 s of foreground across the short pause, plus small overheads. The 2.5 s
		// slept in the background is excluded. The range 2 to 3 allows for rounding to whole
		// seconds.
		assertTrue("foreground seconds " + seconds, seconds >= 2 && seconds <= 3);
		callbacks.destroy();
	}

	/**
	 * Returns one fixed row in a single "value" column for any query. The other operations do
	 * nothing, because only the read matters here.
	 */
	public static class VivoIdProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
			cursor.addRow(new Object[]{"vivo-oaid-1"});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void oaidIsEmptyForUnknownMakersAndReadFromTheVendorProvider() {
		final String[] oaid = new String[1];
		ShadowBuild.setManufacturer("Acme");
		// The check runs right after the call, so the callback must fire before getOAID returns,
		// with "" for a maker it does not handle.
		OAIDHelper.getOAID(app, id -> oaid[0] = id);
		assertEquals("", oaid[0]);

		ShadowBuild.setManufacturer("vivo");
		// Registered under the authority that OAIDHelper queries when the manufacturer is vivo.
		// The expected id is the row the provider returns.
		Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
		OAIDHelper.getOAID(app, id -> oaid[0] = id);
		assertEquals("vivo-oaid-1", oaid[0]);
	}
}
