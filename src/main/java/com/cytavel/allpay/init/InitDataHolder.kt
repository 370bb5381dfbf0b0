package com.cytavel.allpay.init

/**
 * Holds the pay component's configuration; null until the host sets one.
 */
object InitDataHolder {
    @JvmStatic
    var config: AllPayConfig? = null
}
