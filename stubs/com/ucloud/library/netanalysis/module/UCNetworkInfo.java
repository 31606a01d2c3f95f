// Stand-in for the network analysis SDK's network state (the SDK is not served): not the real library.
package com.ucloud.library.netanalysis.module;

import android.net.NetworkInfo;

/**
 * The device's active network as the system reports it; no network gives type "NONE".
 */
public class UCNetworkInfo {
    private final String type;
    private final boolean connected;

    public UCNetworkInfo(NetworkInfo info) {
        type = info == null ? "NONE" : info.getTypeName();
        connected = info != null && info.isConnected();
    }

    @Override
    public String toString() {
        return "UCNetworkInfo{type=" + type + ", connected=" + connected + "}";
    }
}
