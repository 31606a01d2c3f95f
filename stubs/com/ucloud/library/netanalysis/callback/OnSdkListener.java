// Stand-in for the network analysis SDK's listener (the SDK is not served): not the real library.
package com.ucloud.library.netanalysis.callback;

import com.ucloud.library.netanalysis.module.UCNetworkInfo;
import com.ucloud.library.netanalysis.module.UCSdkStatus;

public interface OnSdkListener {
    void onRegister(UCSdkStatus status);

    void onNetworkStatusChanged(UCNetworkInfo info);
}
