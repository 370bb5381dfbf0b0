/*
 * Stand-in for the maker's startup scheduler library (com.cytavel.startup): a task that runs on
 * the main thread.
 */
package com.cytavel.startup.task;

public abstract class MainTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
