/*
 * Runs the user sign-in flow and the play-time limits applied after it, through one lazily created
 * shared instance. login chooses between one-key sign-in, the login dialog, the saved-accounts
 * list or token sign-in. A successful token response goes to loginSuccess, which saves the user
 * and then chains bindPhone, doVerifyUID and doAntiAddiction in that order. doAntiAddiction sets
 * the allowed minutes, and startTimer posts a one-minute message to AACHandler. Each tick adds a
 * minute to the user's counter, saves it, and then either queues the next tick or shows a limit
 * dialog. currUser, lastLoginedTime and mHandler are shared across these steps, so loginSuccess
 * must run before the later ones.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valvobex.center.SSCenter;
import com.valvobex.center.bean.UserBean;
import com.valvobex.center.widget.AccountsDialog;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.center.widget.NormalDialog;
import com.valvobex.center.widget.PhoneBindDialog;
import com.valvobex.center.widget.RealNameDialog;
import com.valvobex.center.widget.SSToast;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

	/**
	 * Play-time limits in minutes, since each timer tick adds one minute. They also serve as
	 * Message what codes, so they must stay distinct for cancelTimer to clear every pending tick.
	 */
	private static final int GUEST_TOTAL_TIME = 60;
	private static final int NON_HOLIDAY_TOTAL_TIME = 90;
	private static final int HOLIDAY_TOTAL_TIME = 180;
	
	/**
	 * Shared instance; destroy clears it, so the next getInstance builds a fresh one.
	 */
	private static LoginController mLogin;
	private AACHandler mHandler;
	/**
	 * The current user's previous login time in milliseconds, captured in loginSuccess before the
	 * stored value is overwritten; it is used to detect the first login of the day.
	 */
	private long lastLoginedTime;
	private UserBean currUser;

	public synchronized static LoginController getInstance(){
		if(mLogin == null){
			mLogin = new LoginController();
		}
		return mLogin;
	}

	/**
	 * When nothing is cached, falls back to whatever the database returns as the last logged-in
	 * user.
	 */
	public UserBean getCurrUser() {
		if(currUser == null){
			currUser = DBHelper.getInstance().getLastLoginUser();
		}
		return currUser;
	}

	/**
	 * Always reloads the stored user. With none stored, one-key login is tried only if its setup
	 * succeeds; otherwise the login dialog opens. With a stored user, token login runs only when
	 * auto-login is on (the preference defaults to true) and the center is not in the Logouted
	 * state; otherwise the saved-accounts list is shown.
	 */
	public void login(final Activity activity){
		currUser = DBHelper.getInstance().getLastLoginUser();
		if(currUser == null){
			if(ThirdLoginController.initForAliAuth(activity)){
				ThirdLoginController.loginByOneKey(activity);
			}else{
				new MainLoginDialog(activity, false, false).show();
			}
		}else{
			if(SDKUtils.getSP(activity, "isAutoLogin", true)
					&& SSCenter.getInstance().getStatus().ordinal() != SSCenter.Status.Logouted.ordinal()){
				UserAction.token(activity, currUser.getToken(), new HttpListener() {
					
					@Override
					public void onResponse(JSONObject data) throws JSONException {
						loginSuccess(activity, data);
					}
					
					@Override
					public void onFailed(int error, String msg) {
						SSToast.showToast(activity, msg, false, true);
						new MainLoginDialog(activity, false, false).show();
					}
				});
			}else{
				new AccountsDialog(activity).show();
			}
		}
	}
	
	/**
	 * Reuses the stored record for the returned userId when one exists, otherwise starts a new
	 * bean, then overwrites its fields from the response and saves it. getLong, getString and
	 * getInt throw JSONException when a field is missing, before anything is saved.
	 */
	public void loginSuccess(final Activity activity, JSONObject data) throws JSONException{

		currUser = DBHelper.getInstance().getUserById(data.getLong("userId"));
		if(null == currUser){
			currUser = new UserBean();
		}
		// Must run before setLastLoginTime below. The stored time is in seconds, so multiplying by
		// 1000 gives milliseconds, e.g. 1000 seconds becomes 1,000,000 ms.
		lastLoginedTime = currUser.getLastLoginTime()*1000L;

		currUser.setUId(data.getLong("userId"));
		currUser.setToken(data.getString("token"));
		currUser.setUName(data.getString("userName"));
		// Stored in whole seconds, matching the conversion above.
		currUser.setLastLoginTime(System.currentTimeMillis()/1000);
		currUser.setAge(data.getInt("age"));
		currUser.setPhone(data.getString("phone"));
		
		DBHelper.getInstance().saveUser(currUser);
		
		SSToast.showAutoLoginToast(activity, currUser.getUName(), currUser.getPhone());

		// The listener hears about the login, with code 1000 and the token, before any
		// phone-binding or play-time dialog appears.
		SSCenter.getInstance().setStatus(SSCenter.Status.Logined);
		SSCenter.getInstance().getListener().onLogin(1000, currUser.getToken());

		// The floating widget is created only when the response carries a floatInfo object; a
		// missing entry becomes an empty string through optString.
		JSONObject floatInfo = data.optJSONObject("floatInfo");
		if(floatInfo != null){
			Floating.getInstance().createFloat(activity, floatInfo.optString("account"), 
					floatInfo.optString("customer"), floatInfo.optString("sidebar"));
		}

		// optInt returns 0 when band is absent, which skips the binding prompt.
		int band = data.optInt("band");

		bindPhone(activity, band, data.optJSONObject("antiAddiction"));
		
	}

	/**
	 * Skipping, binding, dismissing the bind dialog and cancelling all end in doVerifyUID, so the
	 * play-time checks run whatever the user picks.
	 */
	private void bindPhone(final Activity activity, int band, final JSONObject antiAddiction) {
		if(band == 1){
			NormalDialog dialog = new NormalDialog(activity, 
					ResourceHelper.getStringById(activity, "ssc_bind_tip"),
					ResourceHelper.getStringById(activity, "ssc_bind_not"),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							doVerifyUID(activity, antiAddiction);
						}
					},
					ResourceHelper.getStringById(activity, "ssc_bind_now"),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new PhoneBindDialog(activity, new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									doVerifyUID(activity, antiAddiction);
								}
							}).show();
						}
					});
			// A cancel by back-press or outside touch is treated like declining.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					doVerifyUID(activity, antiAddiction);
				}
			});
			dialog.show();
		}else{
			doVerifyUID(activity, antiAddiction);
			
		}
	}
	
	/**
	 * Does nothing without an antiAddiction object or when isOpenedVerify is 0. An age of 0 counts
	 * as unverified and opens the real-name dialog; in mode 2 that dialog gets no callback, so
	 * doAntiAddiction is not reached from it. A known age goes straight to doAntiAddiction.
	 */
	private void doVerifyUID(Activity activity, final JSONObject antiAddiction){
		if(antiAddiction != null){
			if(antiAddiction.optInt("isOpenedVerify") != 0){
				if(currUser.getAge() == 0){
					if(antiAddiction.optInt("antiAddicationMode")  == 2){
						new RealNameDialog(activity, null).show();
					}else{
						new RealNameDialog(activity, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								doAntiAddiction(activity, antiAddiction);
							}
						}).show();
					}
				}else{
					doAntiAddiction(activity, antiAddiction);
				}
			}
		}
	}
	
	/**
	 * Assumes antiAddiction is non-null and currUser is set. Mode 0 and ages of 18 or more get no
	 * limit. Age 0 uses the 60-minute guest limit; other ages get 90 minutes, or 180 when
	 * isHoliday is 1.
	 */
	public void doAntiAddiction(Activity activity, JSONObject antiAddiction){
		
		final int antiAddictionMode = antiAddiction.optInt("antiAddicationMode");
		boolean isHoliday = antiAddiction.optInt("isHoliday") == 1;
		final int age = currUser.getAge();
		
		if(antiAddictionMode == 0 || age >= 18){
			return;
		}
		
		if(age == 0){
			final int TOTAL_TIME = GUEST_TOTAL_TIME;
			// Minutes saved from earlier sessions can put a guest over the limit at login, e.g. 60
			// stored minutes.
			if(currUser.getLoginedTime() >= TOTAL_TIME){
				NormalDialog dialog = new NormalDialog(activity, 
						ResourceHelper.getStringById(activity, "ssc_time_over_tip1"),
						ResourceHelper.getStringById(activity, "ssc_left_no"),
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Modes 1 and 2 end the session; mode 3 resets the counter and grants a
						// fresh 60 minutes. Other modes do nothing here.
						if(antiAddictionMode == 1 || antiAddictionMode == 2){
							SSCenter.getInstance().logout();
						}
						if(antiAddictionMode == 3){
							currUser.setLoginedTime(0);
							DBHelper.getInstance().updateLoginedTime(currUser);
							
							startTimer(activity, TOTAL_TIME, antiAddiction);
						}
					}
				}, 
				ResourceHelper.getStringById(activity, "ssc_right_ok"), 
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Re-enters verification, which shows the real-name dialog again if
						// verification is on and the age is still 0.
						doVerifyUID(activity, antiAddiction);
						
					}
				});
				dialog.show();
			}else{
				// The remaining minutes go into the format, e.g. a limit of 60 with 45 used shows
				// 15.
				SSToast.showToast(activity, String.format(
						ResourceHelper.getStringById(activity, "ssc_time_remaining"), 
						TOTAL_TIME-currUser.getLoginedTime()), true, true);
				startTimer(activity, TOTAL_TIME, antiAddiction);
			}
		}else{
			// A minor's counter resets on the first login of a day, judged from the previous login
			// time saved in loginSuccess.
			if(SDKUtils.isFirstLoginedInToday(lastLoginedTime)){
				currUser.setLoginedTime(0);
				DBHelper.getInstance().updateLoginedTime(currUser);
			}
			final int TOTAL_TIME = isHoliday ? HOLIDAY_TOTAL_TIME : NON_HOLIDAY_TOTAL_TIME;

			NormalDialog dialog = null;
			// Night time blocks play before any limit check, however many minutes remain.
			if(SDKUtils.isNightTime()){
				dialog = new NormalDialog(activity, 
						ResourceHelper.getStringById(activity, "ssc_play_fail_tips3"),
						"", null, 
						ResourceHelper.getStringById(activity, "ssc_over"), 
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(antiAddictionMode == 1 || antiAddictionMode == 2){
							SSCenter.getInstance().logout();
						}
						if(antiAddictionMode == 3){
							currUser.setLoginedTime(0);
							DBHelper.getInstance().updateLoginedTime(currUser);
						}
					}
				});
			}else{
				
				if(currUser.getLoginedTime() >= TOTAL_TIME){
					String tip = "";
					// The holiday check runs second, so its tip overrides the non-holiday tip. For
					// example, 200 minutes picks tips2.
					if(currUser.getLoginedTime() >= NON_HOLIDAY_TOTAL_TIME){
						tip = ResourceHelper.getStringById(activity, "ssc_play_fail_tips1");
					}
					if(currUser.getLoginedTime() >= HOLIDAY_TOTAL_TIME){
						tip = ResourceHelper.getStringById(activity, "ssc_play_fail_tips2");
					}
					dialog = new NormalDialog(activity, tip, "", null, 
							ResourceHelper.getStringById(activity, "ssc_over"), 
							new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if(antiAddictionMode == 1 || antiAddictionMode == 2){
								SSCenter.getInstance().logout();
							}
							if(antiAddictionMode == 3){
								currUser.setLoginedTime(0);
								DBHelper.getInstance().updateLoginedTime(currUser);
								
								startTimer(activity, TOTAL_TIME, antiAddiction);
							}

						}
					});
				}else{
					
					if(antiAddictionMode == 2){
						// Mode 2 shows the remaining time and starts the timer only when the
						// button is pressed. For example, a limit of 90 with 25 used leaves 65,
						// shown as 1 hour and 5 minutes; the first argument is the limit in hours
						// matching TOTAL_TIME.
						dialog = new NormalDialog(activity, 
								String.format(ResourceHelper.getStringById(activity, "ssc_real_name_tips2"), 
										isHoliday ? "3.0" : "1.5", 
										(TOTAL_TIME-currUser.getLoginedTime())/60
										+"小时"+(TOTAL_TIME-currUser.getLoginedTime())%60+"分钟"),
										"", null,
										ResourceHelper.getStringById(activity, "ssc_over"), 
										new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								startTimer(activity, TOTAL_TIME, antiAddiction);
								
							}
						});
					}else{
						startTimer(activity, TOTAL_TIME, antiAddiction);
					}
				}
			}

			// Made non-cancelable, so back-press or an outside touch cannot skip the choice.
			if(dialog != null){
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * Keeps at most one tick pending. The handler is built once, bound to the first activity
	 * passed in, and later calls clear any queued tick first. The message what carries the limit
	 * so the handler knows which rule to apply, and the first tick fires one minute later.
	 */
	private void startTimer(Activity activity, int totalTime, JSONObject antiAddiction){
		if(mHandler == null){
			mHandler = new AACHandler(activity);
		}else{
			cancelTimer();
		}
		Message msg = mHandler.obtainMessage(totalTime, antiAddiction);
		mHandler.sendMessageDelayed(msg, 60*1000);
	}
	
	private void cancelTimer(){
		if(mHandler != null){
			// All three codes are removed because the pending tick may carry any of them.
			mHandler.removeMessages(GUEST_TOTAL_TIME);
			mHandler.removeMessages(HOLIDAY_TOTAL_TIME);
			mHandler.removeMessages(NON_HOLIDAY_TOTAL_TIME);
		}
	}
	
	/**
	 * Detaches the instance; getInstance then returns a new controller with no handler or user.
	 */
	public void destroy(){
		cancelTimer();
		mHandler = null;
		currUser = null;
		mLogin = null;
	}
	
	// Ticks once a minute; the message's what holds the allowed total play time in minutes.
	private class AACHandler extends Handler{

		/**
		 * Held weakly so a pending tick does not keep the activity alive.
		 */
		private WeakReference<Activity> mActivity;
		/**
		 * Dialog from the previous tick, closed before the next one is decided.
		 */
		private NormalDialog dialog;
		/**
		 * The latest tick's limit, reused by the button callbacks to queue the next tick.
		 */
		private int what;
		
		private AACHandler(Activity act){
			mActivity = new WeakReference<Activity>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			final Activity activity = mActivity.get();

			what = msg.what;
			
			// Each tick counts one minute and saves it at once, so the time used survives a
			// restart.
			currUser.setLoginedTime(currUser.getLoginedTime()+1);
			DBHelper.getInstance().updateLoginedTime(currUser);
			
			final JSONObject antiAddiction = (JSONObject)msg.obj;
			final int antiAddictionMode = antiAddiction.optInt("antiAddicationMode");

			// Clears any other tick with the same code, so only the one queued below remains.
			removeMessages(what);

			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				dialog = null;
			}
			if(what == GUEST_TOTAL_TIME){

				// Once the guest limit is reached, no tick is queued until a mode-3 button
				// restarts it.
				if(currUser.getLoginedTime() >= GUEST_TOTAL_TIME){
					dialog = new NormalDialog(activity, 
							ResourceHelper.getStringById(activity, "ssc_time_over_tip2"),
							ResourceHelper.getStringById(activity, "ssc_left_no"), 
							new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if(antiAddictionMode == 1 || antiAddictionMode == 2){
								SSCenter.getInstance().logout();
							}
							if(antiAddictionMode == 3){
								currUser.setLoginedTime(0);
								DBHelper.getInstance().updateLoginedTime(currUser);
								sendMessageDelayed(
										obtainMessage(what, antiAddiction), 60*1000);
							}
						}
					}, 
					ResourceHelper.getStringById(activity, "ssc_right_ok"), 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens real-name entry; its callback applies the same logout or reset
							// as the left button.
							new RealNameDialog(activity, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(antiAddictionMode == 1 || antiAddictionMode == 2){
										SSCenter.getInstance().logout();
									}
									if(antiAddictionMode == 3){
										currUser.setLoginedTime(0);
										DBHelper.getInstance().updateLoginedTime(currUser);
										sendMessageDelayed(
												obtainMessage(what, antiAddiction), 60*1000);
									}
								}
							}).show();
							
						}
					});
				}else{
					sendMessageDelayed(
							obtainMessage(what, antiAddiction), 60*1000);
				}
			}else{
				// At night no next tick is queued, and in mode 3 the button also cancels any
				// pending tick, so counting stops.
				if(SDKUtils.isNightTime()){
					dialog = new NormalDialog(activity, 
							ResourceHelper.getStringById(activity, "ssc_play_fail_tips3"),
							"", null, 
							ResourceHelper.getStringById(activity, "ssc_over"), 
							new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if(antiAddictionMode == 1 || antiAddictionMode == 2){
								SSCenter.getInstance().logout();
							}
							if(antiAddictionMode == 3){
								currUser.setLoginedTime(0);
								DBHelper.getInstance().updateLoginedTime(currUser);
								cancelTimer();
							}
						}
					});
				}else{
					// The tip depends only on the limit code: 90 gives tips1 and 180 gives tips2.
					if(currUser.getLoginedTime() >= what){
						String tips = "";
						if(NON_HOLIDAY_TOTAL_TIME == what){
							tips = ResourceHelper.getStringById(activity, "ssc_play_fail_tips1");
						}
						if(HOLIDAY_TOTAL_TIME == what){
							tips = ResourceHelper.getStringById(activity, "ssc_play_fail_tips2");
						}
						dialog = new NormalDialog(activity, tips, "", null, 
								ResourceHelper.getStringById(activity, "ssc_over"), 
								new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								if(antiAddictionMode == 1 || antiAddictionMode == 2){
									SSCenter.getInstance().logout();
								}
								if(antiAddictionMode == 3){
									currUser.setLoginedTime(0);
									DBHelper.getInstance().updateLoginedTime(currUser);
									sendMessageDelayed(
											obtainMessage(what, antiAddiction), 60*1000);
								}
							}
						});
					}else{
						// Mode 2 warns when exactly 10 minutes remain, e.g. a limit of 180 with
						// 170 used; the next tick is queued either way.
						if(antiAddictionMode == 2 && what - currUser.getLoginedTime() == 10){
							dialog = new NormalDialog(activity, 
									ResourceHelper.getStringById(activity, "ssc_time_remaining2"),
									"", null, 
									ResourceHelper.getStringById(activity, "ssc_over"), null);
						}
						sendMessageDelayed(
								obtainMessage(what, antiAddiction), 60*1000);
					}
				}
			}

			if(dialog != null){
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
}
