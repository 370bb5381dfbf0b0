package com.cytavel.deviceinfo.util

import android.content.Context

object Utils {
    /** The text of an asset file, or "" when it can't be read. */
    @JvmStatic
    fun readAsset(context: Context?, name: String): String {
        return try {
            context?.assets?.open(name)?.bufferedReader()?.use { it.readText() } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
