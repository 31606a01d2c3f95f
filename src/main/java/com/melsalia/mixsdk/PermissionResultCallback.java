package com.melsalia.mixsdk;

class PermissionResultCallback extends ActivityCallbackAdapter {

    final JoySDKImpl sdk;

    PermissionResultCallback(JoySDKImpl parent) {
        this.sdk = parent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 20001 matches the request in prepareInit. Init runs whether the permission was granted
        // or denied.
        switch (requestCode) {
            case 20001:
                this.sdk.init(this.sdk.activity);
                break;
            default:
                break;
        }
    }
}
