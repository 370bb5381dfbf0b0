package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The balance sign apply answer: AUTHORIZED (signed already), APPLY_SUCCESS (with the sign page
 * url) or another status with its reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignData : Serializable {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}
