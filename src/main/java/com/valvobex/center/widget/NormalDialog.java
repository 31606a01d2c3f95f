/*
 * Builds a message dialog from the ssc_dialog_normal layout and sets up its left and right buttons
 * the same way through initButton.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvobex.utils.ResourceHelper;

/**
 * A message with up to two buttons. A click dismisses the dialog, then runs the button's listener
 * when there is one; an empty text hides its button.
 */
public class NormalDialog extends Dialog {

	public NormalDialog(Activity activity, String message, String leftText, View.OnClickListener leftListener,
			String rightText, View.OnClickListener rightListener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_normal"));
		((TextView) findViewById(ResourceHelper.getIdByName(activity, "id", "tv_message"))).setText(message);
		initButton(activity, "bt_left", leftText, leftListener);
		initButton(activity, "bt_right", rightText, rightListener);
	}

	/**
	 * A null text counts as empty through TextUtils.isEmpty, so null also hides the button; a
	 * listener given without text is never called.
	 */
	private void initButton(Activity activity, String id, String text, final View.OnClickListener listener) {
		Button button = (Button) findViewById(ResourceHelper.getIdByName(activity, "id", id));
		if (TextUtils.isEmpty(text)) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the listener lets the listener open another dialog; the
				// listener gets the clicked button as its view.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
