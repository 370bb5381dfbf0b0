package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A payment as the business hands it to HelloAllPay.pay: business type and scene, total amount,
 * the orders, and optional sign choices and area.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AllPayCoreModel(
    var businessType: String = "",
    var businessScene: String = "",
    var payMoney: String = "",
    var orderInfoBean: List<OrderInfoBean>? = null,
    var needSpecialPay: Boolean = false,
    var creditModel: String = "",
    var signChannel: String = "",
    var adCode: String = "",
    var cityCode: String = ""
) : Serializable
