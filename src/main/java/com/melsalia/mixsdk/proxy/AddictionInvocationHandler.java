/*
 * Intercepts every call on the IAddiction proxy. For pushOnlineTime, startTime and endTime it
 * first hands the method and arguments to AccessReporter. Every call, reported or not, then runs
 * on the wrapped plugin, and the result is returned.
 */
package com.melsalia.mixsdk.proxy;

import com.melsalia.mixsdk.access.AccessReporter;
import com.melsalia.mixsdk.listener.IAddiction;
import com.melsalia.mixsdk.utils.Arrays;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AddictionInvocationHandler implements InvocationHandler {
    private String[] handledMethods = {"pushOnlineTime", "startTime", "endTime"};
    private IAddiction plugin;

    public AddictionInvocationHandler(IAddiction plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Names are trimmed before the lookup in handledMethods.
        String methodName = method.getName().trim();
        if (Arrays.contain(handledMethods, methodName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", methodName);
            AccessReporter.getInstance().submitAccess(method, args);
        }
        // Calling the plugin rather than the proxy keeps this handler from being re-entered. A
        // plugin exception arrives wrapped in InvocationTargetException.
        return method.invoke(plugin, args);
    }
}
