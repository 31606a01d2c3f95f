/*
 * Lists the accounts DBHelper has saved, one text row each, and logs in with the chosen account's
 * stored token. Each row and the other-account button dismiss this dialog before acting, so the
 * next dialog opens on its own. An empty list leaves only that button.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.UserAction;
import com.valvobex.utils.ResourceHelper;

/**
 * The accounts saved on this device: one picked logs in by its token; "another account" opens the
 * account dialog.
 */
public class AccountsDialog extends Dialog {

	public AccountsDialog(final Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_accounts"));
		LinearLayout list = (LinearLayout) findViewById(ResourceHelper.getIdByName(activity, "id", "ll_accounts"));
		// Rows reuse the list's left padding on all sides so they line up with the layout.
		int padding = list.getPaddingLeft();
		for (final UserBean user : DBHelper.getInstance().getUsers()) {
			TextView item = new TextView(activity);
			item.setText(user.getUName());
			item.setTextSize(16);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					loginByToken(activity, user);
				}
			});
			list.addView(item);
		}
		findViewById(ResourceHelper.getIdByName(activity, "id", "bt_other")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new MainLoginDialog(activity, false, false).show();
			}
		});
	}

	private void loginByToken(final Activity activity, UserBean user) {
		// No password is asked here: a refused token ends in the account dialog through
		// loginAnswer.
		UserAction.token(activity, user.getToken(), UserAction.loginAnswer(activity));
	}
}
