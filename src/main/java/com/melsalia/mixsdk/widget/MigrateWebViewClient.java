package com.melsalia.mixsdk.widget;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Both onReceivedError overloads are overridden, so either callback path shows the activity's
 * error view when the page itself fails to load.
 */
class MigrateWebViewClient extends WebViewClient {

	final MigrateActivity activity;

	MigrateWebViewClient(MigrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		this.activity.showError();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		// Only the page itself failing shows the error view; a failed image or script does not.
		if (request.isForMainFrame()) {
			this.activity.showError();
		}
		super.onReceivedError(view, request, error);
	}

	/**
	 * Every link loads inside this WebView instead of leaving the app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		view.loadUrl(url);
		return true;
	}
	
}
