package com.cytavel.allpay.freeze

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A pre-authorization freeze the business asks for: the voucher, amount (and extra amount),
 * freeze model, channel, risk scheme and area.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FreezeModel : Serializable {
    var freezeOrderVoucherNo: String = ""
    var freezeAmount: String = ""
    var freezeExtraAmount: FreezeExtraAmountModel? = null
    var freezeModel: String = ""
    var channelCode: String = ""
    var riskSchemeId: String? = ""
    var adCode: String? = ""
    var cityCode: String? = ""
}
