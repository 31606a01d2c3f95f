/*
 * Shows one switch bound to the isAutoLogin preference, which lives in SDKUtils' ssc_sp file.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;

/**
 * The centre's settings: the auto-login switch that LoginController reads as isAutoLogin.
 */
public class SettingDialog extends Dialog {

	public SettingDialog(final Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdByName(activity, "layout", "ssc_dialog_setting"));
		Switch autoLogin = (Switch) findViewById(ResourceHelper.getIdByName(activity, "id", "sw_auto_login"));
		// On by default when nothing was saved; it is set before the listener is attached, so
		// loading does not write the value back.
		autoLogin.setChecked(SDKUtils.getSP(activity, "isAutoLogin", true));
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// apply stores each change at once, with no save button.
				SDKUtils.saveSP(activity, "isAutoLogin", isChecked);
			}
		});
	}
}
