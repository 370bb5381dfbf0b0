/*
 * Request model for the com.alphapay.authSignApply action; unknown response fields are ignored,
 * and the SDK version, access origin and return URL start from fixed defaults.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.alphapay.authSignApply")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignRequest : BaseApiModel() {

    var currentSdkVersion: String = "1.17.1"

    var actionOrigin: String? = "StandardCashier"

    var returnUrl: String = "payapp://pay.example/settlebalance/sign/success"

}
