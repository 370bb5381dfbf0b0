package com.cytavel.allpay.utils

import android.util.Base64

/**
 * Encodes the pre-order JSON for the mini program's query string (URL-safe Base64 of its UTF-8).
 */
object EncryptUtil {
    @JvmStatic
    fun encrypt(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
}
