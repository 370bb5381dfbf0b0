/*
 * Wraps a private SharedPreferences file named by the caller. Writes are queued through apply().
 * Reads return false or "" when a key is missing.
 */
package com.pet.business.hybrid

import android.content.Context
import android.content.SharedPreferences

class TempSPHandle(context: Context, name: String) {

    companion object {
        const val PREF_NAME = "CytaVelMaJia"
        const val KEY_LOGIN_ACCOUNT = "key_login_account"
    }


    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString2(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putBoolean2(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun getString(key: String) = prefs.getString(key, "")

}
