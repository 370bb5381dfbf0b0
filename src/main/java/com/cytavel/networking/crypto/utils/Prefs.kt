/*
 * Keeps a secret, its expiry, its version and a fingerprint hash in the private SharedPreferences
 * file "network_prefs". Each save method opens its own edit, commits it synchronously and returns
 * the commit result. getEditor() instead returns a PrefsEditor that gathers several puts on one
 * Editor and writes them in one commit2() call. Getters return an empty string or 0 when a key is
 * absent.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

internal class Prefs constructor(val context: Context) {

    /**
     * This cast throws ClassCastException if applicationContext is not an Application.
     */
    private val application = context.applicationContext as Application

    private val preferences = application
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        const val PREFS_NAME = "network_prefs"
        const val SECRET_KEY = "com.cytavel.networking:secret"
        const val FINGERPRINT_HASH_KEY = "com.cytavel.networking:fingerprint_hash"
        const val SECRET_EXPIRED_KEY = "com.cytavel.networking:secret_expired"
        const val SECRET_VERSION_KEY = "com.cytavel.networking:secret_version"
    }

    fun saveSecretExpired(expired: Long) =
            preferences.edit().putLong(SECRET_EXPIRED_KEY, expired).commit()

    fun saveSecret(secret: String) = preferences.edit().putString(SECRET_KEY, secret).commit()

    fun saveFingerprintHash(hash: String) =
            preferences.edit().putString(FINGERPRINT_HASH_KEY, hash).commit()

    fun saveSecretVersion(version: String) =
            preferences.edit().putString(SECRET_VERSION_KEY, version).commit()

    /**
     * The elvis fallback turns the platform-nullable getString result into a non-null String.
     */
    fun getSecret() = preferences.getString(SECRET_KEY, "") ?: ""

    fun getFingerprintHash() = preferences.getString(FINGERPRINT_HASH_KEY, "") ?: ""

    /**
     * Returns 0 when nothing was saved, so an unset expiry cannot be told apart from a stored 0.
     */
    fun getSecretExpired() = preferences.getLong(SECRET_EXPIRED_KEY, 0)

    fun getSecretVersion() = preferences.getString(SECRET_VERSION_KEY, "") ?: ""

    /**
     * This removes every key in "network_prefs", not only the four declared above.
     */
    fun clear() = preferences.edit().clear().commit()

    /**
     * Each call creates a fresh Editor, and the getters do not see its puts until commit2 runs.
     */
    fun getEditor() = PrefsEditor(preferences)

    @Suppress("ConvertSecondaryConstructorToPrimary")
    class PrefsEditor {

        private val editor: SharedPreferences.Editor

        internal constructor(prefs: SharedPreferences) {
            editor = prefs.edit()
        }

        // let { this } returns the PrefsEditor rather than the Android Editor, which allows
        // chaining such as getEditor().putSecret(s).putSecretExpired(t).commit2().
        fun putSecretExpired(expired: Long) =
                editor.putLong(SECRET_EXPIRED_KEY, expired).let { this }

        fun putSecret(secret: String) = editor.putString(SECRET_KEY, secret).let { this }

        fun putFingerprintHash(hash: String) =
                editor.putString(FINGERPRINT_HASH_KEY, hash).let { this }

        fun putSecretVersion(version: String) =
                editor.putString(SECRET_VERSION_KEY, version).let { this }

        // Writes all the queued puts synchronously in one commit and returns true if they were
        // stored.
        fun commit2() = editor.commit()

    }

}
