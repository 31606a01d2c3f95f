/*
 * Builds a login screen in code, prefills saved credentials and sends signed login requests.
 * onCreate picks the login endpoint by the SDK debug flag, then builds the views, wires the login
 * and register buttons and fills the fields from the preference store. That order matters because
 * the fields must exist before they are filled or listened to. login clears the SDK logged-in
 * flag, shows a blocking progress dialog and starts LoginTask on its own thread. verifyLogin
 * builds and posts the signed request and returns the raw response body.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.utils.DeviceUtil;
import com.melsalia.mixsdk.utils.PreferenceStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

	private TextView tv_title;
	private Button bt_login;
	private Button bt_register;
	private View divider_above;
	private View divider_below;
	EditText et_account;
	EditText et_password;

	private static final String PASSWORD = "password";
	private static final String USERID = "userId";
	String loginUrl;
	String msg;
	String registerUrl;

	/**
	 * 初始化内容
	 */
	private void initData() {

		// Both stored values must be non-empty; a saved user id without a saved password leaves
		// both fields blank.
		String userId = PreferenceStore.getInstance().getString(USERID, "");
		String password = PreferenceStore.getInstance().getString(PASSWORD, "");
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
			et_account.setText(userId);
			et_password.setText(password);
		}

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		bt_login.setOnClickListener(new LoginClickListener(this));
		bt_register.setOnClickListener(new RegisterClickListener(this));
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Screen size in pixels scales the margins and button widths below; for example, a
		// 1080-pixel-wide screen gives 54-pixel side margins.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		tv_title = DialogUtil.createTextView(this, "登录帐号", 30,
				Color.parseColor("#FF000000"));

		bt_login = new Button(this);
		bt_login.setText("登录");
		bt_login.setBackgroundColor(Color.parseColor("#43C01C"));

		bt_register = new Button(this);
		bt_register.setText("注册");
		bt_register.setBackgroundColor(Color.parseColor("#43C01C"));

		et_account = new EditText(this);
		et_account.setHint("请输入帐号");
		et_account.setHintTextColor(Color.LTGRAY);
		et_account.setTextColor(Color.BLACK);
		et_account.setSingleLine();
		et_account.setBackgroundColor(Color.WHITE);

		divider_above = new View(this);
		divider_above.setBackgroundColor(Color.LTGRAY);

		et_password = new EditText(this);
		et_password.setHint("请输入密码");
		et_password.setHintTextColor(Color.LTGRAY);
		et_password.setTextColor(Color.BLACK);
		et_password.setSingleLine();
		et_password.setBackgroundColor(Color.WHITE);
		et_password
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		divider_below = new View(this);
		divider_below.setBackgroundColor(Color.LTGRAY);

		// The fixed ids let the RelativeLayout BELOW and RIGHT_OF rules refer to sibling views;
		// they only need to be unique within this layout.
		tv_title.setId(1);
		bt_login.setId(2);
		bt_register.setId(3);
		et_account.setId(4);
		et_password.setId(5);
		divider_above.setId(6);
		divider_below.setId(7);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);

		// Views stack top to bottom as title, account, divider, password and divider, then the two
		// buttons sit side by side under the lower divider.
		LayoutParams tvTitle = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvTitle.setMargins(width / 20, height / 7, width / 20, 0);
		relativeLayout.addView(tv_title, tvTitle);

		LayoutParams etAccount = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		etAccount.addRule(RelativeLayout.BELOW, tv_title.getId());
		etAccount.setMargins(width / 20, 5, width / 20, 5);
		relativeLayout.addView(et_account, etAccount);

		LayoutParams dividerAbove = new LayoutParams(LayoutParams.MATCH_PARENT,
				2);
		dividerAbove.addRule(RelativeLayout.BELOW, et_account.getId());
		dividerAbove.setMargins(width / 20, 5, width / 20, 5);
		relativeLayout.addView(divider_above, dividerAbove);

		LayoutParams etPwd = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		etPwd.addRule(RelativeLayout.BELOW, divider_above.getId());
		etPwd.setMargins(width / 20, 0, width / 20, 5);
		relativeLayout.addView(et_password, etPwd);

		LayoutParams dividerBelow = new LayoutParams(LayoutParams.MATCH_PARENT,
				2);
		dividerBelow.addRule(RelativeLayout.BELOW, et_password.getId());
		dividerBelow.setMargins(width / 20, 5, width / 20, 10);
		relativeLayout.addView(divider_below, dividerBelow);

		// Integer division happens first, so on a 1080-pixel screen each button is 1080 / 20 * 9 =
		// 54 * 9 = 486 pixels wide.
		LayoutParams btnLogin = new LayoutParams(width / 20 * 9,
				LayoutParams.WRAP_CONTENT);
		btnLogin.addRule(RelativeLayout.BELOW, divider_below.getId());
		btnLogin.setMargins(width / 20, 0, 5, 0);
		relativeLayout.addView(bt_login, btnLogin);

		LayoutParams btnRegister = new LayoutParams(width / 20 * 9,
				LayoutParams.WRAP_CONTENT);
		btnRegister.addRule(RelativeLayout.RIGHT_OF, bt_login.getId());
		btnRegister.addRule(RelativeLayout.BELOW, divider_below.getId());
		btnRegister.setMargins(5, 0, width / 20, 0);
		relativeLayout.addView(bt_register, btnRegister);

		setContentView(relativeLayout);
	}

	/**
	 * 进行网络请求，验证用户登录
	 */
	final void login(final String userName, final String password) {
		// The flag is reset at the start of every attempt; nothing in this class sets it back to
		// true.
		DefaultChannelSdk.getInstance().loggedIn = false;
		CancelableThread loginT = new LoginTask(this, userName, password);
		// The progress dialog is shown before the thread starts, so it is already up when the
		// background work begins.
		DialogUtil.showProgress(this, "正在加载中...", false);
		loginT.start();
	}

	/**
	 * Performs a blocking HTTP post through HttpUtil, so it must be called from a background
	 * thread. Only appID, channelID, password, subChannelID, timestamp and username are signed.
	 * signature and commonData are added after signing, so the signature does not cover them.
	 */
	final String verifyLogin(String url, String userName,
			String password) throws IOException, KeyManagementException, NoSuchAlgorithmException{
		long millis = System.currentTimeMillis();
		// Whole seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
		String timeStamp = String.valueOf(millis / 1000);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appID", SdkConfig.getAppId());
		paramsMap.put("channelID", SdkConfig.getChannelId());
		// The password is sent as the lowercase MD5 hex of its UTF-8 bytes, not as typed.
		paramsMap.put("password", SignUtil.encode(password));
		paramsMap.put("subChannelID", SdkConfig.getChannelSubId());
		paramsMap.put("timestamp", timeStamp);
		paramsMap.put("username", userName);
		// The app key is appended to the sorted parameter values before hashing, so the key itself
		// never goes into the request.
		String sign = SignUtil.sign(paramsMap, SdkConfig.getAppKey());
		paramsMap.put("signature", sign);

		String commonData = DeviceUtil.getDeviceInfoJson(this);
		paramsMap.put("commonData", commonData);
		return HttpUtil.httpPost(url, paramsMap);
	}
	@Override
	public void onBackPressed() {
		// super finishes the activity. The login listener then receives an error, so the caller
		// learns that login was abandoned rather than waiting.
		super.onBackPressed();
		DialogUtil.showToast(this, "登录取消");
		DefaultChannelSdk.getInstance().loginListener.onError("登录取消.");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which initView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The debug flag selects the QA host; otherwise the production host is used.
		loginUrl = JoySDK.getInstance().isDebug() ? "https://sdk-qa.example/android/login/user"
				: "https://sdk.example/android/login/user";
		// Views must exist before initListener attaches click handlers and before initData writes
		// saved values into the fields.
		initView();
		initListener();
		initData();
	}

}
