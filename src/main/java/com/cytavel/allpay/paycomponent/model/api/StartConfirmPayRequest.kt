package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import java.io.Serializable
import java.util.HashMap

/**
 * The cashier's confirm-pay choice: the channel picked (and its bean), whether to pay with sign,
 * and the payment it confirms.
 */
class StartConfirmPayRequest(val channelData: PayTypeBean) : Serializable {
    var channelCode: String = ""
    var isPayAndGranted: Boolean = false
    var businessType: String = ""
    var businessScene: String = ""
    var payMoney: String = "0"
    var payList: List<OrderInfoBean>? = null
    var adCode: String? = ""
    var cityCode: String? = ""
    var creditModel: String = ""
    var signChannel: String = ""
    var paramsExt: HashMap<String, Any?>? = null
    var alipayOperationInfo: String? = null
    var marketingActivityId: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
}
