/*
 * Installs itself as the process-wide default handler for uncaught exceptions. Each crash becomes
 * a timestamped text trace, which is stored under the "ssp_game_crash" preference and posted as
 * JSON to a report endpoint. init must run first: it records the previous default handler, which
 * uncaughtException later hands the crash to, and it re-sends any trace still stored from an
 * earlier run. A stored trace is cleared only when a report gets a non-empty reply, so a report
 * that fails is tried again on the next init. setOpen only decides whether reports are sent; the
 * trace is stored either way.
 */
package com.valvobex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.valvobex.psdk.SSPSDK;
import com.valvobex.psdk.SSPUser;
import com.valvobex.psdk.plugin.PluginFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = CrashHandler.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CrashHandler mInstance;
    private Context mContext;
    /**
     * Starts true, so reports are sent unless setOpen(false) is called.
     */
    private boolean isOpen = true;
    private Thread.UncaughtExceptionHandler mDFHandler;// application 默认的

    /** 获取CrashHandler实例 ,单例模式 */
    public synchronized static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * mContext is read later by uncaughtException and the report task, so init must run before any
     * crash is to be handled.
     */
    public void init(Context context) {
        this.mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDFHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // With nothing stored the default "" is passed, and reportCrash returns without sending
        // anything.
        reportCrash(SDKUtils.getSP(context, "ssp_game_crash", ""));
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The pattern gives local time down to milliseconds; the trace text follows on new lines.
        StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));
        printStackTrace(sb, ex);
        // The trace is saved before the report is started, so it is still stored for the next init
        // if the process ends first.
        SDKUtils.saveSP(mContext, "ssp_game_crash", sb.toString());
        reportCrash(sb.toString());

        try {
            // Gives the background report up to three seconds before the process goes down; an
            // interrupt skips the rest of the wait.
            Thread.sleep(3000);// 稍微等待一下再结束App
        } catch (InterruptedException e) {
        }

        // Passing the crash to the earlier handler keeps the platform's usual crash handling; with
        // no earlier handler the process is killed directly.
        if (mDFHandler != null) {
            mDFHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns at once, and a new single-thread executor is created on each call and ends after its
     * report. Empty content, or isOpen set to false, sends nothing.
     */
    private void reportCrash(String content) {
        SDKLogger.d(TAG, "uncaughtException: " + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!this.isOpen) {
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Used unless dev info supplies a non-empty DOMAIN.
                    String URL = "https://rhs.sdk.example";
                    ArrayMap<String, String> devInfo = PluginFactory.getInstance().getDevInfo();
                    if (devInfo.containsKey("DOMAIN") && !TextUtils.isEmpty(devInfo.get("DOMAIN"))) {
                        URL = devInfo.get("DOMAIN");
                    }
                    URL = URL.replaceFirst("rhs", "xtsb");
                    URL += "/report/heartbeat";
                    Map<String, Object> paramsMap = new ArrayMap<>();
                    paramsMap.put("gameId", SSPSDK.getInstance().getGameID());
                    paramsMap.put("subChannelId", SSPSDK.getInstance().getChannelID());
                    paramsMap.put("version", "4.0.6");
                    paramsMap.put("dataType", 2);
                    paramsMap.put("ftoken", SSPUser.getInstance().getFToken() == null ? "" : SSPUser.getInstance().getFToken());
                    // The device id falls back in order: this value, then the OAID, then the
                    // pseudo ID when both are empty.
                    String IMEI = SDKUtils.getIMEI(mContext);
                    if (TextUtils.isEmpty(IMEI)) {
                        IMEI = SSPSDK.getInstance().getOAID();
                    }
                    paramsMap.put("deviceId", (!TextUtils.isEmpty(IMEI) ? IMEI : SDKUtils.getPsuedoID(mContext)));
                    paramsMap.put("model", SDKUtils.getModel());
                    paramsMap.put("release", "AND" + SDKUtils.getRelease());
                    paramsMap.put("appVersion", SDKUtils.getVersionName(mContext));
                    paramsMap.put("time", System.currentTimeMillis());
                    paramsMap.put("exCause", content);
                    paramsMap.put("extMap", SDKUtils.getSP(mContext, "ssp_extra", ""));
                    SDKLogger.d(TAG, "URL: " + URL);
                    // The body that is sent keeps the ftoken; only the logged copy below drops it.
                    String params = new JSONObject(paramsMap).toString();
                    // the token is left out of the logged request
                    JSONObject logged = new JSONObject(paramsMap);
                    logged.remove("ftoken");
                    SDKLogger.d(TAG, "Request: " + logged.toString());
                    String result = SDKUtils.httpConnect(URL, "POST", "application/json", params);
                    // A null or empty reply leaves the trace stored, so the next init sends it
                    // again.
                    if (!TextUtils.isEmpty(result)) {
                        SDKUtils.saveSP(mContext, "ssp_game_crash", "");
                    }
                } catch (Exception e) {
                    // Any failure while building or sending is only logged, and the stored trace
                    // stays.
                    SDKLogger.d(TAG, "reportCrash exception: " + e.getLocalizedMessage());
                }
            }
        });
        // shutdown does not wait: the task already submitted still runs, and the thread ends
        // afterwards.
        executor.shutdown();
    }

    /**
     * Appends the exception's toString, then one "\tat " line per frame, then recurses into
     * getCause, so the whole cause chain is written in order. Suppressed exceptions are not
     * written.
     */
    private static void printStackTrace(StringBuilder sb, Throwable ex) {
        StackTraceElement[] stackArray = ex.getStackTrace();
        sb.append("\n").append(ex.toString());
        for (StackTraceElement element : stackArray) {
            sb.append("\n").append("\tat ").append(element.toString());
        }
        Throwable cause = ex.getCause();
        if (cause != null) {
            printStackTrace(sb, cause);
        }
    }

}
