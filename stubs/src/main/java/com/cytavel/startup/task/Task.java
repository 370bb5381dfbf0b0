/*
 * Stand-in for the maker's startup scheduler library (com.cytavel.startup): one startup task.
 * A task names the tasks it must follow (dependsOn), whether it runs on the main thread
 * (runOnMainThread) and whether the start waits for it (needWait). mContext is the application
 * the dispatcher was set up with, set at construction so field initialisers can use it.
 */
package com.cytavel.startup.task;

import android.app.Application;

import java.util.List;

public abstract class Task implements Runnable {
    protected Application mContext = TaskDispatcher.getContext();

    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean runOnMainThread() {
        return false;
    }

    public boolean needWait() {
        return false;
    }
}
