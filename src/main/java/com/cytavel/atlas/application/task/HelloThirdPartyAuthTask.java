package com.cytavel.atlas.application.task;

import java.util.concurrent.ExecutorService;

import app.cytavel.executor.DispatcherExecutor;

/**
 * Sets up the third-party sign-in SDKs off the main thread. No such SDK is part of this build,
 * so there is nothing to set up.
 */
public class HelloThirdPartyAuthTask implements Runnable {
    public ExecutorService runOn() {
        return DispatcherExecutor.getExecutor();
    }

    @Override
    public void run() {
    }
}
