/*
 * Ties the activity's spinner to page progress: below progressThreshold it shows loadingView and
 * starts loadingAnimation, otherwise it hides the view and clears the animation.
 */
package com.melsalia.mixsdk.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MigrateWebChromeClient extends WebChromeClient {

	final MigrateActivity activity;

	MigrateWebChromeClient(MigrateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// With a threshold of 100, a reported 99 keeps the spinner up and 100 removes it.
		if (newProgress < MigrateActivity.progressThreshold) {
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingView.startAnimation(activity.loadingAnimation);
		} else {
			activity.loadingView.setVisibility(View.GONE);
			activity.loadingView.clearAnimation();
		}
		super.onProgressChanged(view, newProgress);
	}
	
}
