package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable

/**
 * The payment a business wants channels for before it shows its own pay page.
 */
class PreCashierRequest : Serializable {
    var amount: String = "0"
    var businessType: String = ""
    var scene: String = ""
    var adCode: String = ""
    var cityCode: String = ""
    var orders: List<OrderInfoBean> = listOf()
}
