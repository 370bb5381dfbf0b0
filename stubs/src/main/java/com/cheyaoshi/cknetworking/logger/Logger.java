/*
 * Stand-in for the maker's socket networking SDK (com.cheyaoshi.cknetworking.logger): its log,
 * written to the Android log.
 */
package com.cheyaoshi.cknetworking.logger;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
