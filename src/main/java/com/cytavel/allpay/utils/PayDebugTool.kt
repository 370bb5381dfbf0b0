/*
 * Reads the debug pay-recommend override from "HBPayCommonDebug". It returns -1 when config is
 * null or enabled, or when the stored int lies outside 0..2.
 */
package com.cytavel.allpay.utils

import android.content.Context

import com.cytavel.allpay.init.InitDataHolder

object PayDebugTool {

    @JvmStatic
    fun getPayRecommend(context: Context): Int {
        val isProd = InitDataHolder.config?.enabled ?: return -1
        return if (isProd) {
            -1
        } else {
            val sharedPreferences = context.getSharedPreferences("HBPayCommonDebug", 0)
            val defaultValue = sharedPreferences.getInt("payRecommend", -1)
            if (defaultValue < 0 || defaultValue > 2) {
                return -1
            }
            defaultValue
        }
    }

}
