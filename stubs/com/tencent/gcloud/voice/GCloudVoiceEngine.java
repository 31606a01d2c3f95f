package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GCloud voice engine (a voice service, not rebuilt): init logs the activity and
 * reports success (0).
 */
public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoice", "init " + activity);
        return 0;
    }
}
