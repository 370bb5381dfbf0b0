/*
 * Stand-in for the maker's startup scheduler library (com.cytavel.startup): its log.
 */
package com.cytavel.startup.util;

import android.util.Log;

public final class StartupLog {
    private StartupLog() {
    }

    public static void i(String msg) {
        Log.i("Startup", msg);
    }
}
