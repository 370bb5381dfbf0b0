package com.cytavel.atlas.application.task.asyn;

import android.app.Application;

import com.cytavel.atlas.application.App;
import com.cytavel.atlas.business.push.PushInit;

/**
 * Starts push once the client id is known, and binds the device's tags and client id on it.
 */
public class PushTask implements Runnable {
    public static volatile boolean isClientIdReady = false;

    private final Application application;

    private PushTask(Application application) {
        this.application = application;
    }

    public static PushTask create() {
        return new PushTask((Application) App.getAppContext());
    }

    @Override
    public void run() {
        PushInit.getInstance().init(application);
    }

    public void setJPushTagAndAlias() {
        PushInit.getInstance().registerTags(application);
        PushInit.getInstance().registerClientId();
    }
}
