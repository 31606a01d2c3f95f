// Stand-in for the SSP platform SDK (a sign-in and billing service): the account calls, handed on
// to the project's own SSP user centre (com.valvobex.center).
package com.valvobex.psdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valvobex.center.SSCenter;
import com.valvobex.center.bean.RoleBean;
import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.LoginController;
import com.valvobex.psdk.bean.RoleInfo;
import com.valvobex.psdk.plugin.PluginFactory;

public class SSPUser {
    private static SSPUser instance;

    public static synchronized SSPUser getInstance() {
        if (instance == null) {
            instance = new SSPUser();
        }
        return instance;
    }

    public void login() {
        LoginController.getInstance().login(SSPSDK.getInstance().getActivity());
    }

    public void switchLogin() {
        SSCenter.getInstance().logout();
        login();
    }

    public void logout() {
        SSCenter.getInstance().logout();
    }

    /**
     * Set by EXIT_UI=1 in the settings file.
     */
    public boolean hasExitUI() {
        return "1".equals(PluginFactory.getInstance().getDevInfo().get("EXIT_UI"));
    }

    /**
     * Asks before leaving; confirming reports onExit(1000).
     */
    public void exit() {
        new AlertDialog.Builder(SSPSDK.getInstance().getActivity())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SSPSDK.getInstance().getGameListener().onExit(1000);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void submitExtraData(RoleInfo roleInfo) {
        Log.d(SSPSDK.TAG, "submitExtraData " + roleInfo);
        SSCenter.getInstance().setRoleBean(new RoleBean(roleInfo.getRoleId(), roleInfo.getServerId()));
    }

    public void queryAntiAddiction() {
        Log.d(SSPSDK.TAG, "queryAntiAddiction");
    }

    /**
     * The token of the logged-in user, or null when nobody is logged in.
     */
    public String getFToken() {
        if (SSCenter.getInstance().getStatus() != SSCenter.Status.Logined) {
            return null;
        }
        UserBean user = LoginController.getInstance().getCurrUser();
        return user == null ? null : user.getToken();
    }
}
