/*
 * Tracks whether the app has a resumed activity and adds up foreground time in whole seconds,
 * using activity lifecycle callbacks registered on the Application. A resume marks the app as
 * foreground at once and, when it comes from the background, stamps curTime. A pause instead
 * schedules a check CHECK_DELAY ms later, which switches to background only if no resume came in
 * between, so moving between the app's own activities does not end a span. getTime adds any open
 * span to the finished total, and resetTime starts the count again.
 */
package com.valvobex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

@Deprecated
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = ForegroundCallbacks.class.getSimpleName();
    /**
     * Grace period in milliseconds between a pause and the check that may mark the app as
     * background.
     */
    public static final long CHECK_DELAY = 500;

    private boolean foreground = false;
    private boolean paused = true;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * construction must happen on a thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable check;

    private long time = 0; // 计算出来， 前后台时长
    private long curTime = 0; // 记录的时间点

    private static ForegroundCallbacks instance;
    private static Context mContext;

    public ForegroundCallbacks(Context context) {
        // The application context must be an Application, or the cast fails.
        mContext = context.getApplicationContext();
        ((Application)mContext).registerActivityLifecycleCallbacks(this);
    }

    public static synchronized ForegroundCallbacks getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundCallbacks(context);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // don't need here
    }

    @Override
    public void onActivityResumed(Activity activity) {

        SDKLogger.d(TAG, activity.getLocalClassName() + " onResumed");

        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancelling a pending check means a pause quickly followed by a resume never counts as
        // going to the background.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            SDKLogger.d(TAG, "Game went foreground");
            curTime = System.currentTimeMillis() / 1000;
        } else {
            SDKLogger.d(TAG, "Game still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        SDKLogger.d(TAG, activity.getLocalClassName() + " onPaused");
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Any earlier pending check is removed first, so only the latest pause decides.
        handler.postDelayed(check = new Runnable() {

            @Override
            public void run() {
                if (foreground && paused) {
                    SDKLogger.d(TAG, "Game went background");
                    foreground = false;
                    // Closes the span. With curTime at 100 and the check running at 160, time
                    // grows by 60; the span ends when the check runs, CHECK_DELAY after the pause.
                    time += System.currentTimeMillis() / 1000 - curTime;
                } else {
                    SDKLogger.d(TAG, "Game still foreground");
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // don't need here
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // don't need here
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // don't need here
    }

    public void resetTime() {
        time = 0;
        // Restarts the open span from now, so a call made in the foreground makes getTime count
        // from zero.
        curTime = System.currentTimeMillis() / 1000;
    }

    // 随时调用。
    public long getTime() {
        // The finished spans, plus the seconds since curTime while still in the foreground.
        return foreground ? time + System.currentTimeMillis() / 1000 - curTime : time;
    }

    /**
     * Unregisters the singleton and clears it, so the next getInstance builds and registers a new
     * one.
     */
    public void destroy() {
        ((Application)mContext).unregisterActivityLifecycleCallbacks(instance);
        instance = null;
    }

}
