// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: null-safe JSON reads, handed on to fastjson
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static JSONObject parseObject(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (Exception e) {
            RVLogger.e("JSONUtils", "parseObject", e);
            return null;
        }
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        try {
            return bytes == null ? null : JSON.parseObject(new String(bytes, "UTF-8"), clazz);
        } catch (Exception e) {
            RVLogger.e("JSONUtils", "parseObject", e);
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        try {
            return text == null ? null : JSON.parseArray(text);
        } catch (Exception e) {
            RVLogger.e("JSONUtils", "parseArray", e);
            return null;
        }
    }

    public static boolean contains(JSONObject object, String key) {
        return object != null && object.containsKey(key);
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String def) {
        if (object == null || !object.containsKey(key) || object.get(key) == null) {
            return def;
        }
        return object.getString(key);
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int def) {
        try {
            return object == null || object.get(key) == null ? def : object.getIntValue(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
        if (object == null) {
            return def;
        }
        Object value = object.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed == null ? def : parsed;
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray def) {
        if (object == null) {
            return def;
        }
        Object value = object.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = parseArray((String) value);
            return parsed == null ? def : parsed;
        }
        return def;
    }
}
