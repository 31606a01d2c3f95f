package com.melsalia.mixsdk;

import com.melsalia.mixsdk.utils.PermissionUtil;

class PermissionResultCallback extends ActivityCallbackAdapter {

    final JoySDKImpl sdk;

    PermissionResultCallback(JoySDKImpl parent) {
        this.sdk = parent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQUEST_CODE_PERMISSION_1 matches the request in prepareInit. Init runs whether the
        // permission was granted or denied.
        switch (requestCode) {
            case PermissionUtil.REQUEST_CODE_PERMISSION_1:
                this.sdk.init(this.sdk.activity);
                break;
            default:
                break;
        }
    }
}
