package com.cytavel.allpay.agentpay.payboc.model.entity

import java.io.Serializable

/**
 *
 * @desc     中银支付回调结果实体类
 */
class BocPayResultBean : Serializable {
    /**
     * 交易流水号
     */
    var guid: String? = null

    /**
     * 订单业务ID
     */
    var businessId: String? = null

    /**
     * 支付金额
     */
    var amount: String? = null

    /**
     * 支付状态
     */
    var payStatus = 0

}
