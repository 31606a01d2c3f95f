/*
 * Intercepts every call on the IPay proxy. A call to pay is first handed to AccessReporter with
 * its arguments. Every call then runs on the wrapped plugin, and its return value is passed back.
 */
package com.melsalia.mixsdk.proxy;

import com.melsalia.mixsdk.access.AccessReporter;
import com.melsalia.mixsdk.listener.IPay;
import com.melsalia.mixsdk.utils.Arrays;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PayInvocationHandler implements InvocationHandler {
    private String[] handledMethods = {"pay"};
    private IPay plugin;

    public PayInvocationHandler(IPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName().trim();
        if (Arrays.contain(handledMethods, methodName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", methodName);
            AccessReporter.getInstance().submitAccess(method, args);
        }
        // The call goes to the plugin, not the proxy, so the handler is not re-entered, and plugin
        // exceptions come out wrapped in InvocationTargetException.
        return method.invoke(plugin, args);
    }
}
