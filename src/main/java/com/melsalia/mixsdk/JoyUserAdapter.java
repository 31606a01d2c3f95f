/*
 * Base for user plugins. YinXiangUser extends it and keeps the defaults for the account center,
 * the extension string and the float status.
 */
package com.melsalia.mixsdk;

import com.melsalia.mixsdk.listener.IUser;

/**
 * An IUser that answers the optional calls with nothing; a user plugin writes the account calls
 * and overrides what else its channel supports. A plugin must still name IUser in its own
 * implements clause, because the proxies are built from the plugin class's own interfaces.
 */
public abstract class JoyUserAdapter implements IUser {

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public String getsdkExtension() {
        return "";
    }

    @Override
    public void setFloatStatus(int status) {
    }

    /**
     * With false here, callers treat every method as unsupported unless a subclass overrides this,
     * as YinXiangUser does with its own list.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
