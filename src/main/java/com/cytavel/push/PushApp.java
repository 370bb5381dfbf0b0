package com.cytavel.push;

import android.app.Application;

import com.cytavel.push.jpush.JPushRegister;

/**
 * Entry of the push module: keeps the application and the debug switch, and starts JPush.
 */
public class PushApp {

    private static Application application;
    private static boolean debug;

    /**
     * The application is stored first, because JPushRegister reads it when it is created.
     */
    public static void init(Application app) {
        application = app;
        JPushRegister.getInstance().init();
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** The application given to init, or null before it. */
    public static Application a() {
        return application;
    }

    /** Whether push logs are written. */
    public static boolean b() {
        return debug;
    }
}
