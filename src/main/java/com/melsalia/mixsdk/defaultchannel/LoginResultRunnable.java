/*
 * Runs on the UI thread after a LoginTask ends: it always dismisses the shared progress dialog,
 * then uses the channel's loggedIn flag to choose between reporting the session's uid, token and
 * name and closing the login screen, or toasting the activity's msg and passing it to onError.
 */
package com.melsalia.mixsdk.defaultchannel;

class LoginResultRunnable implements Runnable {
    final LoginTask task;
    LoginResultRunnable(LoginTask task) {
        this.task = task;
    }

    public void run() {
        DialogUtil.dismissProgress();
        if (DefaultChannelSdk.getInstance().loggedIn) {
            DefaultChannelSdk.getInstance().loginListener.onLoginSuccess(
                    UserSession.getInstance().getUserId(),
                    UserSession.getInstance().getToken(),
                    UserSession.getInstance().getUsername());
            this.task.activity.finish();
        } else {
            DialogUtil.showToast(this.task.activity, this.task.activity.msg);
            DefaultChannelSdk.getInstance().loginListener.onError(this.task.activity.msg);
        }
    }
}
