package com.cytavel.abtest.core.config

/**
 * Where the device is, sent with each experiment request; null or 0 when unknown.
 */
interface IABTestLocationInfo {
    fun getCityCode(): String?

    fun getAdCode(): String?

    fun getLat(): Double

    fun getLng(): Double
}
