/*
 * Static helpers the centre shares: preferences in the private ssc_sp file, dp conversion,
 * launching QQ and WeChat, date checks for login, device identifiers and a plain HTTP call.
 * Lookups that can fail return an empty string or log the error instead of throwing, so callers
 * get values rather than exceptions.
 */
package com.valvobex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.UUID;

public class SDKUtils {

	private static final String TAG = SDKUtils.class.getSimpleName();
	private static final String SP_NAME = "ssc_sp";

	/**
	 * Every preference helper opens the same file, so all keys share one namespace across the
	 * centre.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getSP(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getSP(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveSP(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static void saveSP(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 11 dp at density 1.5 is 16.5, and adding 0.5 before the
		// cast gives 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Opens a QQ chat with the given number.
	 */
	public static void qqChat(Activity activity, String qq) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
		} catch (Exception e) {
			SDKLogger.d(TAG, "qqChat: " + e.getLocalizedMessage());
		}
	}

	public static void startWXClient(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent == null) {
			SDKLogger.d(TAG, "WeChat is not installed");
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * True when the last login (in milliseconds) was not on today's date.
	 */
	public static boolean isFirstLoginedInToday(long lastLoginedTime) {
		// Both dates use the default time zone; a last time of 0 falls in 1970, so it counts as
		// the first login today.
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(lastLoginedTime);
		Calendar now = Calendar.getInstance();
		return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 22:00 to 08:00.
	 */
	public static boolean isNightTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// For example, 22:30 and 07:59 are night, but 08:00 is not.
		return hour >= 22 || hour < 8;
	}

	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission this throws, and the catch answers an empty string, as
			// for a null id.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A stable id made from the build's fields, for devices that give no IMEI or OAID.
	 */
	public static String getPsuedoID(Context context) {
		String dev = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
				+ Build.MODEL + Build.PRODUCT;
		// The two string hashes become the UUID's high and low halves, so the same build fields
		// always give the same id.
		return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sends params as the body (unless null) and returns the answer's body, or "" when the
	 * connection fails.
	 */
	public static String httpConnect(String url, String method, String contentType, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", contentType);
			if (params != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// Status 400 and above reads the error stream, so an error body comes back like a
			// normal answer and the caller must judge it by its content.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The in != null check covers a missing error stream, which gives an empty answer.
			for (int n; in != null && (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// Bad URLs and the 10 s connect and read timeouts end here as well.
			SDKLogger.d(TAG, "httpConnect " + url + ": " + e.getLocalizedMessage());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
