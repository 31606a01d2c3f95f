/*
 * Keeps at most one floating menu view and the activity that hosts it, and forwards configuration
 * changes to the view while it exists.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.valvobex.center.widget.FloatSideView;

/**
 * Holds the one floating menu of the logged-in user. A new login replaces it, a logout removes it.
 */
public class Floating {

	private static Floating mFloating;
	private Activity mActivity;
	private FloatSideView floatSideView;

	// Rotations reach the menu through the activity, so a right or bottom button is re-docked.
	private final ComponentCallbacks callbacks = new ComponentCallbacks() {
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			floatSideView.onConfigurationChanged();
		}

		@Override
		public void onLowMemory() {
		}
	};

	public synchronized static Floating getInstance(){
		if(mFloating == null){
			mFloating = new Floating();
		}
		return mFloating;
	}

	public void createFloat(Activity activity, String accountUrl, String customerUrl, String sideUrl){
		// Tears down any earlier menu first, so two menus never coexist.
		removeFloat();
		floatSideView = new FloatSideView(activity, accountUrl, customerUrl, sideUrl);
		mActivity = activity;
		// Paired with the unregister in removeFloat; mActivity is kept so that call reaches the
		// same activity.
		mActivity.registerComponentCallbacks(callbacks);
	}

	public void removeFloat(){
		// With no menu this does nothing, so logout can call it unconditionally.
		if(floatSideView != null){
			mActivity.unregisterComponentCallbacks(callbacks);
			floatSideView.removeAllWindow();
			floatSideView = null;
			mActivity = null;
		}
	}
}
