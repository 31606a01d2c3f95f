/*
 * Logs the network-analysis SDK's callbacks as warnings under JoyApplication's TAG: network status
 * changes and registration results, each through the received object's toString. Nothing else is
 * done with them.
 */
package com.melsalia.mixsdk;

import android.util.Log;

import com.ucloud.library.netanalysis.callback.OnSdkListener;
import com.ucloud.library.netanalysis.module.UCNetworkInfo;
import com.ucloud.library.netanalysis.module.UCSdkStatus;

class NetworkStatusListener implements OnSdkListener {

    final JoyApplication application;

    NetworkStatusListener(JoyApplication parent) {
        application = parent;
    }

    @Override
    public void onNetworkStatusChanged(UCNetworkInfo ucNetworkInfo) {
        Log.w(application.TAG, "onNetworkStatusChanged  " + ucNetworkInfo.toString());
    }

    @Override
    public void onRegister(UCSdkStatus ucSdkStatus) {
        Log.w(application.TAG, "onRegister  " + ucSdkStatus.toString());
    }
}
