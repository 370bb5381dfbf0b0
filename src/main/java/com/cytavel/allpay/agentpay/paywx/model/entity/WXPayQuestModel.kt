package com.cytavel.allpay.agentpay.paywx.model.entity

import java.io.Serializable

/**
 * The WeChat pay parameters the server signed for an order (the pre-order's extra).
 */
class WXPayQuestModel : Serializable {
    var appId: String? = null
    var mchId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var packValue: String? = null
    var paySign: String? = null
}
