/*
 * Serializable holder for a voucher number and an amount, counted as usable only when both strings
 * are non-empty.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

class CreateOrderOfZhiMaPayAfterUseBean : Serializable {
    var orderVoucherNo = ""// 支付凭证号，调用支付凭证查询接口时通过支付凭证号支付结果
    var orderAmount = ""// 订单金额

    fun isAvailable(): Boolean {
        return orderVoucherNo.isNotEmpty() && orderAmount.isNotEmpty()
    }
}
