package com.melsalia.mixsdk.proxy;

import com.melsalia.mixsdk.listener.IJoySDK;
import com.melsalia.mixsdk.utils.Arrays;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Forwards every IJoySDK call to the wrapped sdk object.
 */
public class SdkInvocationHandler implements InvocationHandler {
    private String[] handledMethods = {"setSDKListener", "init", "onCreate", "onStart", "onPause", "onResume", "onStop", "onDestroy", "onRestart", "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onBackPressed"};
    private IJoySDK sdk;

    public SdkInvocationHandler(IJoySDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName().trim();
        if (Arrays.contain(handledMethods, methodName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", methodName);
        }
        // Invoked on the sdk object, not the proxy, so this handler is not re-entered. For
        // no-argument methods args is null, which Method.invoke accepts. The sdk's own exception
        // reaches the caller as it was thrown.
        try {
            return method.invoke(sdk, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
