/*
 * Stand-in for the maker's local database library (com.cytavel.dbbundle): the logged-in user's
 * stored data (user id, token, mobile, guid, uuid, city code), kept in the application's
 * SharedPreferences "dbbundle_user" so it outlives a restart. b() is the user id, c() the city code.
 */
package com.cytavel.dbbundle.accessor;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UserDBAccessor {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_GUID = "userGuid";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_CITY = "cityCode";

    UserDBAccessor() {
    }

    private SharedPreferences prefs() {
        Application app = ActivityThread.currentApplication();
        return app.getSharedPreferences("dbbundle_user", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String b() {
        return getUserId();
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getMobile() {
        return get(KEY_MOBILE);
    }

    public void setMobile(String mobile) {
        put(KEY_MOBILE, mobile);
    }

    public String getUserGuid() {
        return get(KEY_GUID);
    }

    public String getUserGUID() {
        return getUserGuid();
    }

    public void setUserGuid(String guid) {
        put(KEY_GUID, guid);
    }

    /** The device's install id: made once, kept across logins. */
    public String getUuid() {
        String uuid = get(KEY_UUID);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            put(KEY_UUID, uuid);
        }
        return uuid;
    }

    public String c() {
        return get(KEY_CITY);
    }

    /** Drops the token: the session ends. */
    public void clearToken() {
        prefs().edit().remove(KEY_TOKEN).commit();
    }

    /** Drops the session and the user it belongs to. */
    public void clearLoginInfo() {
        prefs().edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_GUID).commit();
    }

    /** Drops what was stored of the user (id, guid, mobile). */
    public void clearUserInfo() {
        prefs().edit().remove(KEY_USER_ID).remove(KEY_GUID).remove(KEY_MOBILE).commit();
    }
}
