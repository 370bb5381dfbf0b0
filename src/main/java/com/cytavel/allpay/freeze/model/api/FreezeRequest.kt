/*
 * Holds the fields of a freeze request; ActionValue ties it to an action string.
 */
package com.cytavel.allpay.freeze.model.api

import com.cytavel.allpay.freeze.FreezeExtraAmountModel
import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.preauth.freeze")
class FreezeRequest : BaseAllPayApiModel() {
    var freezeOrderVoucherNo: String = ""
    var freezeAmount: String = ""
    var freezeExtraAmount: FreezeExtraAmountModel? = null
    var freezeModel: String = ""
    var channelCode: String = ""
    /**
     * Nullable, yet defaults to an empty string rather than null.
     */
    var riskSchemeId: String? = ""
    var cityCode: String? = ""
    var adCode: String? = ""
}
