package com.cytavel.allpay.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * Emptiness checks and safe texts.
 */
object EmptyUtils {
    /** True for null, an empty or blank text, and an empty collection, map or array. */
    @JvmStatic
    fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isBlank()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        is Array<*> -> value.isEmpty()
        else -> false
    }

    @JvmStatic
    fun toSafeString(value: String?): String = value ?: ""

    /** The channel's name: a channel code becomes its PayTypeEnum name, any other text stays. */
    @JvmStatic
    fun payChannelName(payChannel: String?): String =
        PayTypeEnum.values().firstOrNull { it.channelCode == payChannel }?.payTypeName ?: toSafeString(payChannel)
}
