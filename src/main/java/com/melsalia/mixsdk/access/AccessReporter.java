/*
 * Lazily created singleton that reports SDK method calls. Reporting happens only on the test
 * channel, and each call runs on a new thread.
 */
package com.melsalia.mixsdk.access;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.utils.JoyUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AccessReporter {
    private static AccessReporter instance;
    static String submitUrl;

    static {
        // Default endpoint, kept until a test-channel call supplies JOY_ACCESS_URL.
        submitUrl = "http://203.0.113.7/access/submit";
    }

    private AccessReporter() {
    }

    /**
     * Maps each field name from JoyUtils to its value on obj. A repeated name keeps the last
     * value.
     */
    final Map toFieldMap(Object obj) {
        Map map = new HashMap();
        for (String name : JoyUtils.getFiledName(obj)) {
            Object value = JoyUtils.getFieldValueByName(name, obj);
            map.put(name, value);
        }
        return map;
    }

    public static AccessReporter getInstance() {
        if (instance == null) {
            instance = new AccessReporter();
        }
        return instance;
    }

    public void submitAccess(Method method, Object[] args) {
        if (JoySDK.getInstance().isTestChannel()) {
            // The SDK parameter JOY_ACCESS_URL, when given, names the report server.
            String url = JoySDK.getInstance().getSDKParams().getString("JOY_ACCESS_URL");
            // The override is static, so it stays for all later reports.
            submitUrl = url != null ? url : submitUrl;
            new Thread(new AccessReportTask(this, method, args)).start();
        }
    }
}
