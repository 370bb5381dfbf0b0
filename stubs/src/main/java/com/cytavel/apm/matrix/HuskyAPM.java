/*
 * Stand-in for the maker's performance monitor (com.cytavel.apm.matrix): custom logs are written
 * to the Android log.
 */
package com.cytavel.apm.matrix;

import android.util.Log;

import java.util.Map;

public final class HuskyAPM {
    private HuskyAPM() {
    }

    /** Told once the Umeng SDK (and its crash reporting) is set up; nothing here waits for it. */
    public static void onUmengApmReady() {
    }

    public static synchronized void saveCustomLog(String key, Map<String, ?> data) {
        String line = key + " " + data;
        Log.i("HuskyAPM", line);
    }

    /** Marks when a page (a Fragment, an Activity) starts loading. */
    public static synchronized void pageLoadStartTime(Object page) {
        saveCustomLog("pageLoadStart", java.util.Collections.singletonMap(String.valueOf(page), System.currentTimeMillis()));
    }

    /** Marks when a page finished loading. */
    public static synchronized void pageLoadFinishTime(Object page) {
        saveCustomLog("pageLoadFinish", java.util.Collections.singletonMap(String.valueOf(page), System.currentTimeMillis()));
    }
}
