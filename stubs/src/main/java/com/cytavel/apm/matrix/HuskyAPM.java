/*
 * Stand-in for the maker's performance monitor (com.cytavel.apm.matrix): custom logs are kept in
 * memory and written to the Android log.
 */
package com.cytavel.apm.matrix;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HuskyAPM {
    private static final List<String> LOGS = new ArrayList<>();

    private HuskyAPM() {
    }

    private static volatile boolean umengApmReady;

    /** Told once the Umeng SDK (and its crash reporting) is set up. */
    public static void onUmengApmReady() {
        umengApmReady = true;
    }

    public static boolean isUmengApmReady() {
        return umengApmReady;
    }

    public static synchronized void saveCustomLog(String key, Map<String, ?> data) {
        String line = key + " " + data;
        LOGS.add(line);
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

    public static synchronized List<String> getCustomLogs() {
        return new ArrayList<>(LOGS);
    }
}
