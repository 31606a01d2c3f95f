/*
 * Sends one access record per call. The record holds the trimmed method name as "action", the app
 * ID, platform "2", a timestamp in milliseconds, and the first argument's fields as JSON in
 * "content".
 */
package com.melsalia.mixsdk.access;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.utils.JoyHttpUtils;
import com.melsalia.mixsdk.utils.JoyUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

class AccessReportTask implements Runnable {
    final AccessReporter accessReporter;
    private final Object[] args;
    private final Method method;

    AccessReportTask(AccessReporter reporter, Method reportedMethod, Object[] reportedArgs) {
        this.accessReporter = reporter;
        this.method = reportedMethod;
        this.args = reportedArgs;
    }

    @Override
    public void run() {
        try {
            String name = this.method.getName().trim();
            HashMap params = new HashMap();
            params.put("action", name);
            params.put("appID", String.valueOf(JoySDK.getInstance().getAppID()));
            params.put("platform", "2");
            // Only args[0] is reported; with null or empty args, content is the empty string.
            params.put("content", this.args != null && this.args.length > 0 ? JoyUtils.createJsonDataFormHashMap(this.accessReporter.toFieldMap(this.args[0])) : "");
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // submitUrl is read when the task runs, so it picks up any override that submitAccess
            // set before starting the thread. Send errors are caught and printed.
            new JoyHttpUtils().httpPostByConnect(AccessReporter.submitUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
