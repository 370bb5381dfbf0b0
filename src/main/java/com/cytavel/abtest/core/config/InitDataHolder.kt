package com.cytavel.abtest.core.config

/**
 * Holds the configuration the A/B client was initialised with.
 */
object InitDataHolder {
    @Volatile
    var config: HelloABTestConfig? = null

    @JvmStatic
    fun getInstance(): InitDataHolder = this
}
