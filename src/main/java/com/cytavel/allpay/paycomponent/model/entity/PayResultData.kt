package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The pay-result page answer: whether the success page shows, the paid orders and amounts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayResultData : Serializable {
    var result: Boolean = false
    var orders: List<PayResultOrderInfo> = listOf()
    var realAmount: String = ""
    var discountAmount: String = ""
}
