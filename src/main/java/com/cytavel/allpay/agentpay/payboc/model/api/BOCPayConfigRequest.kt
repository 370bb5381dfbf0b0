/*
 * Request model for the singleQuery payment-order action, keyed by businessType, orderId and guid;
 * unknown JSON fields are ignored.
 */
package com.cytavel.allpay.agentpay.payboc.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.alphapay.paymentOrder.singleQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class BOCPayConfigRequest : BaseApiModel() {
    var businessType: String? = null
    var orderId: String? = null
    var guid: String? = null
}
