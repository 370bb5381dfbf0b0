/*
 * Reads versionName from the package info of the app's own package.
 */
package com.cytavel.allpay.utils

import android.content.Context

/**
 * The app's version.
 */
object VersionUtils {
    @JvmStatic
    fun getVersionName(context: Context?): String? {
        // The result is null without a context, or when the package info cannot be read.
        context ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
