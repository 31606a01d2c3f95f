package com.melsalia.mixsdk.log;

import android.app.Application;

/**
 * <p>
 * sdk日志管理类（桩）
 * </P>
 */
public class SdkLogger{

    /**
     * Created lazily by getInstance and never reset.
     */
    private static SdkLogger instance;

    /**
     * Levels are for log(). They share the values 1 to 3 with the TARGET constants, so passing a
     * target where a level is expected still compiles.
     */
    public static final int LEVEL_1 = 0x01;
    public static final int LEVEL_2 = 0x02;
    public static final int LEVEL_3 = 0x03;
    public static final int LEVEL_4 = 0x04;
    public static final int LEVEL_5 = 0x05;

    public static final int TARGET_1 = 0x01;
    public static final int TARGET_2 = 0x02;
    public static final int TARGET_3 = 0x03;

    private SdkLogger () {
    } 

    /**
     * Synchronized so that concurrent first calls create only one instance. log, init and print
     * have empty bodies, so calls through it have no effect.
     */
    public static synchronized SdkLogger getInstance() {
        if (instance == null) {
            instance = new SdkLogger();
        }
        return instance;
    }

    /**
     * 打印日志
     * @param level	日志级别
     * @param msg	日志信息
     */
    public void log(int level, String msg) {
    }

    /**
     * 初始化日志
     * @param application
     */
    public void init(Application application) {
    }

    /**
     * 打印日志
     * @param target	日志类型
     * @param msg	日志信息
     */
    public void print(int target, String msg) {
    }
}
