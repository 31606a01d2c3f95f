package com.game.sdk.comon.tracking;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Vietnamese channel SDK's event tracking (an analytics service): logs each event. */
public class TrackingUtil {
    private static final String TAG = "TrackingUtil";
    private static final TrackingUtil instance = new TrackingUtil();

    public static TrackingUtil getInstance() {
        return instance;
    }

    public void trackLevelAchieved(Context context, int userId, String roleId, String serverId, String level) {
        Log.i(TAG, "levelAchieved " + userId + " " + roleId + " " + serverId + " " + level);
    }

    public void trackTutorialCompletion(int userId, String roleId, String serverId) {
        Log.i(TAG, "tutorialCompletion " + userId + " " + roleId + " " + serverId);
    }

    public void trackDownloadResourceStarted() {
        Log.i(TAG, "downloadResourceStarted");
    }

    public void trackDownloadResourceFinished() {
        Log.i(TAG, "downloadResourceFinished");
    }

    public void trackExtractCDNFinished(Context context) {
        Log.i(TAG, "extractCDNFinished");
    }

    public void trackVipAchieved(int userId, String roleId, String serverId, String vipLevel) {
        Log.i(TAG, "vipAchieved " + userId + " " + roleId + " " + serverId + " " + vipLevel);
    }

    public void trackClickBtnEnterGame(int serverId) {
        Log.i(TAG, "clickBtnEnterGame " + serverId);
    }

    public void trackStartExtractData(Context context) {
        Log.i(TAG, "startExtractData");
    }

    public void trackFinishExtractData() {
        Log.i(TAG, "finishExtractData");
    }
}
