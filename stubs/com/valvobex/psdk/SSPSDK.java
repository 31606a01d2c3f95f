// Stand-in for the SSP platform SDK (a sign-in and billing service): hands on to the project's own
// SSP user centre (com.valvobex.center) and logs the lifecycle calls it is given.
package com.valvobex.psdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.valvobex.center.SSCenter;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.OAIDHelper;

public class SSPSDK {
    static final String TAG = "SSPSDK";
    private static SSPSDK instance;
    private GameListener listener;
    private Activity activity;
    private String oaid = "";

    public static synchronized SSPSDK getInstance() {
        if (instance == null) {
            instance = new SSPSDK();
        }
        return instance;
    }

    public void setGameListener(GameListener listener) {
        this.listener = listener;
    }

    GameListener getGameListener() {
        return listener;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Reads the settings, sets up the user centre with the activity and the game listener, and
     * reports onInit(1000).
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        PluginFactory.getInstance().load(activity);
        OAIDHelper.getOAID(activity, new OAIDHelper.OAIDCatcher() {
            @Override
            public void catchOAID(String id) {
                oaid = id;
            }
        });
        SSCenter.getInstance().init(activity, listener);
        listener.onInit(1000);
    }

    public String getGameID() {
        return PluginFactory.getInstance().getDevInfo().get("GAME_ID");
    }

    public String getChannelID() {
        return PluginFactory.getInstance().getDevInfo().get("CHANNEL_ID");
    }

    public String getOAID() {
        return oaid;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
