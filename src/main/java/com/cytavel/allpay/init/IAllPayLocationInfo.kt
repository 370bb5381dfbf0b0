package com.cytavel.allpay.init

/**
 * The user's area, sent with pay requests that carry none.
 */
interface IAllPayLocationInfo {
    fun getAdCode(): String?

    fun getCityCode(): String?
}
