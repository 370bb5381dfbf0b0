/*
 * Picks which WeChat mini program build to request, index 0, 1 or 2, from "HBWxMiniProgram"
 * preferences. A null or enabled config, or an out-of-range value, gives 0.
 */
package com.cytavel.allpay.utils

import android.content.Context

import com.cytavel.allpay.init.InitDataHolder

object WXMiniProgramDebugTool {
    @JvmStatic
    fun getRequestTypeIndex(context: Context): Int {
        val isProd = InitDataHolder.config?.enabled ?: true
        return if (isProd) {
            0
        } else {
            val sharedPreferences = context.getSharedPreferences("HBWxMiniProgram", 0)
            val defaultValue = sharedPreferences.getInt("wxMiniProgramRequestTypeIndex", 0)
            if (defaultValue > 2 || defaultValue < 0) {
                return 0
            }
            defaultValue
        }
    }

    /**
     * The label is put into the text as given, so a null label shows as "null".
     */
    fun getDisplayName(context: Context, label: String?): String {
        return when (getRequestTypeIndex(context)) {
            0 -> "微信($label)-正式版小程序"
            1 -> "微信($label)-开发版小程序"
            2 -> "微信($label)-体验版小程序"
            else -> "微信"
        }
    }
}
