/*
 * Keeps a debug switch between request types "00" and "01" for the CUQ pay channel, stored in the
 * "CUQPTool" preferences. Each instance reads the effective type once at construction.
 * toggleRequestType flips and saves that value, resetRequestType saves "00", and displayName reads
 * the cached value.
 */
package com.cytavel.allpay.utils

import android.content.Context

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

class CUQPDebugTool(val context: Context) {
    private var requestTypeIndex = getRequestType(context)

    companion object {
        @JvmStatic
        fun getRequestType(context: Context): String {
            // A null config counts as production, so the stored value is read only when config
            // exists with enabled false.
            val isProd = InitDataHolder.config?.enabled ?: true
            return if (isProd) {
                "00"
            } else {
                val sharedPreferences = context.getSharedPreferences("CUQPTool", 0)
                sharedPreferences.getString("requestCUQPTypeIndex", "00") ?: "00"
            }
        }
    }

    fun resetRequestType() {
        requestTypeIndex = "00"
        val sharedPreferences = context.getSharedPreferences("CUQPTool", 0)
        val edit = sharedPreferences.edit()
        edit.putString("requestCUQPTypeIndex", "00")
        edit.apply()
    }

    fun toggleRequestType(payChannel: String, callback: () -> Unit) {
        if (payChannel != PayTypeEnum.CUQ_PAY.channelCode) return
        // The elvis return exits on a null config, and the following return exits when enabled is
        // true, so toggling happens only in a non-production config.
        if (InitDataHolder.config?.enabled ?: return) return
        // Flips the in-memory value, which starts from the effective request type for each
        // instance, and stores the result.
        requestTypeIndex = when (requestTypeIndex) {
            "00" -> "01"
            "01" -> "00"
            else -> {
                // A stored value other than "00" or "01" stays as it is and is written back
                // unchanged.
                requestTypeIndex
            }
        }
        val sharedPreferences = context.getSharedPreferences(
            "CUQPTool",
            Context.MODE_PRIVATE
        )
        val edit = sharedPreferences.edit()
        edit.putString("requestCUQPTypeIndex", requestTypeIndex)
        edit.apply()
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // callback already sees the new value.
        callback()
    }

    val displayName: String
        get() = when (requestTypeIndex) {
            "01" -> "银联云闪付-开发版"
            else -> "银联云闪付"
        }
}
