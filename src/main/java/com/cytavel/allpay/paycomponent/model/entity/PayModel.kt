package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * What a PayChannelView loads channels for: orders, amount, business type and scene, and extras
 * ("displayMode", "isNetHasProduct").
 */
class PayModel : Serializable {
    var amount: String? = ""
    var businessType: String? = ""
    var scene: String? = ""
    var orders: List<OrderInfoBean>? = null
    var useClientBizType: String? = "N"
    var extras: Map<String, Any?>? = null
}
