/*
 * Shows short or long toasts, optionally centred, and builds the welcome-back text for auto-login.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.valvobex.utils.ResourceHelper;

public class SSToast {

	public static void showToast(Activity activity, String msg, boolean isLong, boolean isCenter) {
		Toast toast = Toast.makeText(activity, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Welcomes the account back, with its bound phone masked.
	 */
	public static void showAutoLoginToast(Activity activity, String name, String phone) {
		String msg = String.format(ResourceHelper.getStringById(activity, "ssc_welcome"), name);
		// Phones longer than seven characters keep the first three and everything from the eighth
		// on, so 13812345678 becomes 138****5678; shorter phones are left out.
		if (!TextUtils.isEmpty(phone) && phone.length() > 7) {
			msg += " " + phone.substring(0, 3) + "****" + phone.substring(7);
		}
		// Not centred, unlike the error toasts.
		showToast(activity, msg, false, false);
	}
}
