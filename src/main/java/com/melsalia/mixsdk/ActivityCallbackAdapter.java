/*
 * Gives JoySDK's activity callback a base that does nothing. JoySDK.setActivityCallback takes an
 * IActivityCallback, and by extending this class a plugin can react only to, for example,
 * onActivityResult or onBackPressed, while every other lifecycle and permission event is accepted
 * and dropped.
 */
package com.melsalia.mixsdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.melsalia.mixsdk.listener.IActivityCallback;

/**
 * An IActivityCallback whose methods do nothing; subclasses override only what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
