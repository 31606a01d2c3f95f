/*
 * Sends the trimmed phone to UserAction.bindPhone. On success it writes the phone from the
 * server's answer into the current user and saves it through DBHelper before closing.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.LoginController;
import com.valvobex.center.controller.UserAction;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.http.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone to the account; the bound phone is saved. Any dismissal calls the listener.
 */
public class PhoneBindDialog extends Dialog {

	public PhoneBindDialog(final Activity activity, DialogInterface.OnDismissListener listener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_phone_bind"));
		// Being a dismiss listener, it runs when the user backs out too; only after success has
		// the user's phone changed.
		setOnDismissListener(listener);
		final EditText phone = (EditText) findViewById(ResourceHelper.getIdByName(activity, "id", "et_phone"));
		findViewById(ResourceHelper.getIdByName(activity, "id", "bt_bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAction.bindPhone(activity, phone.getText().toString().trim(), new HttpListener() {
					@Override
					public void onResponse(JSONObject data) throws JSONException {
						UserBean user = LoginController.getInstance().getCurrUser();
						// The saved phone is the server's, not the typed text. A missing phone
						// throws, UserAction turns that into onFailed, and then nothing is saved
						// and the dialog stays.
						user.setPhone(data.getString("phone"));
						DBHelper.getInstance().saveUser(user);
						dismiss();
					}

					@Override
					public void onFailed(int error, String msg) {
						SSToast.showToast(activity, msg, false, true);
					}
				});
			}
		});
	}
}
