/*
 * Shows a draggable 54 dp floating button over the activity and, on tap, a popup side menu that
 * hosts a web page. The button is a WebView added straight to the activity's WindowManager. Touch
 * handlers move it and snap it to the nearest edge, and a 3-second CountDownTimer slides it half
 * off that edge. A tap hides the button and opens the PopupWindow, whose WebView loads sideUrl
 * with role data appended. That page calls back through the "android" JavaScript bridge, which
 * only acts while the loaded page matches sideUrl's scheme, host and port. Dismissing the popup
 * shows the button again and restarts the timer, and removeAllWindow tears both windows down.
 */
package com.valvobex.center.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvobex.center.SSCenter;
import com.valvobex.center.bean.RoleBean;
import com.valvobex.center.controller.ThirdLoginController;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKLogger;
import com.valvobex.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatSideView {

	private static final String TAG = FloatSideView.class.getSimpleName();

	/**
	 * Passed to setSystemUiVisibility on the popup content in showPop.
	 */
	private static final int FULL_SCREEN_FLAG = 4870; //沉浸式
	/**
	 * Edge codes for mHintLocation; the same numbers are passed to the float page's JavaScript
	 * callBack after the slide-out animation.
	 */
	private static final int LEFT = 1; //左边
	private static final int RIGHT = 2; //右边
	private static final int TOP = 3; //上边
	private static final int BOTTOM = 4; //下边

	private static WindowManager wManager;

	/**
	 * Registered with LocalBroadcastManager in the constructor and unregistered in
	 * removeAllWindow.
	 */
	private LocalReceiver localReceiver;
	private Rect cutout;
	/**
	 * True while the button is slid half past its edge by the timer; the next touch slides it
	 * back.
	 */
	private boolean isHidedSide = false;    // 是否去隐藏状态
	private RoundWebView webView;
	// 设置侧边 webView
	private View mParentView;
	private WebView floatWV;
	private String sideUrl;
	private String accountUrl; //会员中心链接
	private String customerUrl; //反馈中心链接
	/**
	 * Last URL the side page loaded or navigated to; the reload button in the error panel loads it
	 * again.
	 */
	private String tempUrl;
	private int mHintLocation = LEFT; // 位于屏幕的具体位置
	private PopupWindow popupWindow;
	private View popupWindowView;
	private ProgressBar pb_loading;
	private LinearLayout ll_tips;
	private RelativeLayout rl_web;
	private String wxOfficeNo;


	private int screenWidth;
	private int screenHeight;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private float movedX;
	private float movedY;

	private Activity mActivity;
	private CountDownTimer mOutTimer;
	private WindowManager.LayoutParams wmParams;
	/**
	 * True while the button is invisible because the popup is open, as distinct from isHidedSide;
	 * showFloat and hideFloat flip it.
	 */
	private boolean isHided = false;    // 是否去隐藏状态


	/**
	 * The init order matters: initFloatWindowManage creates wManager and wmParams before initFloat
	 * adds the view with them, and initPop creates the popup WebView that LocalReceiver later
	 * writes to.
	 */
	public FloatSideView(Activity activity, String accountUrl, String customerUrl, String sideUrl) {
		wxOfficeNo = SDKUtils.getSP(activity, "wxOfficeNo", "DemoGameHub");

		this.accountUrl = accountUrl;
		this.customerUrl = customerUrl;
		this.sideUrl = sideUrl;
		this.mActivity = activity;

		initFloatWindowManage();
		initFloat();
		initTimer();
		initPop();

		localReceiver = new LocalReceiver();
		LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(localReceiver,
                new IntentFilter("com.ssc.wechat.code"));
		ThirdLoginController.initWeChat(activity, SDKUtils.getSP(activity, "wxAppId", ""));

	}

	private void initFloatWindowManage() {
		// The WindowManager is kept in a static field, so the last instance created sets the one
		// every instance uses.
		wManager = mActivity.getWindowManager();
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key and IME focus stay with the activity underneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		wmParams.gravity = Gravity.START | Gravity.TOP;
		wmParams.x = 0;
		// The button starts at the left edge, halfway down the screen, and mHintLocation starts as
		// LEFT to match.
		wmParams.y = screenHeight / 2;
		// At a density of 2.0, 54 dp gives a 108 × 108 px window.
		wmParams.width = SDKUtils.dip2px(mActivity, 54.0f);
		wmParams.height = SDKUtils.dip2px(mActivity, 54.0f);
	}


	@SuppressLint("ClickableViewAccessibility")
	private void initFloat() {

		mParentView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "ssc_side_float_view"),
                null);

		floatWV = (WebView) mParentView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "game_float_wv"));
		floatWV.setVerticalScrollBarEnabled(false);
		floatWV.setHorizontalScrollBarEnabled(false);
		floatWV.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = floatWV.getSettings();
		floatWV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);    // 支持js
		webSettings.setUseWideViewPort(true);    // 将图片调整到适合webView的大小
		webSettings.setLoadWithOverviewMode(true);    // 缩放至屏幕的大小
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		floatWV.setWebViewClient(new WebViewClient());
		// The float button's look comes from a bundled asset page, which the Java side drives only
		// through javascript:callBack calls.
		floatWV.loadUrl("file:///android_asset/ssc_side_float.html");
		wManager.addView(mParentView, wmParams);

		// Every event is consumed by returning true, so the float page never handles touches
		// itself; down, move and up are routed to the three handlers below.
		floatWV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						floatEventDown(event);
						break;
					case MotionEvent.ACTION_UP:
						floatEventUp(event);
						break;
					case MotionEvent.ACTION_MOVE:
						floatEventMove(event);
						break;
					default:
						break;
				}

				return true;
			}
		});
	}


	private void floatEventDown(MotionEvent event) {
		// Cancelling stops the auto-hide from firing mid-gesture, and callBack(0) tells the float
		// page it is being touched.
		mOutTimer.cancel();
		floatWV.loadUrl("javascript:callBack(0)");
		xInScreen = event.getRawX();
		// The raw screen coordinates are used because the window itself moves during the drag,
		// which would shift view-relative coordinates.
		yInScreen = event.getRawY() ;
		xDownInScreen = xInScreen;
		yDownInScreen = yInScreen;
	}


	private void floatEventMove(MotionEvent event) {
		if (isHidedSide) {
			// A zero-offset animation with fillAfter replaces the half-hidden offset from the
			// timer's slide, so the button shows in full once dragging starts.
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
			ta.setDuration(100);
			ta.setFillAfter(true);
			floatWV.startAnimation(ta);
			wManager.updateViewLayout(mParentView, wmParams);
			mOutTimer.start();
			isHidedSide = false;
		}
		// movedX and movedY are the step since the previous event, not since the down event.
		movedX = event.getRawX() - xInScreen;
		movedY = event.getRawY() - yInScreen;
		xInScreen = event.getRawX();
		yInScreen = event.getRawY();
		int slop = ViewConfiguration.get(mActivity).getScaledWindowTouchSlop();
		// The window only follows once total travel from the down point reaches the slop. Steps
		// taken before that are dropped. For example, with slop 16 and a down at x=100, moving to
		// 110 does nothing, and moving to 120 shifts wmParams.x by 10.
		if (Math.abs(xInScreen - xDownInScreen) >= slop || Math.abs(yInScreen - yDownInScreen) >= slop) {
			wmParams.x += movedX;
			wmParams.y += movedY;
			wManager.updateViewLayout(mParentView, wmParams);
		}
	}


	private void floatEventUp(MotionEvent event) {
		// Here the displacement is measured from the down point, so a drag that returns to where
		// it began still counts as a tap.
		movedX = event.getRawX() - xDownInScreen;
		movedY = event.getRawY() - yDownInScreen;
		int slop = ViewConfiguration.get(mActivity).getScaledWindowTouchSlop();
		// 移动距离小于 slop 则认为是点击事件
		// 根据浮窗所在位置决定隐藏方向

		if (Math.abs(movedX) < slop && Math.abs(movedY) < slop) {
			// A tap on a half-hidden button only slides it back out and restarts the auto-hide
			// timer. A tap on a fully shown button opens the menu.
			if (isHidedSide) {
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
				ta.setDuration(1000);
				ta.setFillAfter(true);
				floatWV.startAnimation(ta);
				wManager.updateViewLayout(mParentView, wmParams);
				//延时隐藏窗口
				mOutTimer.start();
				isHidedSide = false;
			} else {
				hideFloat();
				showPop();
			}

		} else {
			// A drag restarts the auto-hide timer, which slides the button half off the edge it is
			// about to snap to.
			mOutTimer.start();
			int left = (int) event.getRawX();
			int top = (int) event.getRawY();
			int right = screenWidth - left;
			int bottom = screenHeight - top;

			// 靠最近的边进行隐藏
			int minDistance = Math.min(Math.min(left, right), Math.min(top, bottom));

			if (minDistance == left) {
				// Only the chosen axis is reset, so the button keeps its position along that edge.
				wmParams.x = 0;
				mHintLocation = LEFT;
			} else if (minDistance == right) {
				// One past the screen width puts x beyond the right edge rather than at a fixed
				// distance from it; onConfigurationChanged recomputes this.
				wmParams.x = screenWidth + 1;
				mHintLocation = RIGHT;
			} else if (minDistance == top) {
				wmParams.y = 0;
				mHintLocation = TOP;
			} else {
				wmParams.y = screenHeight + 1;
				mHintLocation = BOTTOM;
			}
			wManager.updateViewLayout(mParentView, wmParams);
		}
	}

	private void initTimer(){
		// 自动显示、隐藏控制
		mOutTimer = new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				isHidedSide = true;
				// The slide distance is half the view's width for every edge. For a 108 px button,
				// that moves it 54 px off screen.
				int floatWVW = floatWV.getWidth();

				TranslateAnimation ta = null;

				if (mHintLocation == LEFT) {
					ta = new TranslateAnimation(0, -floatWVW / 2, 0, 0);
				} else if (mHintLocation == RIGHT) {
					ta = new TranslateAnimation(0, floatWVW / 2, 0, 0);
				} else if (mHintLocation == TOP) {
					ta = new TranslateAnimation(0, 0, 0, -floatWVW / 2);
				} else {
					ta = new TranslateAnimation(0, 0, 0, floatWVW / 2);
				}

				// fillAfter keeps the button at the slid-out offset after the animation ends,
				// until a touch replaces it with a zero-offset animation.
				ta.setInterpolator(new LinearInterpolator());
				ta.setDuration(500);
				ta.setFillAfter(true);
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The float page is only told the edge code once the slide has finished,
						// so it can redraw for the half-hidden state.
						floatWV.loadUrl("javascript:callBack(" + mHintLocation + ")");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				floatWV.startAnimation(ta);
			}
		};
		mOutTimer.start();
	}

	private int getCutoutArea(){
		Rect cutout = new Rect(0,0,0,0);

		// DisplayCutout is only queried on API 28 and above; on older devices the rectangle stays
		// empty and the result is 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			// 取第一个挖孔区域
			DisplayCutout displayCutout = this.mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null){
				cutout = displayCutout.getBoundingRects().get(0);
				SDKLogger.d(TAG, "cutoutArea=" + cutout.flattenToString());
			}
		}

		Configuration configuration = this.mActivity.getResources().getConfiguration();
		int ori = configuration.orientation;
		// Only the cutout height in portrait is returned; any other orientation gives 0.
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return cutout.height();
		}

		return 0;
	}


	/**
	 * Re-reads the screen size and re-pins a button docked right or bottom, because those
	 * coordinates were derived from the old width or height. Left and top docking use 0, which
	 * stays valid.
	 */
	public void onConfigurationChanged() {
		DisplayMetrics dm = this.mActivity.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		if (this.mHintLocation == RIGHT) {
			this.wmParams.x = this.screenWidth + 1;
		}
		if (this.mHintLocation == BOTTOM) {
			this.wmParams.y = this.screenHeight + 1;
		}
		wManager.updateViewLayout(this.mParentView, this.wmParams);
	}


	/**
	 * 显示浮窗
	 */
	public void showFloat() {
		// The isHided guard makes repeated calls do nothing. This one restarts the auto-hide timer
		// along with showing the view.
		if (isHided) {
			this.mOutTimer.start();
			this.mParentView.setVisibility(View.VISIBLE);
			wManager.updateViewLayout(this.mParentView, this.wmParams);
			isHided ^= true;
		}
	}

	/**
	 * 隐藏浮窗
	 */
	public void hideFloat() {
		if (!isHided) {
			// The timer is cancelled so it cannot slide or re-hide the button while it is
			// invisible behind the popup.
			this.mOutTimer.cancel();
			this.mParentView.setVisibility(View.INVISIBLE);
			wManager.updateViewLayout(this.mParentView, this.wmParams);
			isHided ^= true;
		}
	}


	/**
	 * 移除浮窗
	 */
	public void removeAllWindow() {
		destroyPop();
		// Cancelled after destroyPop: dismissing an open menu shows the float and restarts the timer.
		this.mOutTimer.cancel();
		wManager.removeViewImmediate(mParentView);
		// The receiver is unregistered last, after destroyPop has already set webView to null.
		LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(localReceiver);
	}


	private void initPop() {
		// Orientation is read once here, so the popup keeps the layout and size chosen at
		// construction even if the screen rotates later.
		int ori = mActivity.getResources().getConfiguration().orientation;     //获取屏幕方向

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			popupWindowView = LayoutInflater.from(mActivity).inflate(
					ResourceHelper.getIdByName(mActivity, "layout", "ssc_pop_ver"),
                    null);
			// Portrait uses a full-width panel anchored at the bottom; landscape uses a
			// full-height panel on the left.
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(
					ResourceHelper.getIdByName(mActivity, "style", "ssc_bottom_fade"));

		} else {
			popupWindowView = LayoutInflater.from(mActivity).inflate(
					ResourceHelper.getIdByName(mActivity, "layout", "ssc_pop_hor"),
                    null);
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setAnimationStyle(
					ResourceHelper.getIdByName(mActivity, "style", "ssc_left_fade"));
		}

		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));

		popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "rl_float_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		pb_loading = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pb_loading"));
		// Hides the error panel and reloads tempUrl, which the WebViewClient keeps updated with
		// the last navigation.
		popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "bt_reload")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_tips.setVisibility(View.GONE);
				rl_web.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.VISIBLE);
				SDKLogger.d(TAG, "webUrl: " + tempUrl);
				webView.loadUrl(tempUrl);
			}
		});

		// rl_web and ll_tips are read by the WebViewClient only when page events fire, which is
		// after showPop starts a load, so assigning ll_tips after initWebView is in time.
		rl_web = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "rl_web"));
		initWebView();
		ll_tips = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_tips"));

		TextView tv_qq = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_qq"));
		// The QQ number comes from shared preferences, with a built-in default when none is
		// stored.
		final String qq = SDKUtils.getSP(mActivity, "customerQQ", "100000000");
		tv_qq.setText(qq);
		tv_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKUtils.qqChat(mActivity, qq);
			}
		});

		TextView tv_wx = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_wx"));
		tv_wx.setText(wxOfficeNo);
		tv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focusWXOffice();
			}
		});

		// Every dismissal path ends here, including item clicks, the close button and destroyPop,
		// so the keyboard is hidden and the float button comes back each time.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideSoftInput();
				showFloat();
			}
		});

		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}


	private void showPop() {
		// The popup is shown unfocusable, has the UI flag applied to its content, and is then made
		// focusable and pushed with update().
		popupWindow.setFocusable(false);

		int ori = mActivity.getResources().getConfiguration().orientation;     //获取屏幕方向

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.LEFT, 0, 0);
		}
		// 隐藏虚拟按键
		popupWindow.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Each opening resets to the web panel, clearing any error panel left from a previous
		// load.
		rl_web.setVisibility(View.VISIBLE);
		ll_tips.setVisibility(View.GONE);


		RoleBean roleBean = SSCenter.getInstance().getRoleBean();
		this.tempUrl = sideUrl;

		if (roleBean != null) {
			// Role data is joined with "&", so sideUrl is expected to carry a query string
			// already. For example, "…?a=1" becomes "…?a=1&roleId=7&serverId=2". With no current
			// role, the bare sideUrl is loaded.
			this.tempUrl += "&roleId=" + roleBean.getRoleId() + "&serverId=" + roleBean.getServerId();
		}
		SDKLogger.d(TAG, "webUrl: " + this.tempUrl);
		webView.loadUrl(tempUrl);
		pb_loading.setVisibility(View.VISIBLE);
	}

    private void destroyPop() {

		// Dismissing fires the dismiss listener, which calls showFloat. popupWindow is then set to
		// null, so later calls to showPop or the bridge cannot reuse it.
		if (this.popupWindow != null){
			if (this.popupWindow.isShowing()){
				this.popupWindow.dismiss();
			}
			this.popupWindow = null;
		}

        if (this.webView != null) {
            // Each WebView is blanked and stopped, has its clients cleared, is detached from its
            // parent and is cleared before destroy(). The field is then set to null, so later code
            // can test for null instead of touching a destroyed view.
            this.webView.loadUrl("about:blank");
            this.webView.stopLoading();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.removeAllViews();
			if (this.webView.getParent() != null){
				((ViewGroup) this.webView.getParent()).removeView(this.webView);
			}
            this.webView.setTag(null);
            this.webView.clearHistory();
            this.webView.clearFormData();
            this.webView.clearCache(true);
            this.webView.destroy();
			this.webView = null;
        }

        // The float button's WebView is destroyed here too, so after destroyPop the float button
        // can no longer be shown.
        if (this.floatWV != null){
			this.floatWV.loadUrl("about:blank");
			this.floatWV.stopLoading();
			this.floatWV.setWebChromeClient(null);
			this.floatWV.setWebViewClient(null);
			this.floatWV.removeAllViews();
			if (this.floatWV.getParent() != null){
				((ViewGroup) this.floatWV.getParent()).removeView(this.floatWV);
			}
			this.floatWV.setTag(null);
			this.floatWV.clearHistory();
			this.floatWV.clearFormData();
			this.floatWV.clearCache(true);
			this.floatWV.destroy();
			this.floatWV = null;
        }
    }

	/**
	 * Exposed to the side page as window.android. Bridge calls arrive off the UI thread, so each
	 * method posts its work with runOnUiThread and checks the page origin there.
	 */
	class ObjectJS {
		@JavascriptInterface
		public void showItem(final int type) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isSideOrigin(webView != null ? webView.getUrl() : null)) {
						return;
					}
					Intent i = new Intent(mActivity, WebActivity.class);
					// Types 1 and 4 open WebActivity with the account or customer URL, 2 opens the
					// settings dialog and 3 shows the account-copy dialog, and all four then
					// dismiss the popup. Type 0 returns the clipboard text and type 5 starts the
					// third-party login, and both return early so the popup stays open. Unknown
					// types only dismiss.
					switch (type) {
						case 0:
							sendClipItem();
							return;
						case 1:
							i.putExtra("url", accountUrl);
							mActivity.startActivity(i);
							break;
						case 2:
							new SettingDialog(mActivity).show();
							break;
						case 3:
							focusWXOffice();
							break;
						case 4:
							i.putExtra("url", customerUrl);
							mActivity.startActivity(i);
							break;
						case 5:
							ThirdLoginController.loginByWeChat(mActivity);
							return;
						default:
							break;
					}
					popupWindow.dismiss();
				}
			});
		}

		@JavascriptInterface
		public void shareWx(final String data) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isSideOrigin(webView != null ? webView.getUrl() : null)) {
						return;
					}
					try {
						// Malformed JSON from the page is caught and printed, so nothing is shared
						// and the bridge call returns quietly.
						JSONObject jsonObject = new JSONObject(data);
						ThirdLoginController.shareByWeChat(mActivity, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Hosts are compared case-insensitively, while scheme and port must match exactly. getPort is
	 * -1 when no port is written, so a side URL with an explicit 443 and a page URL without one do
	 * not match. A null on either side fails the check.
	 */
	private boolean isSideOrigin(String url) {
		if (url == null || sideUrl == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri side = Uri.parse(sideUrl);
		return side.getHost() != null
				&& side.getHost().equalsIgnoreCase(page.getHost())
				&& TextUtils.equals(side.getScheme(), page.getScheme())
				&& side.getPort() == page.getPort();
	}

	private void initWebView() {
		webView = popupWindowView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "wv_float"));
		// The bridge is registered before any page loads, and every bridge method checks the
		// current URL with isSideOrigin.
		webView.addJavascriptInterface(new ObjectJS(), "android");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);    // 支持js

		settings.setDefaultTextEncodingName("UTF-8");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕
		webView.setVerticalScrollBarEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// File access is turned off for the remote menu page, unlike the float WebView, which
		// loads a bundled asset.
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setTextZoom(100);

		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 记录当前 url，用于重新加载
				tempUrl = url;

				return super.shouldOverrideUrlLoading(view, url);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				tempUrl = request.getUrl().toString();
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Only main-frame failures replace the page with the error panel; failed
					// images or scripts leave it in place.
					if (request.isForMainFrame()) {
						view.loadUrl("about:blank");
						rl_web.setVisibility(View.GONE);
						ll_tips.setVisibility(View.VISIBLE);
					}
				} else {
					view.loadUrl("about:blank");
					rl_web.setVisibility(View.GONE);
					ll_tips.setVisibility(View.VISIBLE);
				}
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Before API 23 only this overload is called, and only when the page itself fails.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					view.loadUrl("about:blank");
					rl_web.setVisibility(View.GONE);
					ll_tips.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * 忽略非主框架的 favicon 错误
			 * */
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Main-frame responses are always checked. Subresources are checked unless
					// their path ends in /favicon.ico. Only 404 and 500 switch to the error panel.
					// For example, a 404 on a missing favicon is ignored, but a 404 on an image
					// shows the panel.
					if (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico")) {
						int statusCode = errorResponse.getStatusCode();
						if ((404 == statusCode || 500 == statusCode)) {
							SDKLogger.d(TAG, "web request error code: " + statusCode);
							view.loadUrl("about:blank");
							rl_web.setVisibility(View.GONE);
							ll_tips.setVisibility(View.VISIBLE);
						}
					}
				}
				super.onReceivedHttpError(view, request, errorResponse);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner is shown on every page start, including redirects and in-page
				// navigation, and onPageFinished hides it again.
				pb_loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_loading.setVisibility(View.GONE);
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				super.onPageCommitVisible(view, url);
			}
		});
	}


	private void focusWXOffice() {
		// If reading the tip string or copying to the clipboard throws, the fallback tip is used
		// instead. In both cases the placeholder in the text is replaced with wxOfficeNo.
		String msgStr = "";
		try {
			msgStr = ResourceHelper.getStringById(mActivity, "ssc_start_wx_tips2").replace("77游侠", wxOfficeNo);
			/* 获取系统剪贴板 */
			ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			/* 设置内容到剪贴板 */
			cmb.setPrimaryClip(ClipData.newPlainText(null, wxOfficeNo));
		} catch (Exception e) {
			msgStr = ResourceHelper.getStringById(mActivity, "ssc_start_wx_tips1").replace("77游侠", wxOfficeNo);
		}
		new NormalDialog(
				mActivity,
				msgStr,
				ResourceHelper.getStringById(mActivity, "ssc_cancel"),
				null,
				ResourceHelper.getStringById(mActivity, "ssc_open"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the confirm button has an action; the cancel button gets a null
						// listener.
						SDKUtils.startWXClient(mActivity);
					}
				}
		).show();
	}

	private void hideSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			// Both the decor view's window token and the soft-input mode are set, so the keyboard
			// opened inside the popup does not stay up over the activity once the popup closes.
			inputManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}



	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receives the login code broadcast under "com.ssc.wechat.code" and passes the code
			// extra to the side page's callBack.
			webView.loadUrl("javascript:callBack('" + intent.getStringExtra("code") + "')");
		}
	}



	/**
	 * 获取剪切板内容send给h5
	 */
	private void sendClipItem() {
		// The result stays an empty string when there is no clipboard service, no clip, or the
		// first item has no text, so the page still gets a call.
		String code = "";
		ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null) {
			ClipData clipData = clipboardManager.getPrimaryClip();
			if (clipData != null && clipData.getItemCount() > 0) {
				ClipData.Item item = clipData.getItemAt(0);
				if (item != null && item.getText() != null) {
					code = item.getText().toString();
				}
			}
		}
		// 转义为 JS 字符串字面量，防止剪贴板内容注入脚本
		webView.loadUrl("javascript:icCallBack(" + JSONObject.quote(code) + ")");
	}



}
