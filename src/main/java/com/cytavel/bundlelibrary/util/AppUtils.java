/*
 * Reads string values from the application's manifest meta-data by key. Each getter is one lookup
 * that returns null when the package info, the meta-data bundle or the key is missing. The two
 * channel getters return the same value.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's distribution details from its manifest meta-data: the source (store) id.
 */
public final class AppUtils {
    private static final String META_SOURCE_ID = "SOURCE_ID";
    private static final String META_CHANNEL = "CHANNEL";

    private AppUtils() {
    }

    public static String getSourceId(Context context) {
        return meta(context, META_SOURCE_ID);
    }

    /** The distribution channel (store) the app was built for. */
    public static String getChannel(Context context) {
        return meta(context, META_CHANNEL);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    private static String meta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Numeric meta-data comes out of the Bundle as a number, so String.valueOf turns, for
            // example, 1001 into "1001".
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
