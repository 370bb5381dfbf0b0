/*
 * Serializable holder of orders, business type, signing channel, credit model, amount and action
 * origin, all nullable.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

class PayWithSignModelV2 : Serializable {
    var orders: List<OrderInfoBean>? = null
    var businessType: String? = ""
    var signChannel: String? = ""
    var creditModel: String? = ""
    var amount: String? = ""
    var actionOrigin: String? = ""
}
