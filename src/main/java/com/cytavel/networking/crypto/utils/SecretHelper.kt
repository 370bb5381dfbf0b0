/*
 * Holds one SecretHelper per process, created by init and read by getInstance, which is null until
 * init has run. At construction the secret is read from Prefs; an empty stored secret means none.
 * checkSecretIsExpired is the gate: it returns true with no secret or an expired one.
 */
package com.cytavel.networking.crypto.utils

import android.content.Context
import com.cytavel.devicefingerprint.entity.Fingerprint

/**
 * Holds the signing secret and keeps it in network_prefs. Exists once init has run.
 */
internal class SecretHelper private constructor(context: Context) {

    val prefs = Prefs(context)

    var fp: Fingerprint? = null

    /**
     * Loaded once, when the instance is built.
     */
    var secretChecker: SecretChecker? = readChecker()

    private fun readChecker(): SecretChecker? {
        val secret = prefs.getSecret()
        if (secret.isEmpty()) return null
        return SecretChecker(prefs.getSecretVersion(), secret, prefs.getFingerprintHash(), prefs.getSecretExpired())
    }

    /**
     * An expired secret is dropped with the stored copy; a valid one is stored.
     */
    fun checkSecretIsExpired(): Boolean {
        // A missing secret counts as expired.
        val checker = secretChecker ?: return true
        // The secret is expired once expiredTime is at or before now; an expiredTime equal to the
        // current millis already counts as expired.
        if (checker.isExpired()) {
            prefs.clear()
            secretChecker = null
            return true
        }
        prefs.getEditor()
            .putSecretVersion(checker.keyId)
            .putSecret(checker.secretKey)
            .putFingerprintHash(checker.fingerprint)
            .putSecretExpired(checker.expiredTime)
            .commit2()
        return false
    }

    companion object {
        @Volatile
        private var instance: SecretHelper? = null

        @JvmStatic
        fun init(context: Context): SecretHelper =
            instance ?: synchronized(this) { instance ?: SecretHelper(context).also { instance = it } }

        fun getInstance(): SecretHelper? = instance
    }
}
