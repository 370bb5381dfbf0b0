/*
 * Stand-in for the maker's router library (com.cytavel.router): a parameter of a routed intent,
 * from its extras or else from its data uri's query.
 */
package com.cytavel.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class HelloUriParamsUtils {
    private HelloUriParamsUtils() {
    }

    public static String getStringParam(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.get(key) != null) {
            return String.valueOf(extras.get(key));
        }
        Uri data = intent.getData();
        return data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
    }

    public static boolean getBooleanParam(Intent intent, String key, boolean defaultValue) {
        String value = getStringParam(intent, key);
        return value == null ? defaultValue : Boolean.parseBoolean(value) || "1".equals(value);
    }
}
