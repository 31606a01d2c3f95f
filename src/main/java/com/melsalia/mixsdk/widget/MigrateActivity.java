/*
 * Shows one fixed web page in a WebView, with a spinning loader during the load and an error panel
 * that replaces the page when the load fails. onCreate calls initView, which sets the orientation
 * from the SDK params, inflates the layout, finds the views and attaches MigrateWebChromeClient
 * and MigrateWebViewClient. Those clients reach back into loadingView, loadingAnimation and
 * showError. initData then loads the page, and initListener wires the close button and the error
 * panel.
 */
package com.melsalia.mixsdk.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.utils.ResourceUtil;
import com.melsalia.mixsdk.utils.ScreenUtil;

public class MigrateActivity extends Activity implements OnClickListener {

	private LinearLayout migrateRoot = null;
	/**
	 * loadingView and loadingAnimation are package-visible so MigrateWebChromeClient can show,
	 * spin and hide them.
	 */
	ImageView loadingView = null;
	RotateAnimation loadingAnimation = null;
	private LinearLayout closeButton = null;
	private WebView webView = null;
	private LinearLayout errorView = null;

	private TextView dateView = null;
	private TextView titleView = null;
	/**
	 * WebView progress runs from 0 to 100, so the spinner stays up until a load reports exactly
	 * 100.
	 */
	static int progressThreshold = 100;

	/**
	 * Called by MigrateWebViewClient when a load fails; the error panel replaces the page until it
	 * is tapped.
	 */
	final void showError() {
		this.webView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.VISIBLE);
	}

	private void showWebView() {
		this.webView.setVisibility(View.VISIBLE);
		this.errorView.setVisibility(View.GONE);
	}

	private void initData() {

		this.webView.loadUrl("http://www.baidu.com");
	}

	private void initListener() {
		this.closeButton.setOnClickListener(this);
		this.errorView.setOnClickListener(this);
	}

	private void initView() {
		// 读取参数
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		// Only "landscape", in any letter case, gives landscape; every other value gives portrait.
		if (JoySDK.getInstance().getSDKParams().getString("isHorizontal")
				.equalsIgnoreCase("landscape")) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else {
			// 竖屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		View contentView = inflateLayout("joy_layout_user_migrate");

		setContentView(contentView);
		this.migrateRoot = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_root")));

		// Passes the orientation chosen above, not one read back from the screen.
		ScreenUtil.updateScreenSize(this, orientation);
		ScreenUtil.adjustViewSize(this, migrateRoot);
		this.closeButton = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_close")));
		this.loadingView = ((ImageView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_loading_iv")));
		this.dateView = (TextView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_date"));
		this.titleView = (TextView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_title"));

		this.webView = ((WebView) contentView.findViewById(ResourceUtil.getId(this,
				"joy_migrate_webview")));
		this.errorView = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_migrate_error")));
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.webView.setWebChromeClient(new MigrateWebChromeClient(this));
		this.webView.setWebViewClient(new MigrateWebViewClient(this));

		// The pivot is at half the view's width and height, so the spinner turns about its center,
		// one turn per 1.5 s at even speed.
		this.loadingAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.loadingAnimation.setDuration(1500L);
		// The spinner turns until MigrateWebChromeClient clears it.
		this.loadingAnimation.setRepeatCount(Animation.INFINITE);
		this.loadingAnimation.setInterpolator(new LinearInterpolator());
		this.loadingAnimation.setRepeatMode(Animation.RESTART);
	}

	private View inflateLayout(String layoutName) {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(
				ResourceUtil.getLayoutId(this, layoutName), null);
	}
	
	/**
	 * Not calling super keeps the back key from closing the screen; only the close button finishes
	 * it.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "joy_migrate_close")) {
			finish();
		
		} else if (id == ResourceUtil.getId(this, "joy_migrate_error")) {
			// Tapping the error panel brings the WebView back and reloads the same page that
			// initData loads.
			showWebView();
			this.webView.loadUrl("http://www.baidu.com");
		}
		
	}
	
	/**
	 * initView must come first, because initData and initListener use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		initData();
		initListener();
	}

}
