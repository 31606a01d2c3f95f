/*
 * Runs the Runnable given to the constructor when the thread starts and carries a volatile cancel
 * flag; cancel() only sets that flag, so stopping depends on the task polling isCancelled().
 */
package com.melsalia.mixsdk.utils;

public class CancelableThread extends Thread {
    private volatile boolean cancelled = false;
    private Runnable task;

    public CancelableThread() {
    }

    public CancelableThread(Runnable task) {
        this.task = task;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
