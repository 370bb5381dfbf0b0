package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.SysUtils

/**
 * Facts about the device the pay flows depend on.
 */
object SystemUtils {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    @JvmStatic
    fun isAlipayInstalled(context: Context?): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The context with the system font scale ignored, so pay pages keep their layout. */
    @JvmStatic
    fun wrapContext(context: Context): Context = SysUtils.wrapContext(context)
}
