/*
 * Request model for the payment-result-page switch query. It carries the business trade numbers to
 * check and the SDK version, and ignores unknown JSON properties.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 查询支付结果页开关配置请求
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "com.alphapay.paymentOrder.paymentResultPageQuery")
class GetPayResultSwitchRequest : BaseApiModel() {
    var businessTradeNos: Array<String>? = null
    var paymentSdkVersion: String = "1.17.1"
}
