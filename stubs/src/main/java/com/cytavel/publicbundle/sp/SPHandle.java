/*
 * Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.sp): a handle on one
 * SharedPreferences file ("sp_default" unless named). Both spellings the files call.
 */
package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHandle {
    private static final String DEFAULT_NAME = "sp_default";
    private final SharedPreferences prefs;

    private SPHandle(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPHandle getInstance(Context context, String name) {
        return new SPHandle(context, name);
    }

    public static SPHandle getInstance(Context context) {
        return new SPHandle(context, DEFAULT_NAME);
    }

    public static SPHandle newInstance(Context context, String name) {
        return getInstance(context, name);
    }

    public static SPHandle getDefault(Context context) {
        return getInstance(context);
    }

    public static SPHandle a(Context context) {
        return getInstance(context);
    }

    public static SPHandle a(Context context, String name) {
        return getInstance(context, name);
    }

    public static SPHandle with(Context context, String name) {
        return getInstance(context, name);
    }

    public static SPHandle get(Context context, String name) {
        return getInstance(context, name);
    }

    public void a(String key, boolean value) {
        putBoolean(key, value);
    }

    public void a(String key, long value) {
        putLong(key, value);
    }

    public void a(String key, String value) {
        putString(key, value);
    }

    public boolean b(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public long b(String key, long defValue) {
        return getLong(key, defValue);
    }

    public String b(String key, String defValue) {
        return getString(key, defValue);
    }

    public void h(String key) {
        remove(key);
    }

    /** Removes every key of this file. */
    public void clear() {
        prefs.edit().clear().apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /** Short name of getString. */
    public String d(String key) {
        return getString(key);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** Short name of getBoolean(key). */
    public boolean c(String key) {
        return getBoolean(key, false);
    }
}
