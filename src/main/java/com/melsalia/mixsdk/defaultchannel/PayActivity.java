/*
 * Shows the product, price and full pay parameters for a purchase, then drives a WeChat H5
 * payment. The pay button calls pay, which runs OrderRequestTask off the main thread. That task
 * fills isSuccess, msg and the order id and extension in payParams, then posts CODE_PAY_GET_ORDER,
 * and PayHandler calls dealWXH5RequestOrder on the main thread. That method reads mweb_url and
 * opens a confirm dialog whose accept button starts WebPayActivity for a result. On return,
 * onActivityResult starts OrderCheckTask, and a CODE_CHECK_H5WX_WEB_RESULT message carries the
 * query reply to checkWXH5PayResult, which reports to the SDK pay listener and finishes.
 */
package com.melsalia.mixsdk.defaultchannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.utils.CancelableThread;
import com.melsalia.mixsdk.utils.DeviceUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends Activity {

	/**
	 * OrderRequestTask posts this message code once the order request ends, whether it succeeded
	 * or failed.
	 */
	public static final int CODE_PAY_GET_ORDER = 10008 ;

	/**
	 * Request code for WebPayActivity; onActivityResult reacts to it whatever the resultCode.
	 */
	public static final int CODE_PAY_WX_H5 = 10010 ;

	/**
	 * PayHandler casts the obj of a message with this code to the query response string.
	 */
	protected static final int CODE_CHECK_H5WX_WEB_RESULT = 10012 ;


	/**
	 * 界面控件
	 */
	private ScrollView scrollView;
	private TextView tv_productName;
	private TextView tv_price;
	private View divider_above;
	private TextView tv_shop;
	private TextView tv_gameName;
	private TextView tv_product;
	private TextView tv_productDesc;
	private View divider_below;
	private Button bt_pay;
	/**
	 * Written by worker threads and read on the main thread. It means only that the server replied
	 * with code 0. pay resets it before each order request.
	 */
	boolean isSuccess = false;

	private String orderUrl;
	/**
	 * Set in onCreate and package-private so other classes in this package can read the query
	 * endpoint.
	 */
	String checkUrl;
	/**
	 * Deserialized from the pay_params extra. OrderRequestTask writes the order id and SDK
	 * extension into this same object.
	 */
	PayParams2 payParams;
	/**
	 * Holds the last server or exception message; it is used in toasts and in pay listener errors.
	 */
	String msg;


	private TextView tv_payParams;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from worker
	 * threads are handled there.
	 */
	private Handler mHandler = new PayHandler(this);


	/**
	 * 校验H5微信支付结果
	 */
	final void checkWXH5PayResult(String checkResult) {

		// A payment counts as done only when the server code is 0 and extension.trade_state is 0.
		// Every other path, including a parse failure, reports msg as an error.
		boolean payFlag = false;
		try {
			DialogUtil.dismissProgress();
			if (!TextUtils.isEmpty(checkResult)) {
				JSONObject msgObject = new JSONObject(checkResult);
				// A missing code reads as 0 because of optInt, while a missing msg throws into the
				// catch.
				int code = msgObject.optInt("code");
				msg = msgObject.getString("msg");
				if (code == 0) {
					this.isSuccess = true;
					JSONObject data = msgObject.optJSONObject("data");
					// If data is missing, data is null and this call throws; a missing extension
					// makes the next call throw. Either way, the catch records the exception text
					// in msg.
					JSONObject extension = data.optJSONObject("extension");
					int tradeState = extension.optInt("trade_state");
					if (tradeState == 0) {
						payFlag = true;
					} else {
						// This replaces the server's msg, so the listener receives "查询结果："
						// followed by this text.
						msg = "未支付";
					}
				}
			} else {
				msg = "服务端请求出错";

			}

		} catch (Exception e) {
			e.printStackTrace();
			msg = e.toString();

		}
		if (payFlag) {
			DialogUtil.showToast(this, "支付成功，请关注是否发货成功！");
			DefaultChannelSdk.getInstance().payListener.onSuccess(payParams.getOrderId());
		} else {
			DialogUtil.showToast(this, msg);
			DefaultChannelSdk.getInstance().payListener.onError("查询结果：" + msg);
		}
		// The screen finishes on every path, so each payment attempt gets exactly one result
		// query.
		this.finish();

	}

	/**
	 * 获取到H5微信的订单，弹出对话框
	 */
	final void dealWXH5RequestOrder() {
		try {
			DialogUtil.dismissProgress();
			// If the extension is not valid JSON, the catch reports the same order failure as the
			// check below.
			JSONObject sdkObject = new JSONObject(payParams.getSdkExt());
			String webUrl = sdkObject.optString("mweb_url");
			// Three things are required: a code-0 reply, a non-empty order id and a non-empty
			// mweb_url. optString yields an empty string for a missing key, which fails the last
			// test.
			if (!this.isSuccess || TextUtils.isEmpty(this.payParams.getOrderId()) || TextUtils.isEmpty(webUrl)) {
				DialogUtil.showToast(this, this.msg);
				DefaultChannelSdk.getInstance().payListener.onError("获取订单失败：" + msg);
				this.finish();
				return ;
			}
			showPayDialog(webUrl);
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showToast(this, this.msg);
			DefaultChannelSdk.getInstance().payListener.onError("获取订单失败：" + msg);
			this.finish();

		}


	}


	/**
	 * 格式化显示当前支付参数
	 */
	private String formatedPayParams(PayParams2 payParams) {
		// Builds one key=value line per field for the text shown under the pay button. Null object
		// fields print as "null".
		String userIdStr = "userId=" + payParams.getUserId() + "\n";
		String userNameStr = "userName=" + payParams.getUserName() + "\n";
		String tokenStr = "accessToken=" + payParams.getToken() + "\n";
		String roleIdStr = "roleId=" + payParams.getRoleId() + "\n";
		String roleNameStr = "roleName=" + payParams.getRoleName() + "\n";
		String roleLevelStr = "roleLevel=" + payParams.getRoleLevel() + "\n";
		String serverIdStr = "serverId=" + payParams.getServerId() + "\n";
		String serverNameStr = "serverName=" + payParams.getServerName() + "\n";
		String priceStr = "productPrice=" + payParams.getPrice() + "\n";
		String productIdStr = "productId=" + payParams.getProductId() + "\n";
		String productNameStr = "productName=" + payParams.getProductName()
				+ "\n";
		String productDescStr = "productDesc=" + payParams.getProductDesc()
				+ "\n";
		String coinStr = "coin=" + payParams.getCoin() + "\n";
		String formatedString = userIdStr + userNameStr + tokenStr + roleIdStr
				+ roleNameStr + roleLevelStr + serverIdStr + serverNameStr
				+ priceStr + productIdStr + productNameStr + productDescStr
				+ coinStr
				+ "cpOrderId=" + payParams.getCpOrderId() + "\n"
				+ "extension=" + payParams.getExtension() + "\n";
		return formatedString;
	}

	/**
	 * 获取订单
	 */
	final String getOrder(PayParams2 payParams) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		// Performs a blocking HTTP post to orderUrl, so it runs on OrderRequestTask's thread, not
		// the main thread.
		long millis = System.currentTimeMillis();
		// Whole seconds, the same format as the login request.
		String timeStamp = String.valueOf(millis / 1000);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessToken", UserSession.getInstance().getToken());
		paramsMap.put("appID", SdkConfig.getAppId());
		paramsMap.put("channelID", SdkConfig.getChannelId());
		paramsMap.put("coin", String.valueOf(payParams.getCoin()));
		paramsMap.put("cpOrderID", payParams.getCpOrderId());
		paramsMap.put("currency", "RMB");
		paramsMap.put("deviceUID", DeviceUtil.getUdid(this));
		// Converts the price to an integer number of hundredths, for example 6.0 becomes 600.
		// Rounding instead of truncating keeps a product such as 1998.9999 from becoming 1998.
		paramsMap.put("money",
				String.valueOf(Math.round(payParams.getPrice() * 100)));
		paramsMap.put("notifyID", "");
		paramsMap.put("payChannel", "wechatH5");
		paramsMap.put("productDesc", payParams.getProductDesc());
		paramsMap.put("productID", payParams.getProductId());
		paramsMap.put("productName", payParams.getProductName());
		paramsMap.put("roleID", payParams.getRoleId());
		paramsMap.put("roleLevel", String.valueOf(payParams.getRoleLevel()));
		paramsMap.put("roleName", payParams.getRoleName());
		paramsMap.put("serverID", payParams.getServerId());
		paramsMap.put("serverName", payParams.getServerName());
		paramsMap.put("subChannelID", SdkConfig.getChannelSubId());
		paramsMap.put("timestamp", timeStamp);
		paramsMap.put("uid", UserSession.getInstance().getUserId());

		// The signature covers every key put so far, in sorted key order. cpExt, sdkExt and
		// commonData are added after it and are not covered.
		String sign = SignUtil.sign(paramsMap, SdkConfig.getAppKey());
		paramsMap.put("signature", sign);
		paramsMap.put("cpExt", payParams.getExtension());
		paramsMap.put("sdkExt", "");

		String commonData = DeviceUtil.getDeviceInfoJson(this);
		paramsMap.put("commonData", commonData);
		return HttpUtil.httpPost(orderUrl, paramsMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; the payment outcome is decided only by querying the
		// server.
		if (requestCode == CODE_PAY_WX_H5) {
			CancelableThread orderCheckT = new OrderCheckTask(this);
			DialogUtil.showProgress(this, "查询支付结果...", false);
			orderCheckT.start();
			// Returns without calling super for this request code.
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String prePath;
		String checkPath;
		if (JoySDK.getInstance().isDebug()) {
			prePath = "https://pay-qa.example";
		} else {
			prePath = "https://pay.example";
		}
		checkPath = "/android/query/index";
		// The order path and query path share the host chosen by the debug flag.
		this.orderUrl = prePath + "/android/order/index";
		this.checkUrl = prePath + checkPath;

		Intent intent = getIntent();

		// The caller must supply a PayParams2 under pay_params; without it payParams is null and
		// the next line throws.
		this.payParams = (PayParams2) intent
				.getSerializableExtra("pay_params");
		
		String productName = payParams.getProductName();
		String productDesc = payParams.getProductDesc();

		// initView must run before initListener, which attaches the handler to bt_pay.
		initView(productName, payParams.getPrice(),
				SdkConfig.getGameName(), productDesc, formatedPayParams(payParams));
		initListener();
	}

	private void initListener() {
		bt_pay.setOnClickListener(new PayButtonListener(this));
	}

	/**
	 * 初始化界面
	 *
	 * @param productName
	 *            产品名称
	 * @param productPrice
	 *            产品价格
	 * @param gameName
	 *            游戏名称
	 * @param productDesc
	 *            产品详情
	 * @param payParamsStr
	 *            数据参数内容
	 */
	private void initView(String productName, double productPrice,
			String gameName, String productDesc, String payParamsStr) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		scrollView = new ScrollView(this);
		tv_productName = DialogUtil.createTextView(this, productName, 25,
				Color.BLACK);

		// "#.00" always prints two decimals but drops a zero integer part: 6 gives "6.00" and 0.5
		// gives ".50".
		DecimalFormat dm = new DecimalFormat("#.00");

		tv_price = DialogUtil.createTextView(this, "￥" + dm.format(productPrice),
				30, Color.BLACK);
		// Negative top padding pulls the price closer to the product name above it.
		tv_price.setPadding(0, -10, 0, 0);
		divider_above = new View(this);
		divider_above.setBackgroundColor(Color.LTGRAY);

		tv_shop = DialogUtil.createTextView(this, "收款方", 20, Color.GRAY);
		tv_product = DialogUtil.createTextView(this, "商品描述", 20, Color.GRAY);
		tv_gameName = DialogUtil.createTextView(this, gameName, 20, Color.BLACK);
		tv_productDesc = DialogUtil
				.createTextView(this, productDesc, 20, Color.BLACK);
		divider_below = new View(this);
		divider_below.setBackgroundColor(Color.LTGRAY);
		bt_pay = new Button(this);
		bt_pay.setText("支   付");
		bt_pay.setTextColor(Color.WHITE);
		bt_pay.setBackgroundColor(Color.parseColor("#43C01C"));

		scrollView = new ScrollView(this);
		tv_payParams = DialogUtil.createTextView(this, payParamsStr, 15,
				Color.BLACK);

		// These ids only need to be unique inside this layout; the BELOW rules use them to place
		// siblings.
		tv_productName.setId(11);
		tv_price.setId(12);
		divider_above.setId(13);
		tv_shop.setId(18);
		tv_gameName.setId(14);
		tv_product.setId(19);
		tv_productDesc.setId(15);
		divider_below.setId(16);
		bt_pay.setId(17);
		tv_payParams.setId(20);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);

		LayoutParams scrollLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Layout order: product name centered at the top, price under it, a divider, and two rows
		// with the label on the left and the value on the right. A second divider follows, then
		// the pay button and the parameter dump.
		LayoutParams txtProduct = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtProduct.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtProduct.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtProduct.setMargins(0, height / 30, 0, 0);

		LayoutParams tvPrice = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvPrice.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvPrice.addRule(RelativeLayout.BELOW, tv_productName.getId());

		LayoutParams dividerAbove = new LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		dividerAbove.addRule(RelativeLayout.BELOW, tv_price.getId());
		dividerAbove.setMargins(0, 10, 0, 10);

		LayoutParams tvShop = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvShop.addRule(RelativeLayout.BELOW, divider_above.getId());
		tvShop.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvShop.setMargins(width / 15, 0, 0, 5);

		LayoutParams tvGameName = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvGameName.addRule(RelativeLayout.BELOW, divider_above.getId());
		tvGameName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvGameName.setMargins(0, 0, width / 15, 5);

		LayoutParams tvProduct = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvProduct.addRule(RelativeLayout.BELOW, tv_shop.getId());
		tvProduct.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvProduct.setMargins(width / 15, 5, 0, 0);

		LayoutParams tvProductDesc = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvProductDesc.addRule(RelativeLayout.BELOW, tv_gameName.getId());
		tvProductDesc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvProductDesc.setMargins(0, 5, width / 15, 0);

		LayoutParams dividerBelow = new LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		dividerBelow.addRule(RelativeLayout.BELOW, tv_product.getId());
		dividerBelow.setMargins(0, 10, 0, 10);

		LayoutParams btnPay = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		btnPay.addRule(RelativeLayout.BELOW, divider_below.getId());
		btnPay.setMargins(width / 15, 30, width / 15, 0);

		LayoutParams tvParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.BELOW, bt_pay.getId());
		tvParams.setMargins(width / 15, 30, width / 15, 0);

		relativeLayout.addView(tv_productName, txtProduct);
		relativeLayout.addView(tv_price, tvPrice);
		relativeLayout.addView(divider_above, dividerAbove);
		relativeLayout.addView(tv_shop, tvShop);
		relativeLayout.addView(tv_gameName, tvGameName);
		relativeLayout.addView(tv_product, tvProduct);
		relativeLayout.addView(tv_productDesc, tvProductDesc);
		relativeLayout.addView(divider_below, dividerBelow);
		relativeLayout.addView(bt_pay, btnPay);
		relativeLayout.addView(tv_payParams, tvParams);
		// Wrapping the whole layout in a ScrollView lets the long parameter dump scroll on short
		// screens.
		scrollView.addView(relativeLayout, scrollLayout);
		setContentView(scrollView);
	}


	final void pay(){
		// Resetting the flag means a previous order's success cannot let dealWXH5RequestOrder go
		// ahead. The task sets it again only on a code-0 reply.
		this.isSuccess = false;
		CancelableThread orderT = new OrderRequestTask(this);
		DialogUtil.showProgress(this, "正在加载中...", false);
		orderT.start();
	}

	final void sendMsg(Object obj, int what) {
		// Worker threads call this to hand results back. The message goes to mHandler and is
		// handled on the main thread.
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		mHandler.sendMessage(message);
	}

	/**
	 * 显示微信h5支付对话框
	 */
	private void showPayDialog(final String url) {
		// Accept opens the H5 page through WxH5ClickListener. Cancel reports a cancelled payment
		// and closes this screen.
		DialogUtil.showDialog(this, "开始微信支付前，请确保已经安装微信APP！",
				new WxH5ClickListener(this, url),
				new CancelPayListener(this));
	}


}
