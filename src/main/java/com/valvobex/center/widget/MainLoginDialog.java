/*
 * Sends the typed account and password to UserAction.login when the login button is clicked, and
 * closes only on success before handing the answer to LoginController.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.valvobex.center.controller.LoginController;
import com.valvobex.center.controller.UserAction;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.http.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and password login. A refused login shows the server's msg and the dialog stays. The two
 * flags are false at every call and change nothing.
 */
public class MainLoginDialog extends Dialog {

	public MainLoginDialog(final Activity activity, boolean flag1, boolean flag2) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_login"));
		final EditText account = (EditText) findViewById(ResourceHelper.getIdByName(activity, "id", "et_account"));
		final EditText password = (EditText) findViewById(ResourceHelper.getIdByName(activity, "id", "et_password"));
		findViewById(ResourceHelper.getIdByName(activity, "id", "bt_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is sent as typed, spaces included; each
				// click sends its own request.
				UserAction.login(activity, account.getText().toString().trim(), password.getText().toString(),
						new HttpListener() {
					@Override
					public void onResponse(JSONObject data) throws JSONException {
						// Dismissing first leaves the screen free for whatever loginSuccess does
						// next.
						dismiss();
						LoginController.getInstance().loginSuccess(activity, data);
					}

					@Override
					public void onFailed(int error, String msg) {
						// The fields keep their text, so the user can correct them and retry.
						SSToast.showToast(activity, msg, false, true);
					}
				});
			}
		});
	}
}
