/*
 * Stand-in for the maker's networking utils (com.cheyaoshi.cknetworking.utils): JSON to and from
 * objects, handed on to Gson; unreadable JSON gives null.
 */
package com.cheyaoshi.cknetworking.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
