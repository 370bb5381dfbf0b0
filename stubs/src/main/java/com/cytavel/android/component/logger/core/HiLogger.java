/*
 * Stand-in for the maker's logger component (com.cytavel.android.component.logger.core): writes
 * to the Android log.
 */
package com.cytavel.android.component.logger.core;

import android.util.Log;

public final class HiLogger {
    private static final String TAG = "HiLogger";

    private HiLogger() {
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Short name of info. */
    public static void b(String msg) {
        info(msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Debug output is on in debuggable builds. */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
