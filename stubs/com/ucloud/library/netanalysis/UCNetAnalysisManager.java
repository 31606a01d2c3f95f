// Stand-in for the network analysis SDK's entry point (the SDK is not served): not the real library.
// It analyses nothing; it reports its registration and the device's real network changes.
package com.ucloud.library.netanalysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ucloud.library.netanalysis.callback.OnSdkListener;
import com.ucloud.library.netanalysis.module.UCNetworkInfo;
import com.ucloud.library.netanalysis.module.UCSdkStatus;

public class UCNetAnalysisManager {
    private final Context context;

    private UCNetAnalysisManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UCNetAnalysisManager createManager(Context context) {
        return new UCNetAnalysisManager(context);
    }

    /** Reports the registration, then each connectivity change the system broadcasts. */
    public void register(final OnSdkListener listener) {
        listener.onRegister(UCSdkStatus.REGISTER_SUCCESS);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                listener.onNetworkStatusChanged(new UCNetworkInfo(cm.getActiveNetworkInfo()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
