package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One instalment option of a credit channel: number of instalments, each instalment's amount and
 * fee, and who bears the fee.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HuaBeiInfoBean : Serializable {
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var prinAndFee: String? = null
    var eachFee: String? = null
    var hasFee: String? = null
    var selected: Boolean? = false
}
