/*
 * Serializable parameter bundle whose business type, amount, orders and channel are non-null with
 * empty defaults, while installment, authorization and signing details are optional. creditModel
 * starts as "normal" and extension as an empty map, ready for extra keys.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 免收银台支付数据模型
 */
class PayWithoutUIModel : Serializable {
    var businessType: String = ""
    var amount: String = ""
    var orders: List<OrderInfoBean> = listOf()
    var channel: String = ""
    var fqNum: String? = null//花呗分期期数(topbuy)
    var fqSellerPercent: String? = null //花呗分期花呗承担率(topbuy)
    var path: String? = ""//topbuy授权时效
    var userName: String? = ""//topbuy用户名
    var payAndGranted: Boolean = false//topbuy是否支付并授权
    var payProjectGuid: String? = ""//被topbuy使用(factgo 用与此字段保持一致)
    var frontPageId: String? = ""//页面id
    var signChannel: String? = ""//签约渠道,免密支付选择的渠道
    var creditModel: String? = "normal"//signKey creditKey
    var marketingActivityId: String? = ""//营销的id
    var extension: HashMap<String, Any>? = HashMap()//扩展参数
    var actionOrigin: String? = ""//业务来源
}
