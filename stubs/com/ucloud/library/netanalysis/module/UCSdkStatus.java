// Stand-in for the network analysis SDK's registration result (the SDK is not served): not the real library.
package com.ucloud.library.netanalysis.module;

public enum UCSdkStatus {
    REGISTER_SUCCESS
}
