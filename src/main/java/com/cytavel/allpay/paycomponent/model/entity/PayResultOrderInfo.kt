package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One paid order in the pay-result page answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayResultOrderInfo : Serializable {
    var businessType: String? = null
    var orderId: String? = null
    var guid: String? = null
    var amount: String? = null
}
