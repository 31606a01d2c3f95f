/*
 * Pages through notices from JoyNotice, loading each notice's URL into a WebView and showing its
 * date, title, a one-based "n/total" counter and arrow images. onCreate runs initView, calls
 * JoyNotice.mockNotices(), and closes the screen when NOTICE_SWITCH is off or the count is zero;
 * otherwise it wires the clicks, and initData shows the first notice. currentIndex is the cursor
 * that onClick moves and showCurrentNotice draws. NoticeWebChromeClient reads loadingView and
 * loadingAnimation, and NoticeWebViewClient calls showError on a failed load.
 */
package com.melsalia.mixsdk.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.model.JoyNotice;
import com.melsalia.mixsdk.utils.ResourceUtil;
import com.melsalia.mixsdk.utils.ScreenUtil;

import java.util.ArrayList;

public class NoticeActivity extends Activity implements OnClickListener {

	private LinearLayout noticeRoot = null;
	ImageView loadingView = null;
	RotateAnimation loadingAnimation = null;
	private LinearLayout closeButton = null;
	private LinearLayout nextPageButton = null;
	private LinearLayout prevPageButton = null;
	private WebView webView = null;
	private LinearLayout errorView = null;
	private ImageButton leftArrow;
	private ImageButton rightArrow;
	private Drawable leftArrowEnabled;
	private Drawable leftArrowDisabled;
	private Drawable rightArrowEnabled;
	private Drawable rightArrowDisabled;
	/**
	 * Zero-based position in notices; onClick keeps it between 0 and size minus 1.
	 */
	private int currentIndex;

	/**
	 * Set by initData; it stays null when onCreate finishes early.
	 */
	private ArrayList<JoyNotice.JoyNoticeEntity> notices = null;
	private TextView dateView = null;
	private TextView titleView = null;
	private TextView pageIndicator = null;
	/**
	 * Page progress below this, on WebView's 0 to 100 scale, shows the spinner; 100 hides it.
	 */
	static int progressThreshold = 100;

	/**
	 * Needs a non-empty list and an index in range. Both arrows are reset to enabled, then the end
	 * ones are greyed. With 3 notices, index 0 shows "1/3" with the left arrow disabled, and index
	 * 2 shows "3/3" with the right arrow disabled. A single notice disables both arrows.
	 */
	private void showCurrentNotice() {
		JoyNotice.JoyNoticeEntity notice = notices.get(currentIndex);
		this.webView.loadUrl(notice.getUrl());
		this.dateView.setText(notice.getDate());
		this.titleView.setText(notice.getTitle());
		this.pageIndicator.setText(""+(currentIndex+1)+"/"+notices.size());
		this.leftArrow.setImageDrawable(leftArrowEnabled);
		this.rightArrow.setImageDrawable(rightArrowEnabled);
		if (currentIndex >= notices.size()-1)
			this.rightArrow.setImageDrawable(rightArrowDisabled);
		if (currentIndex < 1) {
			this.leftArrow.setImageDrawable(leftArrowDisabled);
		}
	}

	/**
	 * Called by NoticeWebViewClient when a load fails; the panel stays until it is tapped.
	 */
	final void showError() {
		this.webView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.VISIBLE);
	}

	private void showWebView() {
		this.webView.setVisibility(View.VISIBLE);
		this.errorView.setVisibility(View.GONE);
	}

	/**
	 * Always starts at the first notice.
	 */
	private void initData() {
		this.currentIndex = 0;
		notices = JoyNotice.getNotices();
		showCurrentNotice();
	}

	private void initListener() {
		this.closeButton.setOnClickListener(this);
		this.prevPageButton.setOnClickListener(this);
		this.nextPageButton.setOnClickListener(this);
		this.errorView.setOnClickListener(this);
	}

	private void initView() {
		// 读取参数
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		// Only "landscape", in any letter case, gives landscape; any other value gives portrait.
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
		View contentView = inflateLayout("joy_layout_notice");

		setContentView(contentView);
		this.noticeRoot = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_root")));
		
		ScreenUtil.updateScreenSize(this, orientation);
		ScreenUtil.adjustViewSize(this, noticeRoot);
		this.closeButton = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_close")));

		this.prevPageButton = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_pre_page")));
		this.nextPageButton = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_next_page")));
		this.loadingView = ((ImageView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_loading_iv")));
		this.leftArrow = (ImageButton) contentView.findViewById(ResourceUtil.getId(
				this, "joy_arrow_left"));
		this.rightArrow = (ImageButton) contentView.findViewById(ResourceUtil.getId(
				this, "joy_arrow_right"));
		this.dateView = (TextView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_date"));
		this.titleView = (TextView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_title"));

		this.pageIndicator = ((TextView) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_page")));
		this.webView = ((WebView) contentView.findViewById(ResourceUtil.getId(this,
				"joy_notice_webview")));
		this.errorView = ((LinearLayout) contentView.findViewById(ResourceUtil.getId(
				this, "joy_notice_error")));
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.webView.setWebChromeClient(new NoticeWebChromeClient(this));
		this.webView.setWebViewClient(new NoticeWebViewClient(this));
		
		// Pivots on the view's center, one full turn every 1.5 s at constant speed.
		this.loadingAnimation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.loadingAnimation.setDuration(1500L);
		// The spinner turns until NoticeWebChromeClient clears it.
		this.loadingAnimation.setRepeatCount(Animation.INFINITE);
		this.loadingAnimation.setInterpolator(new LinearInterpolator());
		this.loadingAnimation.setRepeatMode(Animation.RESTART);
		// The arrow images only show whether a page is reachable; the page buttons stay clickable,
		// and onClick enforces the bounds.
		leftArrowDisabled = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "joy_notice_arrow_left_unable"));
		leftArrowEnabled = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "joy_notice_arrow_left"));
		rightArrowDisabled = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "joy_notice_arrow_right_unable"));
		rightArrowEnabled = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "joy_notice_arrow_right"));
		
		
	}

	private View inflateLayout(String layoutName) {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(
				ResourceUtil.getLayoutId(this, layoutName), null);
	}
	
	/**
	 * Skipping super keeps the back key from closing the screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "joy_notice_close")) {
			finish();
		} else if (id == ResourceUtil.getId(this, "joy_notice_pre_page")) {
			// At the first notice, a previous-page tap does nothing and nothing reloads.
			if (currentIndex<=0) return;
			currentIndex--;
			showCurrentNotice();
		} else if (id == ResourceUtil.getId(this, "joy_notice_next_page")) {
			// With 3 notices, index 2 gives 2 >= 2, so the tap is ignored.
			if (currentIndex>=notices.size()-1) return;
			currentIndex++;
			showCurrentNotice();
		} else {
			// Besides the close and page buttons, only the error panel has this listener; tapping
			// it shows the WebView again and reloads the current notice.
			if (id == ResourceUtil.getId(this, "joy_notice_error")) {
				showWebView();
			}
			showCurrentNotice();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// initView runs before the check, so the layout is set even when the screen closes at
		// once.
		initView();
		JoyNotice.mockNotices();
		// finish plus return skips initData, whose notices.get(currentIndex) needs at least one
		// notice.
		if (!JoyNotice.NOTICE_SWITCH || JoyNotice.getCounts() == 0) {
			Log.w("JoyNoticeActivity", "无公告，关闭页面");
			finish();
			return;
		}
		initListener();
		initData();
	}

}
