/*
 * Online-time limit for minors: startTime schedules a timer that asks a listener to push online
 * time, and pushOnlineTime decides from elapsed minutes and server time whether play may go on. A
 * refusal posts AddictionLimitTask to the main thread and returns false. The only state is the
 * timer, which startTime replaces and endTime clears.
 */
package com.melsalia.mixsdk.impl;

import android.app.Activity;
import android.util.Log;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.listener.IAddiction;
import com.melsalia.mixsdk.listener.IAddictionListener;
import com.melsalia.mixsdk.model.BehaviorParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * 默认防沉迷: 按在线时长和当前时段限制未成年玩家
 */
public class DefaultAddiction implements IAddiction {
    private static String TAG = "SimpleDefaultAddiction";
    private Timer timer;

    public DefaultAddiction() {}

    public DefaultAddiction(Activity activity) {}

    /**
     * 显示未成年玩游戏受限
     * @param text 提示内容
     */
    private void showLimitDialog(String text) {
        JoySDK.getInstance().runOnMainThread(new AddictionLimitTask(this, text));
    }

    /**
     * 根据在线时长和服务器时间判断是否允许继续游戏
     * @param elapsedMinutes 在线时长(分钟)
     * @param serverTimeSeconds 服务器时间(秒)
     * @return 允许继续游戏时返回true
     */
    @Override
    public boolean pushOnlineTime(String elapsedMinutes, String serverTimeSeconds) {
        Log.w(TAG,"pushOnlineTime: time=" + elapsedMinutes + ", now=" + serverTimeSeconds);
        try {
            // A null or non-numeric argument throws here or below; the catch prints it and the
            // method then returns true.
            int elapsedTime = Integer.valueOf(elapsedMinutes);

            // The hour is read in the device's default time zone, e.g. "23:10:05" gives 23.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(Long.valueOf(serverTimeSeconds) * 1000L);
            int currHour = Integer.valueOf(simpleDateFormat.format(date).split(":")[0]);

            // Duration is checked before the hour. Example, not a holiday: 95 minutes is at least
            // 90, so false; 89 falls through to the hour check.
            if (Constants.isHoliday && elapsedTime >= 180){                   //节假日在线时长达到180分钟(3小时)
                showLimitDialog("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）节假日累计在线时长达到3.0小时将无法继续游戏，您在线时间已超，请合理安排时间。");     //提示在线时间已超
                return false;
            }else if(!Constants.isHoliday && elapsedTime >= 90){
                showLimitDialog("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）累计在线时长达到1.5小时将无法继续游戏，您在线时间已超，请合理安排时间。");     //提示在线时间已超
                return false;
            }

            // Hours 22, 23 and 0 to 7 are refused, so 07:59 is blocked while 08:00 passes.
            if(currHour >= 22 || currHour <= 7){          //当前时间在22点到8点之间
                showLimitDialog("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未成年玩家（未满18周岁）在22:00-8:00之间无法进行游戏，请合理安排时间。");     //提示该时段不允许游戏
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 上报游戏行为
     */
    @Override
    public void reportBehavior(BehaviorParams behaviorParams) {
        // Only logs; a null argument throws at toString.
        Log.w(TAG,"reportBehavior: " + behaviorParams.toString());
    }

    /**
     * 开始计时, 3秒后每2分钟通知一次监听方上报在线时长
     * @param addictionListener 计时监听
     */
    @Override
    public void startTime(IAddictionListener addictionListener) {
        // Cancelling first keeps at most one timer running.
        endTime();
        timer = new Timer(true);
        AddictionTimerTask timerTask = new AddictionTimerTask(this, addictionListener);
        // Daemon timer, so it does not keep the process alive; first tick after 3000 ms, then
        // every 120000 ms, on the timer thread.
        timer.schedule(timerTask, 3 * 1000, 2 * 60 * 1000);
    }

    /**
     * 停止计时
     */
    @Override
    public void endTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
