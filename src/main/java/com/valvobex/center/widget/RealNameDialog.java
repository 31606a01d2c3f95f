/*
 * Sends the trimmed name and ID number to UserAction.realName, which adds the current token. On
 * success the age from the answer is written into the current user and saved through DBHelper. The
 * dialog then closes, and the caller's listener gets the submit button.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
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
 * Name and ID number to the server; the age it answers is saved, then the listener (when there is
 * one) runs.
 */
public class RealNameDialog extends Dialog {

	public RealNameDialog(final Activity activity, final View.OnClickListener listener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_real_name"));
		final EditText name = (EditText) findViewById(ResourceHelper.getIdByName(activity, "id", "et_name"));
		final EditText idNo = (EditText) findViewById(ResourceHelper.getIdByName(activity, "id", "et_id_no"));
		findViewById(ResourceHelper.getIdByName(activity, "id", "bt_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				UserAction.realName(activity, name.getText().toString().trim(), idNo.getText().toString().trim(),
						new HttpListener() {
					@Override
					public void onResponse(JSONObject data) throws JSONException {
						UserBean user = LoginController.getInstance().getCurrUser();
						// A missing or non-integer age throws; UserAction turns that into
						// onFailed, so no age is saved and the listener does not run.
						user.setAge(data.getInt("age"));
						DBHelper.getInstance().saveUser(user);
						// The user is saved before the dialog closes, so the listener already
						// finds the new age in LoginController's current user.
						dismiss();
						if (listener != null) {
							listener.onClick(v);
						}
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
