package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The base of the pay component's requests: the gateway fields plus the client OS, the pay
 * component version and the session ticket.
 */
open class BaseAllPayApiModel : BaseApiModel() {
    var currentSdkOS: String? = "Android"
    var version: String? = PayDataHolder.version
    var ticket: String? = ""
}
