package com.cytavel.allpay.utils

import java.math.BigDecimal

/**
 * Checks of pay amounts.
 */
object PayNumUtils {
    private val AMOUNT = Regex("\\d+(\\.\\d{1,2})?")

    /** True for a positive amount in yuan with at most two decimals, e.g. "0.01" or "12.5". */
    @JvmStatic
    fun isCurrentPriceValid(price: String?): Boolean {
        if (price == null || !AMOUNT.matches(price)) {
            return false
        }
        return BigDecimal(price).signum() > 0
    }
}
