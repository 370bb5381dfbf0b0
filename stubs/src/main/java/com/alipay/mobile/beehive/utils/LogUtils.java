// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the player's log, handed on to android.util.Log
package com.alipay.mobile.beehive.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void b(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
