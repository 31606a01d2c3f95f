package com.melsalia.mixsdk;

import com.melsalia.mixsdk.listener.IUser;
import com.melsalia.mixsdk.model.UserExtraData;

/**
 * An IUser whose methods do nothing; a user plugin overrides what its channel supports. A plugin
 * must still name IUser in its own implements clause, because the proxies are built from the
 * plugin class's own interfaces.
 */
public abstract class JoyUserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public String getsdkExtension() {
        return "";
    }

    @Override
    public void setFloatStatus(int status) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
