/*
 * Process-wide state of the user centre, and init must run first. init stores the listener, opens
 * the account database and copies three developer settings into shared preferences. logout later
 * clears the anti-addiction timer and the floating menu, then tells the game.
 */
package com.valvobex.center;

import android.app.Activity;

import com.valvobex.center.bean.RoleBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.Floating;
import com.valvobex.center.controller.LoginController;
import com.valvobex.psdk.GameListener;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.CrashHandler;
import com.valvobex.utils.SDKUtils;

/**
 * The SSP user centre: holds the game listener the platform SDK gave at setup, the login status
 * and the last role submitted.
 */
public class SSCenter {

	public enum Status {
		Inited, Logined, Logouted
	}

	private static SSCenter mCenter;
	private GameListener listener;
	private RoleBean roleBean;
	/**
	 * Starts at Inited; setStatus and logout move it on.
	 */
	private Status status = Status.Inited;

	public synchronized static SSCenter getInstance() {
		if (mCenter == null) {
			mCenter = new SSCenter();
		}
		return mCenter;
	}

	public void init(Activity activity, GameListener listener) {
		if (this.listener == null) {
			// The crash handler is installed once only, at the first set-up.
			CrashHandler.getInstance().init(activity.getApplicationContext());
		}
		// A later init replaces the listener, so only the latest one receives callbacks.
		this.listener = listener;
		// Each call opens a fresh helper and replaces the previous one.
		DBHelper.init(activity.getApplicationContext());
		// The platform's settings that the floating menu and WeChat's entry read.
		for (String key : new String[]{"wxAppId", "customerQQ", "wxOfficeNo"}) {
			SDKUtils.saveSP(activity, key, PluginFactory.getInstance().getDevInfo().get(key));
		}
	}

	public GameListener getListener() {
		return listener;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public RoleBean getRoleBean() {
		return roleBean;
	}

	public void setRoleBean(RoleBean roleBean) {
		this.roleBean = roleBean;
	}

	/**
	 * Stops the anti-addiction timer, removes the floating menu and reports onLogout(1000).
	 */
	public void logout() {
		LoginController.getInstance().destroy();
		Floating.getInstance().removeFloat();
		status = Status.Logouted;
		// Uses listener without a null check, so init must have run before logout.
		listener.onLogout(1000);
	}
}
