package com.cytavel.networking.crypto.utils

/**
 * The request signing secret: its key id, key, the device fingerprint it was issued for and when it
 * expires (epoch millis).
 */
data class SecretChecker(
    val keyId: String,
    val secretKey: String,
    val fingerprint: String,
    val expiredTime: Long
) {
    fun isExpired() = expiredTime <= System.currentTimeMillis()
}
