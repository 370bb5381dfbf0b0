package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The order voucher query answer: orderStatus SUCCESS, CLOSE, FAIL or still waiting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderVoucherResultData : Serializable {
    var orderStatus: String? = null
}
